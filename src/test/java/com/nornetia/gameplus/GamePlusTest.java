/*
 * Calls GamePlus's static account API directly against a StandInServer built from data, so a test
 * can change what the server answers midway. Callbacks only append their code to results, and
 * nextResult hands codes back oldest first, so each call's outcome is checked in call order.
 * smsCode recovers the sent code from the newest OpenAPI log entry. Setup restores the release
 * environment and clears the activator preferences before every test.
 */
package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.await;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.nornetia.gameplus.api.callback.GLPushIdUpdateCB;
import com.nornetia.gameplus.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import support.Host;

/** The account service calls of GamePlus, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusTest {
    private Properties data;
    private StandInServer server;
    /**
     * Synchronized because callbacks may append while nextResult polls and removes entries.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private final GamePlus.RequestSMSCallback smsCallback = (success, code, text) -> results.add(code);
    private final GamePlus.ValidateCallback validateCallback = (success, code, text) -> results.add(code);

    @Before
    public void start() throws Exception {
        data = StandInServer.load("stubs/server/data.properties");
        server = new StandInServer(data);
        server.start();
        // Restored each time because testEnvironmentUsesTheTestHost switches this static setting
        // off.
        GamePlus.setReleaseEnvironment(true);
        Host.forgetActivatorPreferences();
    }

    @After
    public void stop() {
        server.stop();
    }


    /**
     * Blocks via await until a result exists, then removes the oldest. A result left over from an
     * earlier call is therefore read by the next check.
     */
    private String nextResult() throws InterruptedException {
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Keeps the final six characters of the last OpenAPI entry, which is the newest code, or null
     * if nothing was logged. A message ending in "042817" yields "042817".
     */
    private String smsCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OpenAPI")) {
            code = item.msg.substring(item.msg.length() - 6);
        }
        return code;
    }

    @Test
    public void activationSendsTheSignedDeviceOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlus.loginToGPlus(activity);
        // Activation is complete once the "active" flag in the "gamelive" preferences is set and
        // the server holds a device record with a model field.
        await(() -> activity.getSharedPreferences("gamelive", Context.MODE_PRIVATE).getBoolean("active", false));
        await(() -> server.devices.values().stream().anyMatch(d -> d.contains("\"model\"")));
        int sent = server.requests.size();

        // A second login after activation must add no request; the pause gives any such request
        // time to arrive.
        GamePlus.loginToGPlus(activity);
        Thread.sleep(200);
        assertEquals(sent, server.requests.size());
    }

    @Test
    public void activationFailsWithoutTheServersOk() throws Exception {
        // With a different app.key in the server data, the activate request still goes out, but
        // the device must not be marked active or stored.
        data.setProperty("app.key", "another key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlus.loginToGPlus(activity);
        await(() -> server.requests.stream().anyMatch(r -> r.contains("a=activate")));
        // The pause and the idle main looper let any late response be fully handled before the
        // negative assertions.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSharedPreferences("gamelive", Context.MODE_PRIVATE).getBoolean("active", false));
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void smsCodeIsSentToAWhiteListedPhone() throws Exception {
        GamePlus.requestSmsCode(RuntimeEnvironment.getApplication(), "13800000000", smsCallback);
        assertEquals("0", nextResult());
    }

    @Test
    public void smsCodeRequestRefusals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Outcomes in order: a blank number gives 3, a ten-digit number 4, 13800000001 (unlike the
        // white-listed 13800000000) 5, and a stopped server 1. Stopping comes last because no
        // later call could reach the server.
        GamePlus.requestSmsCode(context, " ", smsCallback);
        assertEquals("3", nextResult());
        GamePlus.requestSmsCode(context, "2380000000", smsCallback);
        assertEquals("4", nextResult());
        GamePlus.requestSmsCode(context, "13800000001", smsCallback);
        assertEquals("5", nextResult());
        server.stop();
        GamePlus.requestSmsCode(context, "13800000000", smsCallback);
        assertEquals("1", nextResult());
    }

    @Test
    public void rightSmsCodeValidatesWithTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GamePlus.requestSmsCode(context, "13912345678", smsCallback);
        assertEquals("0", nextResult());
        // smsCode picks up the code just sent to this number, and a success must also have reached
        // the server's checkWoaSid action.
        GamePlus.validateSmsCode(context, "13912345678", smsCode(), validateCallback);
        assertEquals("0", nextResult());
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("a=checkWoaSid")));
    }

    @Test
    public void smsCodeValidationRefusals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GamePlus.requestSmsCode(context, "13800000000", smsCallback);
        assertEquals("0", nextResult());
        String code = smsCode();
        // Refusals in order: a blank code gives 2, a three-digit code 3, and the right code under
        // another phone number 5.
        GamePlus.validateSmsCode(context, "13800000000", " ", validateCallback);
        assertEquals("2", nextResult());
        GamePlus.validateSmsCode(context, "13800000000", "123", validateCallback);
        assertEquals("3", nextResult());
        GamePlus.validateSmsCode(context, "13912345678", code, validateCallback);
        assertEquals("5", nextResult());
        // A different six-digit code: the numeric value plus one, wrapped and zero-padded. For
        // example, "012345" gives "012346" and "999999" gives "000000". The server rejects it with
        // -10801201.
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        GamePlus.validateSmsCode(context, "13800000000", wrong, validateCallback);
        assertEquals("-10801201", nextResult());

        // Changing woa.app in the server data makes even a fresh, correct code fail with 3.
        data.setProperty("woa.app", "another app");
        GamePlus.requestSmsCode(context, "13800000000", smsCallback);
        assertEquals("0", nextResult());
        GamePlus.validateSmsCode(context, "13800000000", smsCode(), validateCallback);
        assertEquals("3", nextResult());
    }

    @Test
    public void pushIdIsMadeOnceAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        GLPushIdUpdateCB callback = new GLPushIdUpdateCB() {
            public void onHasUpdate(String pushId) { results.add("new " + pushId); }
            public void onNoUpdate(String pushId) { results.add("kept " + pushId); }
            public void onError(String message) { results.add("error"); }
        };
        // Results are removed without await, so each initPushId call must have reported before it
        // returns. The first call makes an id, a second keeps it, true forces a new one, and a
        // null context reports an error.
        GamePlus.initPushId(context, false, callback);
        String made = results.remove(0);
        assertTrue(made.startsWith("new "));
        GamePlus.initPushId(context, false, callback);
        assertEquals("kept " + GamePlus.getPushId(context), results.remove(0));
        // made has the form "new <id>", so substring(4) is the id that getPushId must still
        // return.
        assertEquals(made.substring(4), GamePlus.getPushId(context));
        GamePlus.initPushId(context, true, callback);
        assertNotEquals(made, results.remove(0));
        GamePlus.initPushId(null, false, callback);
        assertEquals("error", results.remove(0));
    }

    @Test
    public void testEnvironmentUsesTheTestHost() throws Exception {
        // Switching to the test environment sets Config.DOMAIN to the test host, and the first
        // recorded request must go there.
        GamePlus.setReleaseEnvironment(false);
        assertEquals("http://qa.gameservice.example", Config.DOMAIN);
        GamePlus.requestSmsCode(RuntimeEnvironment.getApplication(), "13800000000", smsCallback);
        assertEquals("0", nextResult());
        assertTrue(server.requests.get(0).startsWith("qa.gameservice.example "));
    }
}
