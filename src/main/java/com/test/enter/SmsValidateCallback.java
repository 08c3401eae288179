/*
 * Handles the GamePlus SMS code check. On success it sends message 0 to SignupActivity's static
 * handler and sets disableOnResume on the activity. On failure it shows a fixed error toast and
 * sends nothing.
 */
package com.test.enter;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.util.ToastUtil;

final class SmsValidateCallback implements GamePlus.ValidateCallback {
    SmsValidateCallback(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String code, String msg) {
        System.out.println("callback:" + success + ";code:" + code + ";msg:" + msg);
        if (success) {
            SignupActivity.handler.sendEmptyMessage(0);
            this.activity.disableOnResume = true;
            return;
        }
        ToastUtil.showMessage(this.activity, "验证码错误，请重新获取");
    }

    final SignupActivity activity;
}
