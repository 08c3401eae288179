/*
 * Drives the entry activities in Robolectric as a user would: logo, mode select, world select,
 * log-in and sign-up. Each test runs against a StandInServer loaded from
 * stubs/server/data.properties. The program keeps its state in statics (EnterDef fields,
 * RooneyJActivity.g_RooneyJActivity, the GamePlus activator preferences), and these outlive any
 * activity, so start resets them before each test. Server calls run on worker threads and post
 * their results back. Tests therefore use Host.await to step the main looper until a toast, dialog
 * or field shows the outcome, and use started to read which activity was launched.
 */
package com.test.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.test.RooneyJActivity;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import support.Host;

/** The entry screens, run as a user would, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
    /**
     * This is created and started fresh in start and stopped in stop, so every test sees the data
     * file's initial state.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer(StandInServer.load("stubs/server/data.properties"));
        server.start();
        // LogoActivity refuses to go on without mounted storage (launcherRules shows the dialog),
        // so mounted is the default here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EnterDef.PhoneNumber_ = "";
        EnterDef.Password_ = "";
        EnterDef.Password_Check_ = "";
        EnterDef.SMSCode_ = "";
        // -1 is not a position the world list produces, so a later pick can be told apart from
        // this reset value.
        EnterDef.SelectWorld_ = -1;
        // A non-null value makes LogoActivity bring the running game to the front instead of
        // showing the logos, so it must start as null.
        RooneyJActivity.g_RooneyJActivity = null;
        Host.forgetActivatorPreferences();
    }

    @After
    public void stop() {
        server.stop();
    }


    /**
     * getNextStartedActivity removes the intent it returns. A second call therefore yields the
     * next launch or null, which is how the tests prove a screen opened only once.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * setup runs the activity's lifecycle, and idling the main looper then runs the posted fade
     * steps until logoIndex reaches 3. After mode select has started, a touch starts nothing
     * further.
     */
    @Test
    public void logosFadeThenModeSelectOpensOnce() {
        LogoActivity logos = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, logos.logoIndex);
        assertEquals(View.INVISIBLE, logos.ppgLogoView.getVisibility());
        assertEquals(ModeSelectActivity.class.getName(), started(logos));
        logos.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(started(logos));
    }

    @Test
    public void launcherRules() {
        // With create only and no idle, the fades have not run. The first touch skips ahead to
        // mode select, and the second touch must not launch it again.
        LogoActivity touched = Robolectric.buildActivity(LogoActivity.class).create().get();
        touched.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touched.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(ModeSelectActivity.class.getName(), started(touched));
        assertNull(started(touched));

        // When the game activity global is set, LogoActivity forwards to RooneyJActivity with
        // FLAG_ACTIVITY_REORDER_TO_FRONT. It is cleared again so the remaining cases take the
        // normal path.
        RooneyJActivity.g_RooneyJActivity = Shadow.newInstanceOf(RooneyJActivity.class);
        LogoActivity again = Robolectric.buildActivity(LogoActivity.class).create().get();
        Intent front = shadowOf(again).getNextStartedActivity();
        assertEquals(RooneyJActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        RooneyJActivity.g_RooneyJActivity = null;

        // With storage removed, LogoActivity shows the alert and a touch then starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        LogoActivity noCard = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未检测到SD卡，游戏无法运行。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        noCard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(started(noCard));
    }

    @Test
    public void modeSelectButtonsOpenWorldSelectInTheirModeAndActivateOnce() throws Exception {
        ModeSelectActivity modes = Robolectric.buildActivity(ModeSelectActivity.class).setup().get();
        // The view ids are the R.style constants used as they stand. Each button sets
        // EnterDef.CurrentMode_ and opens WorldSelectActivity.
        view(modes, com.example.unipay_sdk.R.style.upomp_lthj_drop_button).performClick();
        assertEquals(EnterDef.MODE_SIGNUP, EnterDef.CurrentMode_);
        assertEquals(WorldSelectActivity.class.getName(), started(modes));
        view(modes, com.example.unipay_sdk.R.style.upomp_lthj_dialog_button).performClick();
        assertEquals(EnterDef.MODE_LOGIN, EnterDef.CurrentMode_);
        assertEquals(WorldSelectActivity.class.getName(), started(modes));
        // The activation request runs in the background, so the test waits until the server has
        // logged one.
        await(() -> server.requests.stream().anyMatch(r -> r.contains("a=activate")));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(ModeSelectActivity.class).setup();
        // A second ModeSelectActivity is built, and the 200 ms pause gives any worker it started
        // time to reach the server. The count of activate requests must still be 1.
        Thread.sleep(200);
        assertEquals(1, server.requests.stream().filter(r -> r.contains("a=activate")).count());
    }

    @Test
    public void savedLoginStartsTheGameUnlessTheLoginFailed() throws Exception {
        ModeSelectActivity first = Robolectric.buildActivity(ModeSelectActivity.class).setup().get();
        // Only the existence of dtool.txt is set up here. Its presence makes the next
        // ModeSelectActivity start RooneyJActivity straight away.
        new FileOutputStream(first.getFileStreamPath("dtool.txt")).close();
        ModeSelectActivity saved = Robolectric.buildActivity(ModeSelectActivity.class).setup().get();
        assertEquals(RooneyJActivity.class.getName(), started(saved));
        // The login_error extra suppresses that automatic start even though the file is still
        // present.
        ModeSelectActivity failed = Robolectric.buildActivity(ModeSelectActivity.class,
                new Intent().putExtra("login_error", true)).setup().get();
        assertNull(started(failed));
    }

    /**
     * CurrentMode_ is set before the build because WorldSelectActivity reads it when it loads. The
     * wait ends once the progress dialog closes, that is, once the list request has finished.
     */
    private WorldSelectActivity worlds(int mode) throws InterruptedException {
        EnterDef.CurrentMode_ = mode;
        WorldSelectActivity activity = Robolectric.buildActivity(WorldSelectActivity.class).setup().get();
        await(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void worldListShowsTheServersWorldsAndATapOpensLogIn() throws Exception {
        WorldSelectActivity activity = worlds(EnterDef.MODE_LOGIN);
        ListView list = activity.worldList;
        // The data file gives three worlds. The request line records the host worlds.example:50005
        // and the path /world_list.php.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("worlds.example:50005 /world_list.php")));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("World 2", ((android.widget.TextView) row.findViewById(com.valvirio.million_cn.R.id.enter_worldselectitem_txt_worldname)).getText().toString());

        // Row position 1 holds the world named World 2. Clicking it stores world number 2 and that
        // world's URLs in EnterDef, then opens LoginActivity because the mode is MODE_LOGIN.
        shadowOf(list).performItemClick(1);
        assertEquals(2, EnterDef.SelectWorld_);
        assertEquals("http://sgame.example/w2/", EnterDef.SelectUrlRoot_);
        assertEquals("http://sgame.example/w2/billing", EnterDef.SelectUrlBilling_);
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void worldSelectRules() throws Exception {
        WorldSelectActivity signup = worlds(EnterDef.MODE_SIGNUP);
        // In signup mode, row 2 is a world that rejects new sign-ups, so only a toast appears. Row
        // 0 accepts sign-ups and opens SignupActivity.
        shadowOf(signup.worldList).performItemClick(2);
        awaitToast("对不起，该服务器已关闭注册，请选择其他服务器");
        assertNull(started(signup));
        shadowOf(signup.worldList).performItemClick(0);
        assertEquals(SignupActivity.class.getName(), started(signup));

        // With the server stopped, the list request fails. The screen shows the network-failure
        // toast and leaves the list empty.
        server.stop();
        WorldSelectActivity down = worlds(EnterDef.MODE_LOGIN);
        awaitToast("网络连接失败，请稍后重试");
        assertEquals(0, down.worldList.getAdapter().getCount());

        // closed before its list comes: the worker ends without a screen to hand it to
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array lets the handler lambda record an exception thrown on another
        // thread.
        Throwable[] crash = { null };
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            try (java.net.ServerSocket silent = new java.net.ServerSocket(50005, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                Robolectric.buildActivity(WorldSelectActivity.class).setup().destroy();
            } // the list request fails as the listener closes
            // The 500 ms pause gives the worker time to see the failure and finish before the
            // handler is restored.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertNull(crash[0]);
    }

    @Test
    public void logInChecksTheInputThenTheNoticeStartsTheGame() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View submit = view(login, com.example.unipay_sdk.R.style.upomp_lthj_dialog_content);
        // 23800000000 fails the phone format check while the password is valid, so only the phone
        // toast appears.
        type(login, com.example.unipay_sdk.R.style.upomp_lthj_rowline, "23800000000");
        type(login, com.example.unipay_sdk.R.style.upomp_lthj_watermark, "password1");
        submit.performClick();
        awaitToast("手机号码格式错误，请重新输入");
        type(login, com.example.unipay_sdk.R.style.upomp_lthj_rowline, "13800000000");
        // A 4-character password fails the length rule, and no notice popup opens for rejected
        // input.
        type(login, com.example.unipay_sdk.R.style.upomp_lthj_watermark, "pass");
        submit.performClick();
        awaitToast("密码必须是8~14位英文字母或数字");
        assertFalse(login.popupWindow.isShowing());

        type(login, com.example.unipay_sdk.R.style.upomp_lthj_watermark, "password1");
        // With valid input the notice popup opens. Its OK button starts the game and leaves the
        // phone number in EnterDef.PhoneNumber_.
        submit.performClick();
        assertTrue(login.popupWindow.isShowing());
        login.popupView.findViewById(com.valvirio.million_cn.R.id.button_ok).performClick();
        assertEquals(RooneyJActivity.class.getName(), started(login));
        assertEquals("13800000000", EnterDef.PhoneNumber_);
    }

    @Test
    public void signUpWithAnSmsCodeThenAPasswordStartsTheGame() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, com.example.unipay_sdk.R.style.upomp_lthj_keyboard_radio, "13912345678");
        // Requesting a code disables both the phone field and the button until the answer comes
        // back.
        view(signup, com.example.unipay_sdk.R.style.upomp_lthj_keyboard_dialog).performClick();
        assertFalse(SignupActivity.phoneNumberEdit.isEnabled());
        assertFalse(SignupActivity.verifyCodeButton.isEnabled());
        awaitToast("验证码已发送，请注意查收短信。");
        // OpenAPI logs the code under the tag OpenAPI, and the message ends with the 6-digit code.
        // The last 6 characters are therefore what a user would type from the SMS.
        String sms = ShadowLog.getLogsForTag("OpenAPI").get(0).msg;
        type(signup, com.example.unipay_sdk.R.style.AppTheme, sms.substring(sms.length() - 6));
        signup.agreementCheckBox.setChecked(true);
        view(signup, com.valvirio.million_cn.R.id.enter_signup_btn_next).performClick();
        // A valid code moves the screen to STEP_REGIST, which shows the password step.
        await(() -> signup.step == EnterDef.STEP_REGIST);
        assertEquals(View.VISIBLE, signup.stepRegistView.getVisibility());

        type(signup, com.valvirio.million_cn.R.id.enter_signup_edt_password, "password1");
        // The two passwords differ, so the mismatch toast appears and no popup opens. Once they
        // match, the popup's OK button starts the game.
        type(signup, com.valvirio.million_cn.R.id.enter_signup_edt_password_check, "password2");
        View submit = view(signup, com.valvirio.million_cn.R.id.enter_signup_btn_signup);
        submit.performClick();
        awaitToast("两次密码不一致，请重新检查");
        assertFalse(signup.popupWindow.isShowing());
        type(signup, com.valvirio.million_cn.R.id.enter_signup_edt_password_check, "password1");
        submit.performClick();
        assertTrue(signup.popupWindow.isShowing());
        signup.popupContentView.findViewById(com.valvirio.million_cn.R.id.button_ok).performClick();
        assertEquals(RooneyJActivity.class.getName(), started(signup));
    }

    @Test
    public void privacyLinkOpensAWebViewThatCloses() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // The link adds exactly one child to rootLayout, a WebView loading the privacy page.
        // onClickClose removes it, bringing the count back to before.
        int before = signup.rootLayout.getChildCount();
        view(signup, com.valvirio.million_cn.R.id.text_link_rule).performClick();
        assertEquals(before + 1, signup.rootLayout.getChildCount());
        assertEquals("http://patch.example/MA/PROD/html/privacy_policy.html",
                shadowOf((android.webkit.WebView) signup.findViewById(com.valvirio.million_cn.R.id.webView1)).getLastLoadedUrl());
        signup.onClickClose(null);
        assertEquals(before, signup.rootLayout.getChildCount());
    }

    @Test
    public void backShowsTheExitPromptOnEachScreen() throws Exception {
        Class<?>[] screens = { LogoActivity.class, ModeSelectActivity.class, WorldSelectActivity.class,
                LoginActivity.class, SignupActivity.class };
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // The back key on each screen must show the exit prompt.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(screen.getName(), prompt);
            assertEquals("确定结束游戏吗？", shadowOf(prompt).getMessage());
            // Clearing the latest dialog means the next screen's assertNotNull can only pass if
            // that screen shows its own prompt.
            ShadowAlertDialog.reset();
        }
    }
}
