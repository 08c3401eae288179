/*
 * Stand-in for the UniPay billing SDK (a billing service, not rebuilt). It never takes money: every
 * pay() answers code 6 (payment not confirmed), so the result is left to the game server's check.
 * It never answers code 1 (paid).
 */
package com.teltavik.unipay_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;

public class UniPay {
    public static final int RESULT_UNCONFIRMED = 6;

    public interface UniPayCallBack {
        void PayResult(int resultCode, String message);
    }

    private static UniPay instance;
    private GameBaseBean bean;
    /** The purchase last asked for, as the billing service would have received it, and its callback. */
    public PayValueBean lastValue;
    public UniPayCallBack lastCallBack;

    public static synchronized UniPay getInstance() {
        if (instance == null) {
            instance = new UniPay();
        }
        return instance;
    }

    public void init(Context context, GameBaseBean bean) {
        this.bean = bean;
    }

    public void setPaySelected(boolean smsPay, boolean customPay) {
    }

    public void pay(Context context, PayValueBean value, final UniPayCallBack callback) {
        lastValue = value;
        lastCallBack = callback;
        final String orderId = value.getOrderId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.PayResult(RESULT_UNCONFIRMED, orderId);
            }
        });
    }
}
