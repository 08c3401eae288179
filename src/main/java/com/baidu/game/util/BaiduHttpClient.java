/*
 * Sends form-style POST requests through one lazily created shared instance. doPost copies
 * name/value pairs into a map and passes it with the URL to HttpUtil.post, returning the response
 * text. Any exception from the post is logged and turned into an empty string, so the return value
 * alone cannot tell a failed request from an empty response.
 */
package com.baidu.game.util;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 *
 * 提供http请求
 */
public class BaiduHttpClient implements Serializable {

    private static final long serialVersionUID = 808018030183407996L;

    private BaiduHttpClient() {
        params = new HashMap<String, String>();
        sessionId = null;
    }


    //for singleton
    private static volatile BaiduHttpClient instance = null;

    /**
     * Double-checked locking: the unlocked read returns fast once set, and the second check inside
     * the lock keeps two threads that both saw null from building two instances.
     */
    public static BaiduHttpClient getInstance() {
        if (null != instance) {
            return instance;
        }

        synchronized(BaiduHttpClient.class)
        {
            if (null == instance) {
                instance = new BaiduHttpClient();
            }
        }
        return instance;
    }

    private int retryCount = 3;

    private int timeoutMillis = 3000;

    private String userIdKey = "userId";

    private Map<String, String> params;

    private String sessionId = null;

    public String doPost(String url, List<? extends NameValuePair> data) throws HttpException {
        Map<String, Object> map = new HashMap<String, Object>();

        if (null != data && data.size() != 0) {
            // Pairs sharing a name collapse to one map entry, and the later value wins.
            for (NameValuePair value : data) {
                map.put(value.getName(), value.getValue());
            }
        }

        String result = "";
        try {
            result = HttpUtil.post(url, map);
        } catch(Exception e) {
            Log.e("example.httpClient","doPost error:" + e.toString());
        }

        return result;
    }
}
