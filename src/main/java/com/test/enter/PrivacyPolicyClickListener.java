package com.test.enter;

import android.view.View;

final class PrivacyPolicyClickListener implements View.OnClickListener {
    PrivacyPolicyClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the privacy policy page in a web view shown over the signup layout.
        EnterDef.ShowWebview(this.activity, this.activity.signupLayout, "http://patch.example/MA/PROD/html/privacy_policy.html");
    }

    final SignupActivity activity;
}
