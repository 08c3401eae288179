/*
 * A CountDownTimer that calls UniPay.onCountDownTick with its UniPay on every tick and does
 * nothing when the countdown finishes.
 */
package com.teltavik.unipay_sdk;

import android.os.CountDownTimer;

class PayCountDownTimer extends CountDownTimer {
    final UniPay uniPay;

    public PayCountDownTimer(UniPay uniPay, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.uniPay = uniPay;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        UniPay.onCountDownTick(this.uniPay);
    }
}
