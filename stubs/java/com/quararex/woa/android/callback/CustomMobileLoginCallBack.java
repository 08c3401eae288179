/*
 * Stand-in for the sign-in SDK's mobile log-in callback (outside code that cannot be had here).
 */
package com.quararex.woa.android.callback;

public interface CustomMobileLoginCallBack {
    void callBack(int state, String uid, String name, String token);
}
