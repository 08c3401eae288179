/*
 * Each run takes 100 from the sign-up countdown and posts message 1 to the handler while time
 * remains.
 */
package com.test.enter;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    @Override
    public final void run() {
        SignupActivity.countdownRemaining -= 100;
        // At zero or below, message 2 is posted instead of 1.
        if (SignupActivity.countdownRemaining <= 0) {
            SignupActivity.handler.sendEmptyMessage(2);
        } else {
            SignupActivity.handler.sendEmptyMessage(1);
        }
    }
}
