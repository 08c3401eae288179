/*
 * Re-creates DoubleTelephonyManager's shared card objects when a broadcast arrives and card 0
 * reports an IMSI that is non-null and lacks the prefix checked. Each stored listener entry is
 * detached from cards 0 and 1 with LISTEN_NONE. The list is then cleared and reloaded, and the
 * entries are attached again with their saved events.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephony_xt882.DoubleTelephonyManager;

import java.util.Set;

public class SimChangeReceiver extends BroadcastReceiver {

	final DoubleTelephonyManager manager;
	public SimChangeReceiver(DoubleTelephonyManager manager) {
		this.manager = manager;
	}

	// Rebuilds the card list and moves the registered listeners over to the new cards
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String imsi = DoubleTelephonyManager.phoneCardsList.get(0).getIMSI();
		
		if(imsi!=null && !imsi.startsWith("46003"))
		{
			Set<SimStateCallback> keySet = DoubleTelephonyManager.getListenerMap(manager).keySet();
			for(SimStateCallback item : keySet)
			{
				DoubleTelephonyManager.ListenerEntry temp = (DoubleTelephonyManager.ListenerEntry) DoubleTelephonyManager.getListenerMap(manager).get(item);
				
				DoubleTelephonyManager.phoneCardsList.get(0).listen(temp.firstListener, PhoneStateListener.LISTEN_NONE);
				DoubleTelephonyManager.phoneCardsList.get(1).listen(temp.secondListener, PhoneStateListener.LISTEN_NONE);
			}
			// This must follow the detach loop: after clear(), the old cards that still hold the
			// listeners can no longer be reached.
			DoubleTelephonyManager.phoneCardsList.clear();
			
			DoubleTelephonyManager.reloadPhoneCards(manager);
			
			for(SimStateCallback item : keySet)
			{
				DoubleTelephonyManager.ListenerEntry temp = (DoubleTelephonyManager.ListenerEntry) DoubleTelephonyManager.getListenerMap(manager).get(item);
				DoubleTelephonyManager.phoneCardsList.get(0).listen(temp.firstListener, temp.events);
				DoubleTelephonyManager.phoneCardsList.get(1).listen(temp.secondListener, temp.events);
			}
		}
		
	}

}
