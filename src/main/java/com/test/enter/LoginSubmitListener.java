package com.test.enter;

import android.view.View;

final class LoginSubmitListener implements View.OnClickListener {
    
    LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Login runs only when checkInput() returns true; otherwise the click is ignored.
        if(this.activity.checkInput()) {
            this.activity.Login();
        }
    }
    
    final LoginActivity activity;
}
