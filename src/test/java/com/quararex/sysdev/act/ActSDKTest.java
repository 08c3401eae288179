/*
 * Drives the activity web flow. ActSDK.openActivityWebView starts a WebViewActivity with a URL
 * carrying game code, area, session and options as query parameters. The page loads it with the
 * device id appended and an md5 of that id as a signature header. The tests then send navigation,
 * a load error, the back key and the script bridge's backToGame through the page. Each time the
 * close callback must run once, on the main thread.
 */
package com.quararex.sysdev.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.quararex.sysdev.act.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity web view: opened on the signed URL, closed back to the game with the callback. */
@RunWith(RobolectricTestRunner.class)
public class ActSDKTest {
    @Test
    public void activityPageOpensSignedAndClosesWithTheCallback() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // This device id ends the loaded URL and, hashed, becomes the signature header.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The callback adds 1 on the main looper and 100 elsewhere, so a total of exactly 1 proves
        // one call on the main thread.
        final int[] closed = { 0 };
        ActSDK.openActivityWebView(game, "http://sgame.example/w1/act", "GAME", 2, "session 1", null,
                () -> closed[0] += Looper.myLooper() == Looper.getMainLooper() ? 1 : 100);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(page.getResources().getIdentifier("webView", "id", page.getPackageName()));
        String url = shadowOf(web).getLastLoadedUrl();
        // A null options argument is sent as an empty JSON object, and the space in the session is
        // form-encoded as a plus sign.
        assertTrue(url, url.startsWith("http://sgame.example/w1/act?gameCode=GAME&areaId=2&sessionId=session+1&options=%7B%7D&deviceId="));
        assertTrue(url, url.endsWith("&deviceId=860000000000001"));
        assertEquals(WebViewActivity.md5("860000000000001"), shadowOf(web).getLastAdditionalHttpHeaders().get("snda-signature"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sgame.example/w1/act/rules");
        assertEquals("http://sgame.example/w1/act/rules", shadowOf(web).getLastLoadedUrl());
        // another site opens in the browser, not in the view that holds the bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/");
        assertEquals("http://sgame.example/w1/act/rules", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ads.example/", browser.getDataString());

        // A load error replaces the page with the offline page from the app assets.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
        assertEquals("file:///android_asset/act_sdk/network.html", shadowOf(web).getLastLoadedUrl());

        page.onBackPressed();
        assertEquals(1, closed[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageScriptClosesOnTheMainThread() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] closed = { 0 };
        // The base URL already has a query, so the parameters are joined with an ampersand and its
        // percent-escape is kept.
        ActSDK.openActivityWebView(game, "http://sgame.example/w1/act?v=2%20x", "GAME", 2, "s", "{}",
                () -> closed[0] += Looper.myLooper() == Looper.getMainLooper() ? 1 : 100);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("http://sgame.example/w1/act?v=2%20x&gameCode=GAME&areaId=2&sessionId=s&options=%7B%7D",
                intent.getStringExtra("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(page.getResources().getIdentifier("webView", "id", page.getPackageName()));
        // The bridge object is looked up under the name the page registers, and backToGame is
        // called from a worker thread as page script would call it.
        Thread script = new Thread(((WebViewActivity.WebViewManager) shadowOf(web).getJavascriptInterface("ActSDKJS"))::backToGame);
        script.start();
        script.join();
        // Idling the main looper runs what backToGame handed to it; the total of 1 shows the
        // callback did not run on the worker thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed[0]);
        assertTrue(page.isFinishing());
    }
}
