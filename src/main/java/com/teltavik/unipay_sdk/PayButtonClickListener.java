/*
 * Starts a payment on each click: it sets the multimode callback URL, marks payment as selected on
 * the UniPay singleton, then calls pay with the held activity and bean and a new PayResultCallback
 * for that activity.
 */
package com.teltavik.unipay_sdk;

import android.view.View;

import com.teltavik.beans.PayValueBean;
import com.teltavik.tools.MultimodeConfig;

class PayButtonClickListener implements View.OnClickListener {
    final MainActivity activity;
    final PayValueBean bean;

    PayButtonClickListener(MainActivity mainActivity, PayValueBean payValueBean) {
        this.activity = mainActivity;
        this.bean = payValueBean;
    }

    @Override
    public void onClick(View view) {
        MultimodeConfig.setCallbackUrl("http://log.example/log-app/test");
        UniPay.getInstance().setPaySelected(true, true);
        UniPay.getInstance().pay(this.activity, this.bean, new PayResultCallback(this.activity));
    }
}
