/*
 * Starts the game activity before each test against a StandInServer loaded from a properties file,
 * with native calls recorded by the Engine shadows. Each test then calls the Java side as the
 * engine would: push, exit prompt, HTTP and pack tasks, textures, sound, video, web overlays, text
 * input, saved login, files, preferences, sharing, the browser, purchases and touches. Results are
 * checked through Engine.calls, started intents and the views in the game's container. Much of
 * this state is static, so setup resets recorded calls, storage state, media length and phone
 * number before each start.
 */
package com.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.push.SocketPushService;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.test.enter.EnterDef;
import com.test.enter.ModeSelectActivity;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;
import support.Host;

/** The game activity and the Java side of the engine, called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Engine.Game.class, Engine.Renderer.class, Engine.TextInput.class, Engine.Files.class })
public class GameActivityTest {
    // The server's properties; a test can change them between calls, as the purchase test does
    // with the paid order.
    private Properties data;
    private StandInServer server;
    private ActivityController<RooneyJActivity> controller;
    private RooneyJActivity game;

    @Before
    public void start() throws Exception {
        data = StandInServer.load("stubs/server/data.properties");
        server = new StandInServer(data);
        server.start();
        // Recorded calls are static and would carry over from the last test, so they are cleared
        // before the activity starts.
        Engine.calls.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 70000 ms length and no preparation delay, so sound and
        // video play without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(70000, 0));
        EnterDef.PhoneNumber_ = "13800000000";
        Intent fromModeSelect = new Intent(RuntimeEnvironment.getApplication(), RooneyJActivity.class);
        controller = Robolectric.buildActivity(RooneyJActivity.class, fromModeSelect).setup();
        game = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        Host.await(done, Duration.ofMillis(100));
    }

    // The content root is a LinearLayout whose first child is the frame holding the game view and
    // any video or web overlay added over it.
    private FrameLayout videoContainer() {
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return (FrameLayout) root.getChildAt(0);
    }

    @Test
    public void gameActivityStartsRegistersPushAndAsksBeforeExit() throws Exception {
        assertSame(game, RooneyJActivity.g_RooneyJActivity);
        assertTrue(videoContainer().getChildAt(0) instanceof CustomView);
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SocketPushService.class.getName(), push.getComponent().getClassName());

        // The push id from GamePlus reaches the engine as a token line.
        RooneyJActivity.initPushSerivce();
        assertEquals("token " + GamePlus.getPushId(game), Engine.calls.get(Engine.calls.size() - 1));

        // The pause and resume cycle comes before the broadcast; the single push line shows the
        // message is delivered once, not once per registration.
        controller.pause().resume();
        game.sendBroadcast(new Intent("com.nornetia.gameplus.push.DISPLAY_MESSAGE").putExtra("message", "新活动"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Engine.calls.stream().filter("push 新活动"::equals).count());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定结束游戏吗？", shadowOf(prompt).getMessage());
        // The negative button keeps the game running; only the positive button on a second prompt
        // finishes it.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void returnToLogInOpensModeSelectWithTheError() {
        // ReturnLoginActivity ends the process, so a security manager that allows everything but
        // exit turns that exit into a catchable exception, and the previous manager is restored in
        // finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            RooneyJActivity.ReturnLoginActivity();
            fail("the process goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The mode select screen was started before the exit, with login_error set.
        Intent back = shadowOf(game).getNextStartedActivity();
        assertEquals(ModeSelectActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("login_error", false));
    }

    @Test
    public void engineRequestsAndPacksReachTheServerAndComeBackAsTasks() throws Exception {
        // A renderer is made directly; each customview_doTask call hands what has finished so far
        // to the recording shadow.
        GLRenderer renderer = new GLRenderer();
        AsyncTaskRunner.connectPost("http://sgame.example/w1/api/status?", "user=13800000000&n=1", 42);
        // The POST completes on another thread, so the test waits for the done list before the
        // renderer passes the task on.
        await(() -> !AsyncTaskRunner.getDoneConnectTaskList().isEmpty());
        renderer.customview_doTask(1);
        // The task data is JSON holding the request path and the posted user field, led by sender
        // 42 and error code 0.
        assertTrue(Engine.calls.toString(), Engine.called("task 42 0 {\"path\":\"/w1/api/status\""));
        assertTrue(Engine.calls.toString(), Engine.called("task 42 0") && Engine.calls.get(0).contains("\"user\":\"13800000000\""));

        // A GET of a pack file with sender 10000 comes back as the pack's text.
        AsyncTaskRunner.connectGet("http://patch.example/pack/event1.pack", 10000);
        await(() -> !AsyncTaskRunner.getDoneConnectTaskList().isEmpty());
        renderer.customview_doTask(1);
        assertTrue(Engine.calls.toString(), Engine.called("task 10000 0 event pack 1"));

        // The server is first seen receiving the token field; the finished task is then taken by
        // the renderer without adding an engine line.
        RooneyJActivity.postDeviceTokenAsync("http://sgame.example/w1/push?", "token=", "device-token");
        await(() -> server.requests.stream().anyMatch(r -> r.contains("\"token\":\"ZGV2aWNlLXRva2Vu")));
        await(() -> !AsyncTaskRunner.getDoneConnectTaskList().isEmpty());
        int handed = Engine.calls.size();
        renderer.customview_doTask(1);
        assertEquals(handed, Engine.calls.size());
    }

    @Test
    public void texturesHaveTheSizesOfTheirImagesAndTexts() throws Exception {
        // The image is 48 by 32, and the rect variant gives the requested 20 by 10 area.
        Texture card = TextureLoader.loadTexture("bundle/card.png", 1.0f);
        assertEquals(48, card.width);
        assertEquals(32, card.height);
        Texture clip = TextureLoader.loadTextureWithRect("bundle/card.png", 8, 4, 20, 10);
        assertEquals(20, clip.width);
        assertEquals(10, clip.height);
        // With replacing set, the backing size becomes 64 by 32, the next power of two for 48
        // while 32 stays. The static flag is reset in finally.
        DeviceInfo.replacing = true;
        try {
            Texture padded = TextureLoader.loadTexture("bundle/card.png", 1.0f);
            assertEquals(64, padded.texWidth);
            assertEquals(32, padded.texHeight);
        } finally {
            DeviceInfo.replacing = false;
        }
        // A second line of text at the same size makes a taller texture.
        Texture one = TextureLoader.createTextTexture("AB", 20, 0xffffffff);
        Texture two = TextureLoader.createTextTexture("AB\nCD", 20, 0xffffffff);
        assertTrue(one.width > 0);
        assertTrue(two.height > one.height);

        GLRenderer renderer = new GLRenderer();
        AsyncTaskRunner.loadBitmapAsync("bundle/missing.png", 6, 1.0f, true, 3); // never decodes: dropped
        AsyncTaskRunner.loadBitmapAsync("bundle/card.png", 7, 1.0f, true, 3);
        // Bitmap loads finish on another thread, so the renderer is pumped inside the wait; the
        // line shows image 7, 48x32, isHoro 1 and sender 3.
        await(() -> {
            renderer.customview_doTask(1);
            return Engine.called("texture 7 48x32 1 3");
        });
        // Both bitmap tasks have left the list, the failed one included.
        assertTrue(AsyncTaskRunner.getBitmapTaskList().isEmpty());

        // Two downloads of different sizes show that FullImageDownloader.texture takes each new
        // image's size rather than keeping the first.
        for (int[] size : new int[][] { { 300, 200 }, { 100, 50 } }) {
            AsyncTaskRunner.connectGet("http://patch.example/image.png?w=" + size[0] + "&h=" + size[1], 10001);
            await(() -> !AsyncTaskRunner.getDoneConnectTaskList().isEmpty());
            renderer.customview_doTask(1);
            assertEquals(size[0], FullImageDownloader.texture.width);
            assertEquals(size[1], FullImageDownloader.texture.height);
        }
    }

    @Test
    public void soundFollowsTheEngineCalls() throws Exception {
        SoundManager.resume(); // an earlier pause of the game is over
        SoundManager.playBgm("bundle/title.wav");
        assertTrue(SoundManager.isPlayingBGM());
        assertTrue(SoundManager.isRunningBgm("bundle/title.wav"));
        SoundManager.setMute(true);
        SoundManager.setMute(false);
        // Pause stops the BGM and resume starts it again; stopBgm then ends it, so nothing is
        // playing before the voice part.
        SoundManager.pause();
        assertFalse(SoundManager.isPlayingBGM());
        SoundManager.resume();
        assertTrue(SoundManager.isPlayingBGM());
        SoundManager.stopBgm();
        assertFalse(SoundManager.isPlayingBGM());
        SoundManager.playSe("bundle/se_ok.wav");
        // A voice is loaded before it is played, and isRunningVoice stays true until stopVoice.
        SoundManager.loadVoice("bundle/title.wav");
        SoundManager.playVoice();
        assertTrue(SoundManager.isRunningVoice());
        SoundManager.stopVoice();
        assertFalse(SoundManager.isRunningVoice());
    }

    @Test
    public void videoPlaysOverTheGameAndHides() {
        FrameLayout container = videoContainer();
        // Playing a video adds a VideoView as the container's second child and hides the game
        // view; hiding removes it and shows the game view again.
        RooneyJActivity.playVideo("movie");
        assertEquals(2, container.getChildCount());
        assertTrue(container.getChildAt(1) instanceof VideoView);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertTrue(RooneyJActivity.isPlayingVideo());
        RooneyJActivity.hideVideoView();
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        assertFalse(RooneyJActivity.isPlayingVideo());
        // With no video left, resumeVideoView returns false; after a suspend the hidden video is
        // still there, so resume returns true.
        assertFalse(RooneyJActivity.resumeVideoView());

        RooneyJActivity.playVideo("movie");
        RooneyJActivity.suspendVideoView();
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());
        assertTrue(RooneyJActivity.resumeVideoView());
        assertTrue(RooneyJActivity.isPlayingVideo());
    }

    @Test
    public void webOverlayLoadsWithItsCookieClosesAndConfirmsAlerts() {
        FrameLayout container = videoContainer();
        // The overlay is added over the game, and the sid query value is also stored as a cookie
        // for the page's site.
        RooneyJActivity.showWebView("http://sgame.example/w1/notice?sid=abc", false);
        assertEquals(2, container.getChildCount());
        WebView web = (WebView) container.findViewById(com.valvirio.million_cn.R.id.webView1);
        assertEquals("http://sgame.example/w1/notice?sid=abc", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("http://sgame.example/w1/notice").contains("sid=abc"));

        final boolean[] confirmed = { false };
        // The JsResult records its confirmation in the array, so the dialog's positive button must
        // confirm the page alert.
        JsResult result = new JsResult(r -> confirmed[0] = true);
        shadowOf(web).getWebChromeClient().onJsAlert(web, "http://sgame.example/w1/notice", "领取成功", result);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("领取成功", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // onClickClose removes the overlay, leaving only the game view.
        game.onClickClose(null);
        assertEquals(1, container.getChildCount());

        // callEventSDK opens the events redirect under the given root with the game code, area 1
        // and the session in its query.
        RooneyJActivity.callEventSDK("http://sgame.example/w1/", "session-1");
        WebView events = (WebView) container.findViewById(com.valvirio.million_cn.R.id.webView1);
        assertTrue(shadowOf(events).getLastLoadedUrl().startsWith(
                "http://sgame.example/w1/connect/web/events/redirect?gameCode=YOUR_GAME_CODE&areaId=1&sessionId=session-1"));
    }

    @Test
    public void textInputHandsTheFilteredTextToTheEngine() {
        // The main looper is idled so that any UI work from showEditText has run before the input
        // is read; hash code 77 returns in the ime line.
        RooneyJActivity.showEditText("abc", 10, 0, 77);
        shadowOf(Looper.getMainLooper()).idle();
        EditTextWrapper input = RooneyJActivity.editTextWrapper;
        assertTrue(input.isVisible());
        assertEquals("abc", input.getTextString());
        // A private-use supplementary character is placed inside the text; the ime line shows it
        // filtered out, leaving hi!.
        input.setText("hi" + new String(Character.toChars(0xFE000)) + "!");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("ime 77 hi!", Engine.calls.get(Engine.calls.size() - 1));
        assertFalse(input.isVisible());
        int sent = Engine.calls.size();
        // Both the down and the up event are sent, so a commit on each would show as two lines.
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(sent + 1, Engine.calls.size()); // the back key commits once
        // Hiding before the looper runs still leaves the input hidden afterward.
        RooneyJActivity.showEditText("x", 10, 0, 78);
        RooneyJActivity.hideEditText();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(input.isVisible());
    }

    // Clears Helper's cached id and password by reflection so the next read must come from the
    // saved file.
    private static void forgetLogin() throws Exception {
        for (String name : new String[] { "cachedLoginId", "cachedLoginPass" }) {
            java.lang.reflect.Field field = Helper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void savedLoginIsEncryptedAndReadBack() throws Exception {
        forgetLogin();
        Helper.setKey("key-1");
        EnterDef.SelectUrlRoot_ = "http://sgame.example/w2/";
        Helper.evidence("13800000000", "password1");
        assertTrue(Helper.isCached());
        File dtool = game.getFileStreamPath("dtool.txt");
        // The file is read as ISO-8859-1, which maps each byte to one char, so a plain-text
        // password would be found.
        assertFalse(new String(java.nio.file.Files.readAllBytes(dtool.toPath()), "ISO-8859-1").contains("password1"));

        forgetLogin();
        assertFalse(Helper.isCached());
        // With the cache cleared, id and password come back from the file as bytes.
        assertArrayEquals("13800000000".getBytes(), Helper.getLoginId());
        assertArrayEquals("password1".getBytes(), Helper.getLoginPass());
    }

    @Test
    public void savedLoginFillsOnlyTheValuesNotSetYet() throws Exception {
        forgetLogin();
        Helper.setKey("key-1");
        EnterDef.SelectUrlRoot_ = "http://sgame.example/w2/";
        EnterDef.SelectWorld_ = 2;
        Helper.evidence("13800000000", "password1");
        forgetLogin();
        // The set phone number is kept, while the empty password, empty URL root and world -1
        // count as unset and are filled from the file.
        EnterDef.PhoneNumber_ = "13912345678";
        EnterDef.Password_ = "";
        EnterDef.SelectUrlRoot_ = "";
        EnterDef.SelectWorld_ = -1;
        Helper.getLoginId();
        assertEquals("13912345678", EnterDef.PhoneNumber_);
        assertEquals("password1", EnterDef.Password_);
        assertEquals("http://sgame.example/w2/", EnterDef.SelectUrlRoot_);
        assertEquals(2, EnterDef.SelectWorld_);

        // Under another key the saved login does not read back, and getLoginId returns a single
        // zero byte.
        Helper.setKey("key-2");
        assertArrayEquals(new byte[1], Helper.getLoginId());

        game.openFileOutput("dtool.txt", 0).close(); // an empty file reads as no login
        // The read runs on a daemon thread joined for five seconds, so a read that hangs fails the
        // test instead of blocking it.
        Thread read = new Thread(Helper::getLoginId);
        read.setDaemon(true);
        read.start();
        read.join(5000);
        assertFalse(read.isAlive());
    }

    @Test
    public void filesPreferencesAndAsyncRemove() throws Exception {
        // A saved file reads back unchanged, and a bundled loop file reads as its raw text.
        assertTrue(JResourceWriter.saveFile("level 3".getBytes(), "save/appdata/progress.bin"));
        assertArrayEquals("level 3".getBytes(), JResourceLoader.loadFile("save/appdata/progress.bin", false));
        assertArrayEquals("title 1.5 62.25\n".getBytes(), JResourceLoader.loadFile("bundle/bgm_loop.txt", false));
        // Preferences round-trip an int and a non-ASCII string, and contains finds the saved key.
        PreferenceController.commitInt(game, "volume", 7);
        PreferenceController.commitString(game, "name", "玩家");
        assertEquals(7, PreferenceController.getInt(game, "volume", 0));
        assertEquals("玩家", PreferenceController.getString(game, "name", ""));
        assertTrue(PreferenceController.contains(game, "name"));

        // The handle is taken before removal so the folder's absence can be checked once the
        // engine hears of success; the busy flag is false again after.
        File folder = FileUtils.getFile("save/appdata");
        FileUtils.asyncRemoveFile("save/appdata");
        await(() -> Engine.called("removed true"));
        assertFalse(folder.exists());
        assertFalse(FileUtils.isAsyncRemoveFile());
        FileUtils.asyncRemoveFile("save/appdata"); // gone already: the engine hears of the failure
        await(() -> Engine.called("removed false"));
        assertFalse(FileUtils.isAsyncRemoveFile());
    }

    @Test
    public void webChatOpensOnTheWorldsChatPage() {
        // The chat page is built from Utils._urlRoot, so the root is set before showWebChat.
        Utils._urlRoot = "http://sgame.example/w1/";
        RooneyJActivity.showWebChat();
        Intent chat = shadowOf(game).getNextStartedActivity();
        assertEquals(WebchatActivity.class.getName(), chat.getComponent().getClassName());
        WebchatActivity activity = Robolectric.buildActivity(WebchatActivity.class, chat).setup().get();
        WebView web = (WebView) activity.findViewById(com.valvirio.million_cn.R.id.view_webview);
        assertEquals("http://sgame.example/w1/connect/web/webchat/webchat_main", shadowOf(web).getLastLoadedUrl());
        // A link under the same root loads in the same view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sgame.example/w1/connect/web/webchat/room2");
        assertEquals("http://sgame.example/w1/connect/web/webchat/room2", shadowOf(web).getLastLoadedUrl());
        // another site opens in the browser, away from the WebSocketFactory bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/");
        assertEquals("http://sgame.example/w1/connect/web/webchat/room2", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://ads.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onClickClose(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatSharesReachTheWeChatStandIn() {
        // WXAPIFactory keeps the last request, so scene and text can be checked after SendText
        // with scene 1.
        RooneyJActivity.g_WechatHelper.SendText("一起来玩", 1, "http://patch.example/share");
        assertEquals(1, WXAPIFactory.lastRequest.scene);
        assertEquals("一起来玩", ((WXTextObject) WXAPIFactory.lastRequest.message.mediaObject).text);

        // An image share becomes a web page message with title, link and thumbnail data set.
        RooneyJActivity.g_WechatHelper.SendShareImage("http://patch.example/image.png?w=300&h=200", "标题", "内容", 0,
                "http://patch.example/share");
        assertEquals(0, WXAPIFactory.lastRequest.scene);
        assertEquals("标题", WXAPIFactory.lastRequest.message.title);
        assertEquals("http://patch.example/share", ((WXWebpageObject) WXAPIFactory.lastRequest.message.mediaObject).webpageUrl);
        assertNotNull(WXAPIFactory.lastRequest.message.thumbData);
    }

    @Test
    public void browserOpensWithTheChannel() {
        // A download link gets the channel appended as a path segment, while the version-up key
        // opens the app's store page instead.
        RooneyJActivity.openBrowser("http://patch.example/download");
        assertEquals("http://patch.example/download/official", shadowOf(game).getNextStartedActivity().getDataString());
        RooneyJActivity.openBrowser("version-up");
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.valvirio.million_tw", store.getDataString());
    }

    // Buys 60 MC for 6 through usePoint. It waits for the pay page, closes it, then waits for the
    // server to see checkPayResult with this order. The sleep and idle let the reply's main-thread
    // work run before the caller checks engine lines.
    private void buyMc(String order) throws Exception {
        GamePlus.setReleaseEnvironment(true);
        RooneyJActivity.usePoint("path", "session", order, "60MC", 6);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(PayActivity.class, page).setup().get().closeWindow();
        await(() -> server.requests.stream().anyMatch(r -> r.contains("a=checkPayResult") && r.contains(order)));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mcChangesOnlyOnAPaidPurchase() throws Exception {
        buyMc("mc-order-1");
        assertFalse(Engine.called("mc "));
        // The server treats the order named in the paid property as paid, so only the second
        // purchase sets mc to 60.
        data.setProperty("paid", "mc-order-2");
        buyMc("mc-order-2");
        await(() -> Engine.called("mc 60"));
    }

    @Test
    public void touchesAreScaledTo480x320() throws Exception {
        GLRenderer renderer = new GLRenderer();
        // The numbers fit a 320/720 scale with the 1280-wide screen centred, leaving 100 px bars
        // at each side. So x=100 maps to 0, and x=640 to (640-100)*4/9=240.
        renderer.setupScreen(1280, 720);
        renderer.touchesBegan(0, 100, 0);
        renderer.customview_doTask(1);
        assertEquals("touch 0 0,0", Engine.calls.get(Engine.calls.size() - 1));
        renderer.touchesMoved(0, 640, 360);
        renderer.customview_doTask(1);
        assertEquals("touch 1 240,160", Engine.calls.get(Engine.calls.size() - 1));
        // x=1270 gives (1270-100)*4/9=520, which is clamped to 480 and reported with type 2.
        renderer.touchesMoved(0, 1270, 360);
        renderer.customview_doTask(1);
        assertEquals("touch 2 480,160", Engine.calls.get(Engine.calls.size() - 1));
        int sent = Engine.calls.size();
        // x=50 lies in the left bar, outside the game area, and produces no line.
        renderer.touchesBegan(0, 50, 100);
        renderer.customview_doTask(1);
        assertEquals(sent, Engine.calls.size());

        // a second finger lands at its own place, as does a third
        CustomView view = (CustomView) videoContainer().getChildAt(0);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 100 + 270 * i;
            at[i].y = 360;
        }
        for (int count = 2; count <= 3; count++) {
            // Each event adds pointer index count-1 as a pointer-down, so fingers at x 370 and 640
            // become 120 and 240.
            int action = MotionEvent.ACTION_POINTER_DOWN | ((count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The touches queue on the view's own renderer, not the one made above, so it is read by
        // reflection; two doTask calls yield the two lines.
        java.lang.reflect.Field field = CustomView.class.getDeclaredField("renderer");
        field.setAccessible(true);
        ((GLRenderer) field.get(view)).customview_doTask(1);
        ((GLRenderer) field.get(view)).customview_doTask(1);
        assertEquals(Arrays.asList("touch 0 120,160", "touch 0 240,160"), Engine.calls.subList(sent, Engine.calls.size()));
    }

    @Test
    public void bgmLoopPointsComeFromTheLoopFile() {
        // The loop file's line for title gives 1.5 and 62.25 seconds, returned as 1500 and 62250
        // ms; a name with no line gives null.
        assertArrayEquals(new int[] { 1500, 62250 }, SoundManager.getRepeatPoint("bundle/bgm/title.ogg"));
        assertNull(SoundManager.getRepeatPoint("bundle/battle.ogg"));
    }
}
