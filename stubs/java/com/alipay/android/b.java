/*
 * Stand-in for the Alipay secure payer (a billing service, not rebuilt): the Alipay service is
 * absent here, so a() says so and pay() starts nothing.
 */
package com.alipay.android;

import android.app.Activity;
import android.os.Handler;

public class b {
    public b(Activity activity) {
    }

    /** Whether the Alipay service is installed. */
    public boolean a() {
        return false;
    }

    /** Starts a payment whose result would come to handler as message what; false when not started. */
    public boolean a(String orderInfo, Handler handler, int what, Activity activity) {
        return false;
    }
}
