/*
 * Handles the login submit click: the activity's popup is shown centred on screen only when
 * checkLoginInput accepts the input.
 */
package com.test.enter;

import android.view.Gravity;
import android.view.View;

final class LoginSubmitClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginSubmitClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(activity.checkLoginInput()) {// 提交按钮被点击
			activity.popupWindow.showAtLocation(activity.popupView, Gravity.CENTER, 0, 0);
		}
	}
}
