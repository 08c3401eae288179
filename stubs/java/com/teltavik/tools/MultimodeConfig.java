/*
 * Stand-in for the UniPay billing SDK's settings (a billing service, not rebuilt).
 */
package com.teltavik.tools;

public class MultimodeConfig {
    private static String callbackUrl;

    public static void setCallbackUrl(String url) {
        callbackUrl = url;
    }

    public static String getCallbackUrl() {
        return callbackUrl;
    }
}
