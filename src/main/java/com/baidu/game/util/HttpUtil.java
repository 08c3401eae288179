/*
 * Sends one form-encoded POST with HttpURLConnection and returns the body as UTF-8 text. Every
 * failure becomes an empty string, so callers test one value: encoding, connecting, a non-2xx
 * status or reading. Connecting and reading each time out after 20 s.
 */
package com.baidu.game.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Form posts to the payment server. */
public class HttpUtil {
    private static final int TIMEOUT_MILLIS = 20000;

    /** POSTs the map as a url-encoded form; the answer's body, or "" on any failure. */
    public static String post(String url, Map<String, Object> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Keys and values are URL-encoded in UTF-8 and joined in the map's iteration order. A
            // null value goes through String.valueOf and is sent as "null". For example, a=1 and
            // b="x y" become "a=1&b=x+y".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Integer division keeps the hundreds digit, so 200 to 299 pass, while 302 or 404
            // return "" without reading a body.
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Logger.debug("baidu.http", "post error:" + e);
            return "";
        } finally {
            // This runs on every path, including the early "" return and the catch.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
