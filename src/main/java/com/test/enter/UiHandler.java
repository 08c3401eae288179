/*
 * Updates the sign-up screen from messages. Message 0 locks the phone field, stops the timer and
 * moves to the register step. Message 1 refreshes the resend-code button. Message 2 stops the
 * timer.
 */
package com.test.enter;

import android.os.Handler;
import android.os.Message;

import com.example.unipay_sdk.R;

final class UiHandler extends Handler {
    UiHandler(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                SignupActivity.phoneNumberEdit.setEnabled(false);
                SignupActivity.StopTimer(true);
                this.activity.SetStep(EnterDef.STEP_REGIST);
                return;
            case 1:
                // The countdown drops by 100 per tick, so the label changes once a second: 59000
                // shows "(59)", while 58900 is skipped.
                if (SignupActivity.verifyCodeButton != null && SignupActivity.countdownRemaining % 1000 == 0) {
                    SignupActivity.verifyCodeButton.setText("重新获取 (" + (SignupActivity.countdownRemaining / 1000) + ")");
                    SignupActivity.verifyCodeButton.setBackgroundResource(R.drawable.upomp_lthj_button_select);
                    // Unit 0 is pixels, so the size is 42 scaled by scaleBase.
                    SignupActivity.verifyCodeButton.setTextSize(0, SignupActivity.scaleBase * 42.0f);
                    SignupActivity.verifyCodeButton.setPadding(4, 4, 4, 4);
                    return;
                }
                return;
            case 2:
                SignupActivity.StopTimer(false);
                return;
            default:
                return;
        }
    }

    final SignupActivity activity;
}
