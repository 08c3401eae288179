/*
 * The login popup's OK button logs the click, closes the popup, and only then starts the game.
 */
package com.test.enter;

import android.view.View;

final class LoginPopupClickListener implements View.OnClickListener {
    LoginPopupClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DebugLog.logDebug("button_ok click!!!!!!");
        this.activity.popupWindow.dismiss();
        this.activity.GameStart();
    }

    final LoginActivity activity;
}
