/*
 * Drives SocketPushService and PushReceiver against a StandInServer that also answers push-info
 * and push-socket traffic, tuned per test through data. Robolectric only records started services,
 * so the tests build and create the service themselves and call startCommand to run a command.
 * Retries and reconnects are checked through the alarm they schedule, whose alarmMsg extra names
 * the next action. Static service state is reset in setup. Teardown destroys the service and
 * drains the main looper before stopping the server.
 */
package com.nornetia.gameplus.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;
import support.Host;

/** The push service against the stand-in push server. */
@RunWith(RobolectricTestRunner.class)
public class SocketPushServiceTest {
    private Properties data;
    private StandInServer server;
    private Application app;
    private ServiceController<SocketPushService> service;

    @Before
    public void start() throws Exception {
        data = StandInServer.load("stubs/server/data.properties");
        server = new StandInServer(data);
        server.start();
        app = RuntimeEnvironment.getApplication();
        // the service keeps the alarm manager of the first application it saw
        java.lang.reflect.Field alarms = SocketPushService.class.getDeclaredField("alarmMgr");
        alarms.setAccessible(true);
        alarms.set(null, null);
        // pushState is static too, so it is reset to 0 for each test.
        SocketPushService.pushState = 0;
    }

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
            // Runs the tasks that destroy posted before the server goes away.
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /**
     * A one-second limit for the socket waits.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Host.await(done, Duration.ofSeconds(1));
    }

    /**
     * actionStart must request this service. Building and creating it runs the connection, which
     * is complete once the server lists this client id.
     */
    private void connect(String id) throws InterruptedException {
        SocketPushService.actionStart(app, id);
        assertEquals(SocketPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        service = Robolectric.buildService(SocketPushService.class).create();
        await(() -> server.pushClients.containsKey(id));
    }

    /**
     * Counts recorded requests starting with "push 7", the beats sent to the push server.
     */
    private long beats() {
        return server.requests.stream().filter(r -> r.startsWith("push 7")).count();
    }

    /**
     * Takes the next scheduled alarm off the queue and returns its alarmMsg extra, or 0 when it is
     * absent.
     */
    private static int nextAlarmMessage() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        return shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getIntExtra("alarmMsg", 0);
    }

    @Test
    public void registersBeatsAndShowsAPushedMessage() throws Exception {
        // A push.wait of 30 from the server shows up as a TIME_OUT_GET of 30000, seconds turned
        // into milliseconds.
        data.setProperty("push.wait", "30");
        connect("client-1");
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("push.sdkvendor.example:8000 /push.php")));
        await(() -> SocketPushService.TIME_OUT_GET == 30000);

        await(() -> beats() >= 2);

        // the client shows one message per registration: the second waits for the next one
        assertTrue(server.requests.toString(), server.push("client-1", "活动", "新活动开始了"));
        // Both pushes are accepted, but only one notification appears until the connection
        // restarts.
        assertTrue(server.push("client-1", "活动", "第二个活动"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() == 1);
        // the register check alarm restarts the connection
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // send() broadcasts the alarm. After idling, the static alarmMsg holds RESTART_CONNECT,
        // and startCommand acts on it so the second notification appears.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SocketPushService.RESTART_CONNECT, SocketPushService.alarmMsg);
        service.startCommand(0, 2);
        await(() -> shadowOf(notifications).size() == 2);
        // Both messages are broadcast as DISPLAY_MESSAGE in push order.
        assertEquals(Arrays.asList("新活动开始了", "第二个活动"), shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.nornetia.gameplus.push.DISPLAY_MESSAGE".equals(i.getAction()))
                .map(i -> i.getStringExtra("message")).collect(Collectors.toList()));
    }

    @Test
    public void noPushServerRetriesByAlarm() throws Exception {
        // An empty push.host still counts as getting the info, but no client connects and an alarm
        // to ask again is scheduled.
        data.setProperty("push.host", "");
        SocketPushService.actionStart(app, "client-2");
        service = Robolectric.buildService(SocketPushService.class).create();
        await(() -> SocketPushService.pushState == SocketPushService.GET_PUSH_SERVER_INFO_SUCCESS);
        assertEquals(SocketPushService.GET_PUSH_SERVER_INFO_START, nextAlarmMessage());
        assertTrue(server.pushClients.isEmpty());

        // the alarm asks again; with the info server unreachable it is set once more
        server.stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The receiver start records the alarm message and startCommand acts on it; a newly
        // scheduled alarm with the same message is then expected.
        SocketPushService.actionReceiverStart(app, SocketPushService.GET_PUSH_SERVER_INFO_START);
        service.startCommand(0, 2);
        await(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(SocketPushService.GET_PUSH_SERVER_INFO_START, nextAlarmMessage());
    }

    @Test
    public void threeUnansweredBeatsDropTheConnection() throws Exception {
        // With beats ignored, the client leaves the server after three unanswered beats and
        // schedules a reconnect alarm.
        data.setProperty("push.beats", "ignore");
        connect("client-3");
        await(() -> beats() >= 3 && !server.pushClients.containsKey("client-3"));
        assertEquals(SocketPushService.RESTART_CONNECT, nextAlarmMessage());
    }

    @Test
    public void receiverStartsTheServiceClearsCountsAndOpensTheGame() {
        PushReceiver receiver = new PushReceiver();
        // Boot completion starts the service.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SocketPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // An alarm intent copies its alarmMsg into the service's static field and starts the
        // service.
        receiver.onReceive(app, new Intent(PushReceiver.ALARM_ACTION).putExtra("alarmMsg", SocketPushService.RESTART_CONNECT));
        assertEquals(SocketPushService.RESTART_CONNECT, SocketPushService.alarmMsg);
        assertEquals(SocketPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Counts are keyed by title and content joined: "活动" + "新活动" gives "活动新活动". The clear
        // intent with those two extras therefore resets this count.
        SocketPushService.setPushMsgCount(app, "活动新活动", 3);
        receiver.onReceive(app, new Intent(PushReceiver.CLEAR_ACTION).putExtra("PUSH_TITLE", "活动").putExtra("PUSH_CONTENT", "新活动"));
        assertEquals(0, SocketPushService.getPushMsgCount(app, "活动新活动"));
        // Starting the game opens LogoActivity.
        receiver.onReceive(app, new Intent(PushReceiver.START_GAME_ACTION));
        assertEquals("com.test.enter.LogoActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
