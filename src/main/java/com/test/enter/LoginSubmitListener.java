package com.test.enter;

import android.view.View;

final class LoginSubmitListener implements View.OnClickListener {
    
    LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The game starts only when checkLoginInput() returns true; otherwise the click is ignored.
        if(this.activity.checkLoginInput()) {
            this.activity.GameStart();
        }
    }
    
    final LoginActivity activity;
}
