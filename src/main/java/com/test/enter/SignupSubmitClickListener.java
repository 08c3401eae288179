/*
 * Handles the signup button: if validatePassword rejects the passwords it stops, since that method
 * has already shown a toast; otherwise it shows the confirmation popup centred.
 */
package com.test.enter;

import android.view.Gravity;
import android.view.View;

final class SignupSubmitClickListener implements View.OnClickListener {
	final SignupActivity activity;

	SignupSubmitClickListener(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		//密码无效时，不进行下一步处理
		if(!activity.validatePassword()) {
			return;
		}
		activity.popupWindow.showAtLocation(activity.popupContentView, Gravity.CENTER, 0, 0);
	}
}
