package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.game.activity.PaymentActivity;
import com.baidu.game.service.BaiduGameProxy;
import com.nornetia.gameplus.impl.PayActivity;
import com.teltavik.unipay_sdk.UniPay;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** In-game purchase on its three routes; the server's check decides, and it says unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayInGameTest {
    private Properties data;
    private StandInServer server;
    private Activity game;
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void start() throws Exception {
        data = StandInServer.load("stubs/server/data.properties");
        server = new StandInServer(data);
        server.start();
        GamePlus.setReleaseEnvironment(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }


    /**
     * Every order uses the same phone, notify URL, 4.18 amount, product 60MC and ext; only the
     * order id varies.
     */
    private void pay(String order) {
        GamePlus.payInGame(game, "13800000000", order, "http://sgame.example/notify", 4.18f, "60MC", "ext",
                (success, code, text) -> results.add(success + " " + code));
    }

    /**
     * Waits for a callback and removes the oldest, so results are read in the order they arrived.
     */
    private String result() throws InterruptedException {
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Waits until the game activity has started another one, then takes that intent off the queue.
     */
    private Intent started() throws InterruptedException {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    private String h5Purchase(String order) throws Exception {
        pay(order);
        Intent intent = started();
        // The data parameter is URL-encoded Base64 of DES ciphertext. It is undone in reverse
        // order with a key made from the first eight characters of des.key, which must be at least
        // that long.
        String url = intent.getStringExtra("url");
        String prefix = "http://api.gameservice.example/pay.php?m=Payentrance&data=";
        assertTrue(url, url.startsWith(prefix));
        Cipher des = Cipher.getInstance("DES");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(data.getProperty("des.key").substring(0, 8).getBytes())));
        String params = new String(des.doFinal(Base64.decode(URLDecoder.decode(url.substring(prefix.length()), "UTF-8"),
                Base64.DEFAULT)), "UTF-8");
        // The decrypted parameters must carry the game's order id and the amount as 4.18.
        assertTrue(params, params.contains("ordersn_game=" + order) && params.contains("money=4.18"));

        // The intent is replayed into a real PayActivity. Its web view, the first child of the
        // content view, must have loaded the same URL, and closing the page must lead to a
        // callback.
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        page.closeWindow();
        return result();
    }

    @Test
    public void h5RouteEndsUnpaid() throws Exception {
        // The stub server reports the order unpaid, so the callback gets false with code 1.
        assertEquals("false 1", h5Purchase("order-h5"));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("a=checkPayResult") && r.contains("order-h5")));
    }

    @Test
    public void anOrderTheServerHasSeenPaidSucceeds() throws Exception {
        // Naming the order under paid in the server data turns the outcome into true 0.
        data.setProperty("paid", "order-paid");
        assertEquals("true 0", h5Purchase("order-paid"));
    }

    @Test
    public void uniPayRouteAsksTheServerAndEndsUnpaid() throws Exception {
        data.setProperty("paytype.60MC", "1");
        pay("order-uni");
        assertEquals("false 1", result());
        // UniPay receives the amount in fen: 4.18 × 100 = 418.
        assertEquals(418, UniPay.getInstance().lastValue.getFen());
        assertEquals(1, checks("order-uni"));
        // UniPay's code 1 (paid) is checked with the server too
        UniPay.getInstance().lastCallBack.PayResult(1, "order-uni");
        // That PayResult also ends in false 1, and the check count for the order rises to two.
        assertEquals("false 1", result());
        assertEquals(2, checks("order-uni"));
    }

    /**
     * Counts the checkPayResult requests that name this order.
     */
    private long checks(String order) {
        return server.requests.stream().filter(r -> r.contains("a=checkPayResult") && r.contains(order)).count();
    }

    private PaymentActivity baiduPage(String order) throws Exception {
        // paytype 2 routes 60MC to the Baidu payment page.
        data.setProperty("paytype.60MC", "2");
        // the SDK keeps its log-in for the process: forget it, so that this page logs in
        Field session = BaiduGameProxy.class.getDeclaredField("loginSession");
        session.setAccessible(true);
        session.set(null, null);
        pay(order);
        // The page is built from the intent the pay call started. The wait covers both the SDK
        // log-in and the first page load.
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, started()).setup().get();
        await(() -> BaiduGameProxy.getLoginSession() != null && shadowOf(webView(page)).getLastLoadedUrl() != null);
        return page;
    }

    /**
     * Takes the content view, then its first child layout, then that layout's first child as the
     * web view.
     */
    private static WebView webView(PaymentActivity page) {
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) root.getChildAt(0);
    }

    private static void command(PaymentActivity page, String url) {
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void baiduRouteLogsInObeysThePageAndAsksTheServer() throws Exception {
        PaymentActivity page = baiduPage("order-baidu");
        // The log-in request must carry the configured pmId, and the page must load the doPay URL
        // with the app key.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("baidu login ") && r.contains("\"pmId\":\"DEV_PM_ID\"")));
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl()
                .startsWith("http://sgame.example/non_bankcard_payment.xhtml?c=doPay&apikey=YOUR_APP_KEY"));

        // A msg command carries Base64 UTF-8 text, which is shown decoded in an alert dialog.
        command(page, "bdgame://msg|" + Base64.encodeToString("充值成功".getBytes("UTF-8"), Base64.NO_WRAP));
        assertEquals("充值成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        command(page, "bdgame://alipay|amount=4");
        command(page, "bdgame://setOrderId|orderId=B100|amount=4");
        // close ends the page; the server's check then reports the order still unpaid.
        command(page, "bdgame://close");
        assertEquals("false 1", result());
        assertTrue(page.isFinishing());
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("a=checkPayResult") && r.contains("order-baidu")));
    }

    @Test
    public void purchaseFailures() throws Exception {
        // Closing the Baidu page without any payment command still reports false 1.
        PaymentActivity page = baiduPage("order-none");
        command(page, "bdgame://close");
        assertEquals("false 1", result());

        // An unknown paytype reaches the server but must neither call back nor start an activity.
        // The pause and the idle looper give it time to do either.
        data.setProperty("paytype.60MC", "9");
        pay("order-unknown");
        await(() -> server.requests.stream().anyMatch(r -> r.contains("order-unknown")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Two orders are placed under a mismatched app.key, and the first result read must be
        // false 1.
        data.setProperty("app.key", "another key");
        pay("order-unsigned");
        pay("order-unsigned");
        assertEquals("false 1", result());

        // With the server down the order still fails with false 1, and GamePlus.callback stays set
        // afterwards.
        server.stop();
        pay("order-down");
        assertEquals("false 1", result());
        assertNotNull(GamePlus.callback);
    }
}
