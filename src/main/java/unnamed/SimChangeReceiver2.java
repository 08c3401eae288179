/*
 * Rebuilds the dual-card manager's static card list when a broadcast arrives, keeping listener
 * registrations across the rebuild. onReceive removes each callback's two PhoneStateListeners from
 * the current cards 0 and 1, clears DoubleTelephonyManager.phoneCardsList, calls initPhoneCardsOf
 * to create new cards, and registers the same listeners on the new cards with their saved event
 * masks.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.util.Iterator;
import java.util.Set;

public class SimChangeReceiver2 extends BroadcastReceiver {

    final DoubleTelephonyManager manager;

    public SimChangeReceiver2(DoubleTelephonyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 主卡IMSI为空或以46003开头时不处理
        String imsi = DoubleTelephonyManager.phoneCardsList.get(0).getIMSI();
        if (imsi == null || imsi.startsWith("46003")) {

            return;
        }
        // 注销
        Set<SimStateCallback> callbackSet = (Set<SimStateCallback>) DoubleTelephonyManager.getListenerMap(manager)
                .keySet();
        // Both passes iterate this same key set, so each callback removed here is registered again
        // below.
        Iterator<SimStateCallback> callbacks = callbackSet.iterator();
        while (callbacks.hasNext()) {
            SimStateCallback callback = callbacks.next();
            DoubleTelephonyManager.ListenerHolder holder = (DoubleTelephonyManager.ListenerHolder) DoubleTelephonyManager
                    .getListenerMap(manager).get(callback);
            // LISTEN_NONE removes each listener from the old cards; this must run before the list
            // is cleared, since afterwards the old card objects cannot be reached from here. The
            // list needs entries at indexes 0 and 1 or get throws IndexOutOfBoundsException.
            DoubleTelephonyManager.phoneCardsList.get(0)
                    .listen(holder.cardZeroListener, PhoneStateListener.LISTEN_NONE);
            DoubleTelephonyManager.phoneCardsList.get(1)
                    .listen(holder.cardOneListener, PhoneStateListener.LISTEN_NONE);
        }
        // 清空卡数据
        DoubleTelephonyManager.phoneCardsList.clear();
        // 初始化卡数据
        DoubleTelephonyManager.initPhoneCardsOf(manager);

        // 重新注册
        callbacks = callbackSet.iterator();
        while (callbacks.hasNext()) {
            SimStateCallback callback = callbacks.next();
            DoubleTelephonyManager.ListenerHolder holder = (DoubleTelephonyManager.ListenerHolder) DoubleTelephonyManager
                    .getListenerMap(manager).get(callback);
            // Each holder's saved listenEvents mask restores the same subscriptions on the newly
            // created cards at indexes 0 and 1.
            DoubleTelephonyManager.phoneCardsList.get(0)
                    .listen(holder.cardZeroListener, holder.listenEvents);
            DoubleTelephonyManager.phoneCardsList.get(1)
                    .listen(holder.cardOneListener, holder.listenEvents);
        }
    }
}
