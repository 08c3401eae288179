/*
 * Drives GameDummyActivity through Robolectric against a StandInServer loaded from the shared stub
 * data. It presses the screen's views by id and checks toasts, recorded server requests and
 * started activities. Each test gets a fresh server and a fresh activity. External storage is
 * reported as mounted before the activity is built. Outcomes that arrive later are polled with
 * await rather than asserted at once.
 */
package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.await;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.example.unipay_sdk.R;
import com.nornetia.gameplus.config.Config;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The SDK's demo screen, its buttons pressed as a user would. */
@RunWith(RobolectricTestRunner.class)
public class GameDummyActivityTest {
    private StandInServer server;
    private GameDummyActivity screen;

    @Before
    public void start() throws Exception {
        server = new StandInServer(StandInServer.load("stubs/server/data.properties"));
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen = Robolectric.buildActivity(GameDummyActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }


    /**
     * Clicks the view with this id on the current screen; performClick runs its listener on the
     * test thread.
     */
    private void press(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void requestAndCheckTheCodeThenActivate() throws Exception {
        ((EditText) screen.findViewById(R.style.upomp_lthj_layout_width_height_ff)).setText("13800000000");
        press(R.style.upomp_lthj_layout_width_height_ww);
        // Waits for the toast saying the code was sent. The first recorded request must then be
        // the white-list check on the test host.
        await(() -> "验证码已发送，请注意查收短信。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.get(0).startsWith("qa.gameservice.example /api.php?a=checkWhiteList"));
        // The code is taken as the last six characters of the first log message under the OpenAPI
        // tag.
        String sms = ShadowLog.getLogsForTag("OpenAPI").get(0).msg;
        ((EditText) screen.findViewById(R.style.upomp_lthj_layout_width_height_fw)).setText(sms.substring(sms.length() - 6));
        press(R.style.upomp_lthj_layout_width_height_wf);
        await(() -> "验证成功。".equals(ShadowToast.getTextOfLatestToast()));

        // With the code accepted, this press must lead to an activate request; only that the
        // request exists is checked.
        press(R.style.upomp_lthj_layout_padding);
        await(() -> server.requests.stream().anyMatch(r -> r.contains("a=activate")));
    }

    @Test
    public void eachPayButtonBuysItsProduct() throws Exception {
        press(R.style.upomp_lthj_input_layout);
        // Paying before any phone number is entered must only show a prompt toast and send nothing
        // to the server.
        await(() -> "请先填写手机号码，再充值。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.isEmpty());

        ((EditText) screen.findViewById(R.style.upomp_lthj_layout_width_height_ff)).setText("13800000000");
        // Buttons and expected order strings are paired by index. Pressing buttons[i] must yield a
        // payRouter request containing "&ordersn=" followed by bought[i]; for example, the first
        // button asks for 60MC at 6.0.
        int[] buttons = { R.style.upomp_lthj_input_layout, R.style.upomp_lthj_input_edittext, R.style.upomp_lthj_info_layout,
                R.style.upomp_lthj_info_textview, R.style.upomp_lthj_about_textview, R.style.upomp_lthj_about_item,
                R.style.upomp_lthj_tablelayout };
        String[] bought = { "MA_APPLE_60MC&itemname=60MC&notifyurl=http%3A%2F%2Fgame%2Fnotify.php&money=6.0",
                "MA_APPLE_300MC&itemname=300MC&notifyurl=http%3A%2F%2Fgame%2Fnotify.php&money=30.0",
                "MA_APPLE_500MC&itemname=500MC&notifyurl=http%3A%2F%2Fgame%2Fnotify.php&money=50.0",
                "MA_APPLE_1010MC&itemname=1010MC&notifyurl=http%3A%2F%2Fgame%2Fnotify.php&money=100.0",
                "MA_APPLE_1400MC&itemname=1400MC&notifyurl=http%3A%2F%2Fgame%2Fnotify.php&money=138.0",
                "MA_APPLE_2050MC&itemname=2050MC&notifyurl=http%3A%2F%2Fgame%2Fnotify.php&money=200.0",
                "MA_APPLE_10MC&itemname=10MC&notifyurl=http%3A%2F%2Fgame%2Fnotify.php&money=1.0" };
        for (int i = 0; i < buttons.length; i++) {
            press(buttons[i]);
            // Declared inside the loop so the lambda below captures an effectively final value for
            // this pass.
            String expected = "&ordersn=" + bought[i];
            await(() -> server.requests.stream().anyMatch(r -> r.contains("a=payRouter") && r.contains(expected)));
            // Each purchase also starts an activity. Taking it off the queue lets the next pass
            // wait for a fresh one instead of seeing this one.
            await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            shadowOf(screen).getNextStartedActivity();
        }
    }

    @Test
    public void shareTakesAScreenshotAndOpensTheChooser() {
        // listFiles gives null when the folder does not exist yet, which counts as zero below.
        // Exactly one new file must appear after sharing.
        File[] before = Config.FILE_SHOT_FILES.listFiles();
        press(R.style.upomp_lthj_tablerow);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.SEND", send.getAction());
        // The shared stream URI points at the saved screenshot, which must be a non-empty .jpg.
        File shot = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shot.getName().endsWith(".jpg") && shot.length() > 0);
        assertEquals((before == null ? 0 : before.length) + 1, Config.FILE_SHOT_FILES.listFiles().length);
    }
}
