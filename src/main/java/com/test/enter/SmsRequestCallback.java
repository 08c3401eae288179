/*
 * Reports the result of an SMS code request from the GamePlus SDK. The server message is toasted
 * either way, and only a failure also sends message 2 to SignupActivity's static handler.
 */
package com.test.enter;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.util.ToastUtil;

final class SmsRequestCallback implements GamePlus.RequestSMSCallback {
    SmsRequestCallback(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String code, String msg) {
        if (success) {
            ToastUtil.showMessage(this.activity, msg);
            return;
        }
        ToastUtil.showMessage(this.activity, msg);
        SignupActivity.handler.sendEmptyMessage(2);
    }

    final SignupActivity activity;
}
