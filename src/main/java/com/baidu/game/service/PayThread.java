/*
 * Runs the payment start-up off the calling thread. It first asks BaiduGameProxy.requestOrderInfo
 * for an order string. Only when one comes back does it build a PayResultHandler from the
 * activity, the callback and the current user info, and pass order and handler to b's a with
 * message code 1. An empty order ends the thread with callback code -1.
 */
package com.baidu.game.service;

import android.app.Activity;

import com.alipay.android.b;
import com.baidu.game.handler.PayResultHandler;
import com.baidu.game.listener.PayCallbackListener;
import com.baidu.game.util.StringUtil;

/** Creates the order on the payment server, then hands it to the Alipay payer. */
class PayThread extends Thread {
    private static final int MSG_PAY_RESULT = 1;

    private final int amount;
    private final String serverId;
    private final String serverName;
    private final String customInfo;
    private final Activity activity;
    private final PayCallbackListener callback;

    PayThread(int amount, String serverId, String serverName, String customInfo, Activity activity,
            PayCallbackListener callback) {
        this.amount = amount;
        this.serverId = serverId;
        this.serverName = serverName;
        this.customInfo = customInfo;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        String order = BaiduGameProxy.requestOrderInfo(amount, serverId, serverName, customInfo);
        // The callback may be null, and then an empty order ends the thread with no report at all.
        if (StringUtil.isEmpty(order)) {
            if (callback != null) {
                callback.callback(-1, null);
            }
            return;
        }
        PayResultHandler handler = new PayResultHandler(activity, callback,
                BaiduGameProxy.getInstance().getUserInfo());
        new b(activity).a(order, handler, MSG_PAY_RESULT, activity);
    }
}
