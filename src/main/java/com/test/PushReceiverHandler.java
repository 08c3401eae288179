/*
 * Receives push broadcasts. For the display-message action it reads the "message" extra, vibrates,
 * and hands the message to the engine. Any other action is ignored.
 */
package com.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class PushReceiverHandler extends BroadcastReceiver {

    PushReceiverHandler(RooneyJActivity rooneyJActivity) {
        this.activity = rooneyJActivity;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // The constant comes first, so a null action just fails the test instead of throwing.
        if("com.nornetia.gameplus.push.DISPLAY_MESSAGE".equals(action)){
           //メッセージを取得

            final Bundle bundle = intent.getExtras();

            final String message = bundle.getString("message");

            // 通知バイブ
            Utils.notificationVibrate();

            RooneyJActivity.nativeDidReceiveRemoteNotification(message);

        }
    }

    final RooneyJActivity activity;
}
