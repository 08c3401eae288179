/*
 * Sends a form-encoded HTTP POST and returns the response body as a UTF-8 string. HttpPost creates
 * one client the first time it runs, with 20-second socket and connection timeouts, and reuses it
 * on later calls. It turns the query-style params string into name/value pairs through
 * parseParams. Any exception becomes a null return.
 */
package com.test.enter;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("UseValueOf")
public class HttpPostUtil {
    private HttpClient httpClient = null;

    public HttpPostUtil() {
    }

    /**
     * Splits "key=value&key=value" text by finding each '=' and then the next '&'; for example
     * "a=1&b=2" gives (a,1) and (b,2). A value may itself contain '=' ("a=x=y" gives value "x=y").
     * A string with no '=' gives an empty list.
     */
    private static List<NameValuePair> parseParams(String params) {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        int indexE, indexS;
        indexS = 0;
        indexE = params.indexOf("=");
        String key;
        String value;
        while (indexE != -1) {
            key = params.substring(indexS, indexE);
            indexS = indexE + 1;
            indexE = params.indexOf("&", indexS);
            if (indexE == -1) {
                value = params.substring(indexS);
            } else {
                value = params.substring(indexS, indexE);
                indexS = indexE + 1;
                indexE = params.indexOf("=", indexS);
            }
            // A segment without '=' is folded into the next key, so "a=1&b&c=2" yields key "b&c",
            // which becomes "bc" here.
            key = key.replace("&", "");
            DebugLog.logDebug("connectPost key: " + key + ", value: " + value);
            result.add(new BasicNameValuePair(key, value));
        }
        return result;
    }

    public String HttpPost(String url, String params) {
        String content;
        byte[] b;
        
        // The client is built lazily and then kept in the field, so the timeouts are set only once
        // per instance.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.socket.timeout",
                    new Integer(20000));
            httpClient.getParams().setParameter("http.connection.timeout",
                    new Integer(20000));
        }
        
        try {
            HttpPost httpPost = new HttpPost(url);
            if (null != params) {
                final List<NameValuePair> pairs = parseParams(params);
                final HttpEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                httpPost.setEntity(entity);
            }
            b = httpClient.execute(httpPost,
                    new ByteArrayResponseHandler(this));
            // The response bytes from ByteArrayResponseHandler are always decoded as UTF-8,
            // whatever charset the server declares.
            content = new String(b, "UTF-8");
        } catch (Exception e) {
            DebugLog.logDebug(e.getMessage());
            content = null;
        }
        
        return content;
    }

}
