/*
 * Stand-in for the Alipay result checker (a billing service, not rebuilt): no result can be
 * verified here, so f() always says the sign check failed (1).
 */
package com.alipay.android;

public class e {
    public e(String result) {
    }

    public int f() {
        return 1;
    }
}
