/*
 * Stand-in for the sign-in SDK (a sign-in service, not rebuilt). customMobileLogin makes a 6-digit
 * code for the phone, logs it (as the SMS the real service would send) and answers "sent"
 * (-10801102) with a session name; validateCodeLogin answers state 0 with a token only for the code
 * made for that session, and -10801201 otherwise.
 */
package com.quararex.woa.android;

import android.content.Context;
import android.util.Log;

import com.quararex.woa.android.callback.CustomMobileLoginCallBack;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OpenAPI {
    public static final int STATE_CODE_SENT = -10801102;
    public static final int STATE_CODE_WRONG = -10801201;

    private static final SecureRandom RANDOM = new SecureRandom();
    /** session name -> {phone, code} */
    private static final Map<String, String[]> SESSIONS = new HashMap<String, String[]>();
    private static String appId;

    public static void setAppId(String id) {
        appId = id;
    }

    public static void init(Context context) {
    }

    public static synchronized void customMobileLogin(CustomMobileLoginCallBack callback, String phone,
            boolean autoLogin, Context context, String displayName) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String session = UUID.randomUUID().toString();
        SESSIONS.put(session, new String[] { phone, code });
        Log.i("OpenAPI", "SMS code for " + phone + ": " + code);
        callback.callBack(STATE_CODE_SENT, null, session, null);
    }

    public static synchronized void validateCodeLogin(CustomMobileLoginCallBack callback, String session,
            String code, Context context, boolean autoLogin) {
        String[] entry = SESSIONS.get(session);
        if (entry == null || !entry[1].equals(code)) {
            callback.callBack(STATE_CODE_WRONG, null, session, null);
            return;
        }
        SESSIONS.remove(session);
        callback.callBack(0, entry[0], session, token(entry[0], appId));
    }

    /** The token the account server checks: MD5 of the phone and the app id. */
    public static String token(String phone, String app) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((phone + ":" + app).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
