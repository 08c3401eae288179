/*
 * Routes broadcast intents to SocketPushService by action. After boot it starts the service only
 * when SocketPushService reports that push is needed. An alarm restarts the service with the
 * alarm's message value. The clear and start-game actions both reset the message count using the
 * PUSH_TITLE and PUSH_CONTENT extras, and start-game then also opens this app's own launcher
 * activity.
 */
package com.nornetia.gameplus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PushReceiver extends BroadcastReceiver {
    
	/**
	 * The boot action is the platform's boot-completed broadcast and the rest are app-defined
	 * strings; an action matching none of the four handled branches falls through and nothing
	 * happens.
	 */
	static final String POWER_ON_ACTION = Intent.ACTION_BOOT_COMPLETED;
	static final String ALARM_ACTION = "com.nornetia.gameplus.intent.action.PUSH_ALARM";
	static final String CLEAR_ACTION = "com.nornetia.gameplus.intent.action.PUSH_CLEAR";
	static final String LAUNCH_ACTION = "com.nornetia.gameplus.intent.action.LAUNCH";
	static final String START_GAME_ACTION = "com.nornetia.gameplus.intent.action.PUSH_START_GAME";
	
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(POWER_ON_ACTION)) {
        	if (SocketPushService.getIsNeedPush(context)) {
        		SocketPushService.actionStart(context);
        	}
        } else if (ALARM_ACTION.equals(intent.getAction())) {
        	// alarmMsg falls back to 0 when the alarm intent carries no such extra.
        	SocketPushService.actionReceiverStart(context,intent.getIntExtra("alarmMsg", 0));
        } else if(CLEAR_ACTION.equals(intent.getAction())) {
        	SocketPushService.resetMsgCount(context,
    				intent.getStringExtra("PUSH_TITLE"), 
    				intent.getStringExtra("PUSH_CONTENT"));
        } else if(START_GAME_ACTION.equals(intent.getAction())) {
        	SocketPushService.resetMsgCount(context,
    				intent.getStringExtra("PUSH_TITLE"), 
    				intent.getStringExtra("PUSH_CONTENT"));
        	if(context == null) {
        		System.out.println("START_GAME_ACTION context == null");
        		return;
        	}
        	PackageManager packageManager  = context.getPackageManager();

        	Intent launchIntent = null;
			// Any exception from the lookup is swallowed, leaving launchIntent null so the log
			// branch below handles it like a package with no launcher activity.
			try {
				launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
			} catch (Exception e) {
			}
        	if(launchIntent == null){
        		System.out.println("START_GAME_ACTION getLaunchIntentForPackage == null");
        	} else{
        		context.startActivity(launchIntent);
        	}
        }
    }
    
}
