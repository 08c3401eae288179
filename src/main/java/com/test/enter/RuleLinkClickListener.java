/*
 * A link on the sign-up page that opens the privacy policy in a web view over the activity's root
 * layout.
 */
package com.test.enter;

import android.view.View;

final class RuleLinkClickListener implements View.OnClickListener {
    RuleLinkClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EnterDef.ShowWebview(this.activity, this.activity.rootLayout, "http://patch.example/MA/PROD/html/privacy_policy.html");
    }

    final SignupActivity activity;
}
