/*
 * Sends the game's HTTP requests through one lazily created client shared by all calls, so its
 * cookies and credentials carry over between requests. connectGet fetches a URL and optionally
 * decodes the body. connectPost adds the device id to registration calls, logs cookies and
 * delegates to doPost. doPost encrypts each form value through buildNameValuePairs, sets
 * basic-auth credentials on the first post only, and decodes the reply unless it is a receipt
 * check. Both entry points return null when no network is active or on a protocol or I/O error.
 */
package com.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.playpiegames.clib.CLibMain;
import com.playpiegames.clib.E_CODE;
import com.valvirio.million.util.Crypt;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通信系ユーティリティ
 */
public class HttpUtil {
    private static DefaultHttpClient httpClient = null;
    private static int postCount = 0;
    
    /**
     * Sender ids whose results GLRenderer never rejects and never forwards to native code.
     */
    public static final int CONNECT_TASK_PUSH_NOTIFICATION = 100000;
    public static final int CONNECT_TASK_BILLING = 100001;
    
    /**
     * doGET
     * @param urlString	接続先URL
     * @param isGetKey	true:受信データを復号する false:復号しない
     * @return	サーバーからの返信データ
     */
    public static byte[] connectGet(String urlString, boolean isGetKey) {
        // Offline returns null before any client is created or the URL is transformed.
        if (!isConnected()) {
            return null;
        }
        
        Debug.log(">connect> connectGet:[%s]", urlString);
        
        // Created on first use by either connect method with the same socket and connect timeouts,
        // given in milliseconds.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.socket.timeout",    new Integer(20000)); // 20秒
            httpClient.getParams().setParameter("http.connection.timeout", new Integer(20000)); // 20秒
        }
        try
        {
            urlString = Crypt.getCryptUrl(urlString);
            HttpGet get = new HttpGet(urlString);
            get.setHeader("User-Agent", DeviceInfo.getUserAgent());
            get.setHeader("Accept-Encoding", "gzip, deflate");
            byte[] data = httpClient.execute(get, new GzipResponseHandler());
            // Decoding applies only when isGetKey is true; otherwise the raw body bytes are
            // returned.
            if (isGetKey) {
                data = Crypt.decode(data);
            }
            return data;
        }
        catch (ClientProtocolException e)
        {
            Debug.err("[例外キャッチ] ClientProtocolException");
            return null;
        }
        catch (IOException e)
        {
            Debug.err("[例外キャッチ] IOException");
            return null;
        }
    }
    
    
    /**
     * connectPost
     * @param urlString			 接続先URL
     * @param nativeParam		 パラメータ
     * @return					 サーバーからの返信データ
     */
    public static byte[] connectPost(String urlString, String nativeParam) {
        
        if (!isConnected()) {
            return null;
        }
        
        Debug.log(">connect> connectPost:[%s] param:[%s]", urlString, nativeParam);
        
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.socket.timeout",    new Integer(20000)); // 20秒
            httpClient.getParams().setParameter("http.connection.timeout", new Integer(20000)); // 20秒
        }
        
        // 登録時は端末IDをパラメータに追加する
        if (urlString.endsWith("/regist?")) {
            // Matches only URLs ending exactly in /regist?; the leading & makes the device id one
            // more pair for buildNameValuePairs.
            nativeParam = nativeParam + "&param=" + DeviceInfo.getDeviceId();
            Debug.log("> > regist.xml with param [%s]", nativeParam);
        }
        
        // Cookieのログ出力
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            // Cookies kept by the shared client from earlier responses are logged before each
            // post.
            Debug.detail("Cookie : name[%s] value[%s] domain[%s]",
                    new Object[] { cookie.getName(), cookie.getValue(), cookie.getDomain()});
        }
        
        byte [] doPostByte = doPost(urlString, nativeParam);
        // Counted after doPost whether it succeeded or not, so credentials are set only during the
        // very first post.
        postCount++;
        return doPostByte;
    }
    
    /**
     * レスポンスがgzip圧縮されているか
     */
    static boolean isGzipResponse(HttpResponse response) {
        // Any Content-Encoding value containing gzip matches, e.g. x-gzip.
        Header contentEncoding = response.getEntity().getContentEncoding();
        if (contentEncoding != null) {
            String value = contentEncoding.getValue();
            if (!TextUtils.isEmpty(value) && value.contains("gzip")) {
                return true;
            }
        }
        return false;
    }
    
    private static byte [] doPost(String urlString, String nativeParam) {
        
        try {
            urlString = Crypt.getCryptUrl(urlString);
            HttpPost post = new HttpPost(urlString);
            
            Debug.detail("NativeParam = %s %s", urlString, nativeParam);
            
            // パラメータの生成
            List<NameValuePair> pairs = buildNameValuePairs(nativeParam, urlString);
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8")); //[http-client 4.x]
            post.setHeader("User-Agent",      DeviceInfo.getUserAgent());
            post.setHeader("Accept-Encoding", "gzip, deflate");
            
            // 最初の通信時のみBASIC認証を設定する
            if (postCount == 0) {
                Debug.log(">BASIC> BEGIN");
                // Credentials are scoped to this first URL's host and port; with no explicit port
                // the URI gives -1, which AuthScope treats as any port.
                URI url = post.getURI();
                httpClient.getCredentialsProvider().setCredentials(
                        new AuthScope(url.getHost(), url.getPort()),
                        new UsernamePasswordCredentials("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD"));
                
                Debug.log(">BASIC> host:[%s]", url.getHost());
                Debug.log(">BASIC> port:[%s]", Integer.valueOf(url.getPort()));
            }
            
            byte[] entity_res = httpClient.execute(post, new GzipLoggingResponseHandler());
            
            // レシート検証は復号しない
            if(-1 != urlString.indexOf("gp_verify_receipt?") ) {
                // Receipt verification replies skip decoding; the test runs on the URL after
                // getCryptUrl.
                return entity_res;
            }
            
            /*
             * 戻りバイトの復号化
             */
            if (entity_res != null) {
                // A null body stays null rather than being decoded.
                entity_res = Crypt.decode(entity_res);
            }
            
            return entity_res;
        } catch (ClientProtocolException ex) {
            Debug.err("[例外キャッチ] ClientProtocolException");
            return null;
        } catch (IOException ex) {
            Debug.err("[例外キャッチ] IOException");
            return null;
        }
    }
    
    /**
     * key=value&key=value形式のパラメータを暗号化してNameValuePairのリストにする
     */
    private static List<NameValuePair> buildNameValuePairs(String nativeParam, String urlString){
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        
        // 文字列からkeyとvalueの配列を取り出す
        int index_begin = 0;
        // Parsing starts at the first =, and index_begin marks where the next key begins.
        int index_param = nativeParam.indexOf("=");// 文字列検索
        int index_separator = 0;  // separator point
        
        CLibMain cryptLib = null;
        // With the new scheme a fresh CLibMain is initialized for each request, and its signed
        // value, when non-empty, is sent first as pair K.
        if (Crypt.isNewCrypt) {
            Debug.log_cjh("NEW Crypt!!!!!!!!!!!!!!!!");
            cryptLib = new CLibMain();
            cryptLib.init();
            String key = cryptLib.getSigned();
            if( !key.equals("") ){
                pairs.add(new BasicNameValuePair("K", key));
                index_begin = 0;
            }
        }
        
        String key = null;
        String value = null;
        
        // Parses key=value pairs split by &; e.g. a=1&b=2 first gives key a and value 1 and moves
        // past the &, then finds no & and takes 2 to the end, ending the loop. Input with no =
        // yields no parsed pairs.
        while (index_param != -1) {
            key = nativeParam.substring(index_begin, index_param);// key
            index_begin = index_param+1;
            index_separator = nativeParam.indexOf("&", index_begin);
            
            if (index_separator == -1) {
                value = nativeParam.substring(index_begin);
                index_param = -1;
            } else {
                value = nativeParam.substring(index_begin, index_separator);
                index_begin = index_separator+1;
                index_param = nativeParam.indexOf("=", index_begin);
            }
            
            if(cryptLib != null) {
                // Values are AES encrypted then Base64 encoded; for login or regist URLs that text
                // is RSA encrypted and encoded again. A null encryption result keeps the previous
                // text.
                byte[] enc_bin = cryptLib.encrypt(E_CODE.AES, value);
                if (enc_bin != null) {
                    value = Base64.encodeToString(enc_bin, 0);	//Base64.DEFAULT == 0
                }
                
                // login, registのみRSAでさらに暗号化する
                if(-1 != urlString.indexOf("login?") || -1 != urlString.indexOf("regist?"))
                {
                    enc_bin = cryptLib.encrypt(E_CODE.RSA_EP, value);
                    if (enc_bin != null) {
                        value = Base64.encodeToString(enc_bin, 0);//Base64.DEFAULT == 0
                    }
                }
                
            } else {
                value = Crypt.encodeWithBase64(value);
            }
            
            //&区切りのkeyも処理する
            key = key.replace("&", "");
            Debug.log_cjh("connectPost key:%s, value:%s", key, value);
            pairs.add(new BasicNameValuePair(key, value));
        }
        
        return pairs;
    }
    
    public static boolean isConnected(){
        ConnectivityManager manager = (ConnectivityManager)RooneyJActivity.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return (info == null ? false : info.isConnected());
    }
    
    public static void initialize() {
        
    }
}
