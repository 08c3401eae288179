/*
 * Keeps a long-lived TCP connection to a push server and turns the messages it receives into
 * system notifications. Each step runs through one Handler keyed by the integer codes below. It
 * first POSTs the encrypted client id to get a host and port. It then connects on a worker thread,
 * writes a register frame, and runs a reader thread that parses frames and posts codes back.
 * Heartbeats go out every TIME_OUT_BEAT. Failures set an AlarmManager broadcast that carries a
 * code; actionReceiverStart stores such a code in alarmMsg and restarts the service, and doStart
 * replays it. The static flags isStop, isStart_Check_Beat and isStart_Get_Message are shared by
 * the handler, the worker threads and any later instance in the process. Notification ids and
 * counts persist in the default SharedPreferences, keyed by title plus content.
 */
package com.nornetia.gameplus.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import com.nornetia.gameplus.api.impl.network.BaseRequest;
import com.nornetia.gameplus.api.impl.network.GLException;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.MessageModel;
import com.nornetia.gameplus.model.PushServerInfo;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EnvUtil;
import com.nornetia.gameplus.util.MessageUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.VibrateUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Unbound service (onBind returns null): start and stop intents drive its lifecycle, and all
 * connection work is reported back through mHandler.
 */
public class SocketPushService extends Service {

    /**
     * These codes serve both as Handler "what" values and as the alarmMsg payload of alarms, so a
     * code can come straight from the reader thread or come back later through an alarm.
     */
    public static final int CREATE_SOCKET_START = 1010;
    public static final int CREATE_SOCKET_SUCCESS = 1011;
    public static final int CREATE_SOCKET_FAILURE = 1012;
    public static final int REGISTER_SOCKET_START = 1020;
    public static final int REGISTER_SOCKET_SUCCESS = 1021;
    public static final int REGISTER_SOCKET_FAILURE = 1022;
    public static final int REGISTER_SOCKET_CHECK = 1023;
    public static final int GET_PUSH_SERVER_INFO_START = 1000;
    public static final int GET_PUSH_SERVER_INFO_SUCCESS = 1001;
    public static final int GET_PUSH_SERVER_INFO_FAILURE = 1002;
    public static final int GET_MESSAGE_START = 1030;
    public static final int GET_MESSAGE_SUCCESS = 1031;
    public static final int GET_MESSAGE_FAILURE = 1032;
    public static final int GET_MESSAGE_CHECK = 1033;
    public static final int SEND_REPORT_START = 1040;
    public static final int SEND_REPORT_SUCCESS = 1041;
    public static final int SEND_REPORT_FAILURE = 1042;
    public static final int CHECK_BEAT_START = 1050;
    public static final int CHECK_BEAT_SUCCESS = 1051;
    public static final int CHECK_BEAT_FAILURE = 1052;
    public static final int CHECK_BEAT_CHECK = 1053;

    /**
     * Posted when the server ends the stream or the reader hits a SocketException on the current
     * socket; it tears down the connection and schedules a reconnect.
     */
    public static final int SOCKET_CLOSE = 1060;
    public static final int CHECK_BEAT_START_2 = 1070;
    public static final int CHECK_BEAT_CHECK_2 = 1073;

    /**
     * START_CONNECT comes from a fresh doStart, and RESTART_CONNECT mostly from alarms. Both lead
     * to the same full reset, while STOP_CONNECT only resets.
     */
    public static final int START_CONNECT = 990;
    public static final int RESTART_CONNECT = 991;
    public static final int STOP_CONNECT = 992;

    /**
     * Worker threads log by posting this code, so LogDebugger is always called on the handler's
     * thread.
     */
    public static final int UPDATE_LOG = 888;

    public static final String TAG = "SocketPushService";

    public static final String PUSH_TITLE = "PUSH_TITLE";
    public static final String PUSH_CONTENT = "PUSH_CONTENT";


    /**
     * Fetched lazily by the first setAlarmManagerTime call and then reused by every instance,
     * because it is static.
     */
    private static AlarmManager alarmMgr;

    /**
     * Used both as the heartbeat interval and as the socket read timeout. A reader blocked for 20
     * s with no data therefore gets a SocketTimeoutException, which its loop treats as harmless.
     */
    public static final int TIME_OUT_BEAT = 20000; //心跳包默认超时时间
    public static final int TIME_OUT_REGISTER = 20000; //注册超时时间
    /**
     * Changeable: a register reply overwrites it with its seconds value times 1000, and it is the
     * delay for almost every retry alarm.
     */
    public static int TIME_OUT_GET = 20000; //long连接超时时间 服务器返回
    /**
     * Gates notifications: GET_MESSAGE_SUCCESS shows one and clears the flag, and only
     * REGISTER_SOCKET_SUCCESS or SOCKET_CLOSE set it again. So at most one notification appears
     * per registration or close.
     */
    public static boolean isNeedPush = true;
    /**
     * Starts true and flips to false only in doStart. onDestroy sets it back. Every runnable and
     * most handler cases check it, so work that is already queued stops once the service is
     * stopped.
     */
    public static boolean isStop = true;
    /**
     * 是否开启心跳检查
     */
    static boolean isStart_Check_Beat = false;
    /**
     * 是否开启消息循环接收
     */
    static boolean isStart_Get_Message = false;

    /**
     * Assigned on the connect thread and closed and nulled on the handler thread. The reader
     * thread compares its own captured reference against this field to notice that the socket was
     * replaced.
     */
    Socket mSocket;


    /**
     * Set only from a successful server-info response and cleared by clear(). A null value makes
     * createSocketRunnable fetch the info again instead of connecting.
     */
    PushServerInfo mPushServerInfo;
    /**
     * The code doStart posts when the service is already running. clear() resets it to 0, which
     * the handler's default branch ignores.
     */
    public static int alarmMsg = 0;

    static {
        //代码之前，只需要添加一次。
        System.setProperty("java.net.preferIPv4Stack", "true");
        // System properties apply to the whole JVM process, so every socket and address lookup in
        // the app favours IPv4 from here on, not only this service's.
        System.setProperty("java.net.preferIPv6Addresses", "false");
    }

    /**
     * The last parsed push message. The reader thread writes it, and showNotification reads this
     * field on the handler thread; it does not use msg.obj.
     */
    MessageModel mMessageModel = null;

    /**
     * The Handler is built without a Looper argument in a field initializer, so it binds to the
     * thread that constructs the service (the main thread). That serialises every state change
     * listed below.
     */
    protected Handler mHandler = new Handler() {
        // Counts heartbeats written since the last reply. A reply, or CHECK_BEAT_START, resets it
        // to 0.
        private int mCheckBeatNum = 0; //心跳超过2次则重连

        public void handleMessage(Message msg) {

            int what = msg.what;
            switch (what) {
                // A full reset (closes the socket and drops the server info), then a fresh
                // server-info fetch. It is ignored once the service has been stopped.
                case START_CONNECT:
                case RESTART_CONNECT:
                    if (isStop) {
                        return;
                    }
                    clear();
                    getPushServerInfo();
                    break;
                case STOP_CONNECT:
                    clear();
                    break;
                case GET_PUSH_SERVER_INFO_START:
                    getPushServerInfo();
                    break;
                // Any previous socket is closed first, which ends the old reader loop. The connect
                // runs on a new thread because it blocks for up to 10 s and network I/O is not
                // allowed on the main thread.
                case CREATE_SOCKET_START:
                    if (isStop) {
                        return;
                    }
                    closeSocket();
                    mHandler.removeCallbacks(createSocketRunnable);
                    new Thread(createSocketRunnable).start();
                    break;
                // A new socket invalidates every loop of the old connection. Both flags are reset
                // and all pending runnables are removed before registering 500 ms later; otherwise
                // stale heartbeats would write to the new socket.
                case CREATE_SOCKET_SUCCESS:
                    isStart_Check_Beat = false;
                    isStart_Get_Message = false;
                    mHandler.removeCallbacks(checkBeatRunnable);
                    mHandler.removeCallbacks(checkBeatRunnable2);
                    mHandler.removeCallbacks(registerRunnable);
                    mHandler.removeCallbacks(getMessageRunnable);
                    mHandler.removeCallbacks(sendMsgReportRunnable);
                    mHandler.postDelayed(registerRunnable, 500);
                    break;
                // Retries start again from the server-info fetch, TIME_OUT_GET later, without
                // clearing state first.
                case GET_PUSH_SERVER_INFO_FAILURE:
                case CREATE_SOCKET_FAILURE:
                    setAlarmManagerTime(GET_PUSH_SERVER_INFO_START, TIME_OUT_GET);
                    break;
                case REGISTER_SOCKET_START:
                    clear();
                    getPushServerInfo();
                    break;
                // Posted by parseMessage on the reader thread after a valid register reply. The
                // flag checks keep a duplicate reply from starting a second reader thread or a
                // second heartbeat chain.
                case REGISTER_SOCKET_SUCCESS:
                    isNeedPush = true;
                    if (isStop) {
                        return;
                    }
                    if (!isStart_Get_Message) {
                        //没有启动
                        isStart_Get_Message = true;
                        mHandler.removeCallbacks(getMessageRunnable);
                        new Thread(getMessageRunnable).start();//开启接收消息循环
                    }
                    if (!isStart_Check_Beat) {
                        //没有启动
                        isStart_Check_Beat = true;
                        mHandler.removeCallbacks(checkBeatRunnable);
                        mHandler.postDelayed(checkBeatRunnable, TIME_OUT_BEAT);
                    }
                    break;
                case REGISTER_SOCKET_FAILURE:
                    setAlarmManagerTime(RESTART_CONNECT, TIME_OUT_GET);
                    break;
                // Posted right after the register frame is written. It schedules a RESTART_CONNECT
                // alarm TIME_OUT_GET later, and any later setAlarmManagerTime call replaces that
                // alarm.
                case REGISTER_SOCKET_CHECK:
                    setAlarmManagerTime(RESTART_CONNECT, TIME_OUT_GET);
                    break;
                // Also the code parseMessage posts for frame types it does not recognise. With
                // both loops already running it does nothing.
                case GET_MESSAGE_START:
                    if (!isStart_Get_Message) {
                        //没有启动
                        isStart_Get_Message = true;
                        mHandler.removeCallbacks(getMessageRunnable);
                        new Thread(getMessageRunnable).start();//开启接收消息循环
                    }
                    if (!isStart_Check_Beat) {
                        //没有启动
                        isStart_Check_Beat = true;
                        mHandler.removeCallbacks(checkBeatRunnable);
                        mHandler.postDelayed(checkBeatRunnable, TIME_OUT_BEAT);
                    }
                    break;
                case GET_MESSAGE_SUCCESS:
                    // Only the first message after a registration or a close produces a
                    // notification; later ones are parsed but not shown until isNeedPush is set
                    // again.
                    if (isNeedPush) {
                        isNeedPush = false;
                        showNotification(mMessageModel);
                    }
                    break;
                case GET_MESSAGE_FAILURE:
                    break;
                case GET_MESSAGE_CHECK:

                    break;
                case SEND_REPORT_START:
                    // When PushHelper.actionOpenGame(null) returns false, the socket reference is
                    // dropped and a reconnect is scheduled. Otherwise the report runnable runs 5 s
                    // later.
                    if (!PushHelper.actionOpenGame(null)) {
                        mSocket = null;
                        setAlarmManagerTime(RESTART_CONNECT, TIME_OUT_GET);
                    } else {

                        mHandler.removeCallbacks(sendMsgReportRunnable);
                        mHandler.postDelayed(sendMsgReportRunnable, 1000 * 5);
                    }
                    break;
                case SEND_REPORT_SUCCESS:

                    break;
                case SEND_REPORT_FAILURE:

                    // Drops the socket reference and schedules a reconnect TIME_OUT_GET later.
                    mSocket = null;
                    setAlarmManagerTime(RESTART_CONNECT, TIME_OUT_GET);
                    break;
                case CHECK_BEAT_START:
                    // The counter resets even when the service is stopped, because the reset comes
                    // before the isStop check.
                    mCheckBeatNum = 0;
                    if (isStop) {
                        return;
                    }
                    if (!isStart_Check_Beat) {
                        //没有启动
                        isStart_Check_Beat = true;
                        mHandler.removeCallbacks(checkBeatRunnable);
                        mHandler.postDelayed(checkBeatRunnable, TIME_OUT_BEAT);
                    }
                    break;
                // Schedules the second heartbeat runnable. Its CHECK_BEAT_CHECK_2 shares the same
                // counter, and from there the chain continues with checkBeatRunnable.
                case CHECK_BEAT_START_2:
                    if (isStop) {
                        return;
                    }
                    mHandler.removeCallbacks(checkBeatRunnable2);
                    mHandler.postDelayed(checkBeatRunnable2, TIME_OUT_BEAT);
                    break;
                case CHECK_BEAT_SUCCESS:
                    // A heartbeat reply from the server: the count of unanswered beats drops to 0,
                    // and the next beat goes out TIME_OUT_BEAT later.
                    mCheckBeatNum = 0;
                    mHandler.removeCallbacks(checkBeatRunnable);
                    mHandler.postDelayed(checkBeatRunnable, TIME_OUT_BEAT);
                    break;
                case CHECK_BEAT_FAILURE:
                    break;
                case CHECK_BEAT_CHECK:
                case CHECK_BEAT_CHECK_2:
                    // Posted right after each heartbeat write, so the counter counts beats sent
                    // without a reply. Example: beats at 20 s, 40 s and 60 s with no reply give
                    // counts 1, 2 and 3. The third exceeds 2, so the connection is cleared and an
                    // alarm is set with 0, which means a TIME_OUT_GET delay.
                    if (mSocket != null && !isStop) {
                        mCheckBeatNum++;
                        if (mCheckBeatNum > 2) {
                            updateLog("连接死亡===.");

                            mCheckBeatNum = 0;
                            clear();
                            // A delay of 0 does not mean now: setAlarmManagerTime swaps any value
                            // of 0 or below for TIME_OUT_GET.
                            setAlarmManagerTime(RESTART_CONNECT, 0);
                        } else {
                            // beat again, answered or not; an answer re-posts the same beat
                            mHandler.removeCallbacks(checkBeatRunnable);
                            mHandler.postDelayed(checkBeatRunnable, TIME_OUT_BEAT);
                        }
                    }
                    break;
                case SOCKET_CLOSE:
                    // Re-enables notifications for the next connection, clears all state and sets
                    // a restart alarm TIME_OUT_GET later, since 0 is replaced.
                    isNeedPush = true;
                    updateLog("服务器端断开连接===close");
                    clear();
                    setAlarmManagerTime(RESTART_CONNECT, 0);
                    break;
                case UPDATE_LOG:
                    // obj is the log text passed through updateLog.
                    String content = (String) msg.obj;
                    LogDebugger.info(TAG, content);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Runs on its own thread. mSocket is assigned before connect, so isAlive reports false while
     * the connect is in progress. Any failure, including an unresolvable host, becomes
     * CREATE_SOCKET_FAILURE.
     */
    Runnable createSocketRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                return;
            }
            if (mPushServerInfo != null) {
                try {
                    mSocket = new Socket();
                    InetSocketAddress serverAddress = new InetSocketAddress(mPushServerInfo.getHost(),
                            mPushServerInfo.getPort());
                    mSocket.connect(serverAddress, 10000);
                    mSocket.setKeepAlive(true);
                    // Sets the read timeout for parseMessage's blocking reads, so the reader loop
                    // wakes every TIME_OUT_BEAT ms even when there is no traffic.
                    mSocket.setSoTimeout(TIME_OUT_BEAT);

                    sendMessage(CREATE_SOCKET_SUCCESS);
                    updateLog("PushControl SocketPushService Socket Create Success");
                } catch (Exception e) {
                    sendMessage(CREATE_SOCKET_FAILURE);
                    updateLog("PushControl SocketPushService CreateSocket Exception " + e.toString());
                }
            } else {
                // No server info, for example after clear(), so fetch it instead of connecting.
                getPushServerInfo();
            }
        }
    };
    /**
     * Posted on the handler, so it runs there. After a successful write, removeMessages keeps only
     * one pending CHECK_BEAT_CHECK. Any exception, including a null mSocket, schedules a restart
     * TIME_OUT_GET later.
     */
    Runnable checkBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                // Resetting the flag lets the next REGISTER_SOCKET_SUCCESS or GET_MESSAGE_START
                // start the heartbeat again after a restart.
                isStart_Check_Beat = false;
                return;
            }
            try {
                OutputStream os = mSocket.getOutputStream();
                byte[] sendBytes = MessageUtil.createCheckBeatMessage();
                os.write(sendBytes);
                os.flush();
                removeMessages(CHECK_BEAT_CHECK);
                sendMessage(CHECK_BEAT_CHECK);
                updateLog("检测心跳包 发送成功 " + new String(sendBytes, 0, sendBytes.length));
            } catch (Exception ex) {
                updateLog("检测心跳包 发送失败" + ex.getMessage());
                setAlarmManagerTime(RESTART_CONNECT, TIME_OUT_GET);
            }
        }
    };
    /**
     * Same write-and-count step, but it reports CHECK_BEAT_CHECK_2. The handler then re-posts
     * checkBeatRunnable, not this one.
     */
    Runnable checkBeatRunnable2 = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                isStart_Check_Beat = false;
                return;
            }
            try {
                OutputStream os = mSocket.getOutputStream();
                byte[] sendBytes = MessageUtil.createCheckBeatMessage();
                os.write(sendBytes);
                os.flush();
                removeMessages(CHECK_BEAT_CHECK_2);
                sendMessage(CHECK_BEAT_CHECK_2);
                updateLog("检测心跳包 发送成功2 " + new String(sendBytes, 0, sendBytes.length));
            } catch (Exception ex) {
                updateLog("检测心跳包 发送失败2" + ex.getMessage());
                setAlarmManagerTime(RESTART_CONNECT, TIME_OUT_GET);
            }
        }
    };
    Runnable getMessageRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                return;
            }
            // reads frame after frame off the main thread, until this socket is closed or replaced
            Socket socket = mSocket;
            // The loop ends when clear() resets the flag, when another socket, or null, is
            // assigned to mSocket, or when the service stops.
            while (isStart_Get_Message && socket == mSocket && !isStop) {
            try {
                // GET_MESSAGE_START is what the handler receives for an unrecognised frame type,
                // which keeps the loops going.
                parseMessage(GET_MESSAGE_START);
            } catch (SocketException e) {
                updateLog("getMessageRunnable.SocketException..............." + e.getMessage());
                // closeSocket() nulls mSocket when it closes an old socket, so a reader failing
                // because of a deliberate reconnect does not start yet another restart.
                if (socket == mSocket) {
                    sendMessage(SOCKET_CLOSE);
                }
                return;
            } catch (SocketTimeoutException e) {
                updateLog("getMessageRunnable.SocketTimeoutException..............." + e.getMessage());
                //超时不用立即开启连
            } catch (Exception e) {
                // Other errors, such as a null mSocket, do not end the loop; the while condition
                // decides whether to read again.
                updateLog("getMessageRunnable.Exception..............." + e.getMessage());
            }
            }
        }
    };
    /**
     * 发送通知反馈
     */
    Runnable sendMsgReportRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                return;
            }
            // Only reports success. The handler's SEND_REPORT_SUCCESS case does nothing else.
            sendMessage(SEND_REPORT_SUCCESS);
        }
    };
    /**
     * Runs on the handler thread 500 ms after the connect. It writes a register frame built from
     * the static clientid.
     */
    Runnable registerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                return;
            }
            try {


                OutputStream os = mSocket.getOutputStream();
                byte[] sendBytes = MessageUtil.createRegisterMessage(clientid);
                os.write(sendBytes);
                os.flush();
                updateLog("注册包 发送成功 " + new String(sendBytes, 0, sendBytes.length));
                // REGISTER_SOCKET_CHECK sets a restart alarm as a fallback. GET_MESSAGE_START
                // starts the reader thread that will receive the register reply; when that reply's
                // REGISTER_SOCKET_SUCCESS arrives, it finds the reader flag already set.
                sendMessage(REGISTER_SOCKET_CHECK);
                sendMessage(GET_MESSAGE_START);
            } catch (Exception ex) {
                updateLog("注册包 发送失败" + ex.getMessage());
                sendMessage(REGISTER_SOCKET_FAILURE);
            }
        }
    };

    int testid = 0;

    /**
     * getPushServerInfo uses this to skip a fetch while the current socket is still connected in
     * both directions.
     */
    public boolean isAlive() {
        return mSocket != null && !mSocket.isClosed() && mSocket.isConnected() && !mSocket.isInputShutdown() && !mSocket.isOutputShutdown();

    }

    /**
     * The catch only runs when mSocket was non-null, so the fallback close cannot dereference
     * null. The finally nulls the field in every case, which the reader thread relies on to tell a
     * deliberate close from a server-side one.
     */
    public void closeSocket() {
        try {
            if (mSocket != null) {
                mSocket.shutdownInput();
                mSocket.shutdownOutput();
                mSocket.close();
            }
        } catch (Exception e) {
            // 关闭失败时忽略
            try {
                mSocket.close();
            } catch (Exception ignored) {
            }
        } finally {
            mSocket = null;
        }
    }

    @Override
    public void onCreate() {
        // On a first start both onCreate and onStart (called by the default onStartCommand) run
        // doStart. The first call flips isStop and posts START_CONNECT; the second posts alarmMsg.
        super.onCreate();
        LogDebugger.info(TAG, " Service onCreate " + isStop);
        doStart();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        doStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * A stopped service starts cleanly with START_CONNECT. A running one replays the code left in
     * alarmMsg; 0 is a no-op, and so is any code the handler has no case for.
     */
    private void doStart() {
        LogDebugger.info(TAG, " Service do start " + isStop + " alarmMsg " + alarmMsg);
        if (isStop) {
            isStop = false;
            sendMessage(START_CONNECT);
        } else {
            sendMessage(alarmMsg);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        //系统回收
        isStop = true;
        sendMessage(STOP_CONNECT);
        LogDebugger.info(TAG, " Service destroyed");
    }

    /**
     * Only acts while running and while pushState is RESTART_CONNECT or 0. Setting isStop makes
     * the next doStart take the fresh-start path and post START_CONNECT. Once getPushServerInfo
     * has set pushState to GET_PUSH_SERVER_INFO_SUCCESS, this does nothing until pushState
     * changes.
     */
    public static void actionQuickReStart(Context context) {
        LogDebugger.info(TAG, " Service actionQuickStart " + isStop);
        if (!isStop && (pushState == RESTART_CONNECT || pushState == 0)) {
            isStop = true;
            actionStart(context);
        }
    }

    /**
     * Stores the code before starting, so the running service's doStart replays it. If the service
     * was stopped, doStart posts START_CONNECT first and then the stored code from onStart.
     */
    public static void actionReceiverStart(Context context, int msg) {
        LogDebugger.info(TAG, " Service actionReceiverStart " + msg);
        alarmMsg = msg;
        actionStart(context);
    }

    public static void actionStop(Context context) {
        Intent service = new Intent(context, SocketPushService.class);
        context.stopService(service);
    }

    public static void actionStart(Context context) {
        // EnvUtil gets the context before the service starts.
        EnvUtil.setApplicationContext(context);
        Intent service = new Intent(context, SocketPushService.class);
        context.startService(service);
    }

    /**
     * Static, so a value set through actionStart(context, id) is there without reading
     * preferences. When empty, getPushServerInfo reloads it from preferences.
     */
    static String clientid;

    public static void actionStart(Context context, String id) {
        // A null or empty id keeps the previous clientid but still starts the service. A non-empty
        // one is persisted so a restart in a new process can read it back.
        if (!StringUtils.isNull(id)) {
            clientid = id;
            SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = mgr.edit();
            editor.putString(Config.PUSH_CLIENTID_NAME, clientid);
            editor.commit();
        }
        actionStart(context);
    }

    /**
     * Starts at 0. Within this class it is only set when the server reports no available server,
     * and actionQuickReStart checks it.
     */
    public static int pushState = 0;

    /**
     * 获取pushServerInfo
     */
    public void getPushServerInfo() {
        updateLog("获取PushServer信息。。。。");
        if (StringUtils.isNull(clientid)) {
            clientid = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString(Config.PUSH_CLIENTID_NAME, "");
        }
        // An open, connected socket with known server info means nothing needs fetching.
        if (isAlive() && mPushServerInfo != null) {
            updateLog("获取PushServer信息  服务已经启动");
        } else if (!StringUtils.isNull(clientid)) {
            updateLog("获取PushServer信息  clientid " + clientid);
            String encryptedData = "";
            JSONObject dataJson = new JSONObject();
            try {
                // Seconds, not milliseconds: 12345678 ms becomes "12345".
                dataJson.put("_t", System.currentTimeMillis() / 1000 + "");
                dataJson.put("_c", clientid + "");
                encryptedData = DESUtil.Des3(dataJson.toString());
            } catch (Exception e) {
                updateLog("创建 dataJson Exception" + e.toString());
            }

            // An encryption failure leaves encryptedData empty, so the request is skipped and a
            // fetch failure is posted instead.
            if (!StringUtils.isNull(encryptedData)) {
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                params.add(new BasicNameValuePair("_d", encryptedData));

                GLRequestExecutor.doAsync(new BaseRequest(RequestConstant.getPushServerInfo(), GLRequest.POST, params) {

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(GLException exception) {
                        sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
                        updateLog("获取PushServer信息  网络失败" + exception.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        updateLog("获取PushServer信息  网络成功");

                        try {
                            final JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
                            final int ret = json.optInt("ret");
                            switch (ret) {
                                case -1://未提供可用服务器 已经断开的话循环获取
                                    pushState = GET_PUSH_SERVER_INFO_SUCCESS;
                                    // Both this alarm and the one set by
                                    // GET_PUSH_SERVER_INFO_FAILURE carry the same code with the
                                    // same PendingIntent, so the later one replaces this one.
                                    setAlarmManagerTime(GET_PUSH_SERVER_INFO_START, TIME_OUT_GET);
                                    sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
                                    updateLog("获取PushServer信息  未提供可用服务器 已经断开的话循环获取");
                                    break;
                                case 1://获取信息正常
                                    String host = json.optString("host");
                                    int port = json.optInt("port");
                                    String id = json.optString("id");
                                    PushServerInfo pushServerInfo = new PushServerInfo();
                                    pushServerInfo.setHost(host);
                                    pushServerInfo.setPort(port);
                                    pushServerInfo.setId(id);
                                    // Stored before CREATE_SOCKET_START is posted, so the connect
                                    // thread finds it non-null.
                                    mPushServerInfo = pushServerInfo;
                                    sendMessage(CREATE_SOCKET_START);
                                    break;
                            }
                        } catch (Exception e) {
                            sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
                            updateLog("获取PushServer信息  json消息体解析失败" + e.toString());
                        }
                    }
                });
            } else {
                updateLog("clientid不能为空");
                sendMessage(GET_PUSH_SERVER_INFO_FAILURE);

            }
        } else {
            updateLog("clientid == null");
            sendMessage(STOP_CONNECT);
        }
    }

    /**
     * 设置AlarmManager
     *
     * @param startMessage 闹钟触发后发送给服务的消息
     * @param testTime     延迟毫秒数，不大于0时使用TIME_OUT_GET
     */
    public void setAlarmManagerTime(int startMessage, int testTime) {
        Intent intent = new Intent(PushReceiver.ALARM_ACTION);
        intent.putExtra("alarmMsg", startMessage);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // getBroadcast with FLAG_CANCEL_CURRENT creates the PendingIntent, so the null check is
        // defensive; no alarm is set when it is null.
        if (sender != null) {
            if (alarmMgr == null) {
                alarmMgr = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
            }
            long time = testTime <= 0 ? TIME_OUT_GET : testTime;
            try {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
                LogDebugger.info(TAG, "setAlarmManagerTime alarmMsg " + startMessage + " time " + time);
            } catch (Exception e) {
                updateLog("setAlarmManagerTime Exception" + e.toString());
            }
        }
    }

    /**
     * Resetting the flags lets the next registration restart both loops. Nulling the server info
     * forces a new fetch. Resetting alarmMsg stops a later doStart from replaying an old code.
     */
    public void clear() {
        LogDebugger.info(TAG, "clear.........................");
        isStart_Check_Beat = false;
        isStart_Get_Message = false;
        closeSocket();
        mPushServerInfo = null;
        alarmMsg = 0;
    }

    /**
     * Callable from any thread; the message is handled on mHandler's looper.
     */
    protected final void sendMessage(int what) {
        Message msg = mHandler.obtainMessage(what);
        mHandler.sendMessage(msg);
    }

    protected final void sendMessage(int what, Object object) {
        Message msg = mHandler.obtainMessage(what, object);
        mHandler.sendMessage(msg);
    }

    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }


    /**
     * A null argument falls back to the last parsed message. Besides the notification it also
     * calls Config.displayMessage and vibrates for 1000 ms.
     */
    final void showNotification(MessageModel messageModel) {
        if (messageModel == null) {
            messageModel = mMessageModel;
        }
        if (messageModel != null) {
            String title = messageModel.getTitle();
            String content = messageModel.getContent();
            showNotification(title, content);
            Config.displayMessage(getBaseContext(), content);

            VibrateUtil.Vibrate(getBaseContext(), 1000);
        } else {
            updateLog("showNotification失败  MessageModel==null " + (messageModel == null));
        }
    }

    final void showNotification(String title, String content) {

        // The key is title plus content, so repeats of the same text reuse one id and update one
        // notification. Example: the first "A"+"B" with push_nid at 10 gets id 11 and count 1; a
        // repeat gets id 11 and count 2, shown as "B (2条)"; new text gets 12.
        int nid = getPushMsgNId(getApplicationContext(), title + content);//NID
        int num = getPushMsgCount(getApplicationContext(), title + content) + 1;//count
        // Storing the id right after reading it moves push_nid forward, so the next new text gets
        // a different id.
        setPushMsgNId(getApplicationContext(), title + content, nid);
        setPushMsgCount(getApplicationContext(), title + content, num);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(getApplicationContext().getApplicationInfo().icon, title, System.currentTimeMillis()); // 创建通知


        Intent clearIntent = new Intent(PushReceiver.CLEAR_ACTION);
        clearIntent.putExtra(PUSH_TITLE, title);
        clearIntent.putExtra(PUSH_CONTENT, content);
        // Using nid as the request code keeps each text's delete and open intents separate.
        // Otherwise one FLAG-less getBroadcast would reuse the other's extras.
        PendingIntent   clearPendingIntent = PendingIntent.getBroadcast(SocketPushService.this, nid, clearIntent, 0);
        notification.deleteIntent = clearPendingIntent;

        Intent intent = new Intent(PushReceiver.START_GAME_ACTION);
        intent.putExtra(PUSH_TITLE, title);
        intent.putExtra(PUSH_CONTENT, content);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), nid, intent, 0);
        notification.setLatestEventInfo(getApplicationContext(), title, content + " (" + num + "条)", pendingIntent);
        notification.number = num;
        // Replaces every flag with auto-cancel, so tapping the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(nid, notification);

    }

    /**
     * Returns 0 for an empty key or a text not yet stored.
     */
    public static int getPushMsgCount(Context context, String key) {
        int count = 0;
        if (!StringUtils.isNull(key)) {
            SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
            count = mgr.getInt(key, 0);
        }
        return count;
    }

    public static void setPushMsgCount(Context context, String key, int count) {
        if (!StringUtils.isNull(key)) {
            SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = mgr.edit();
            editor.putInt(key, count);
            editor.commit();
        }
    }

    /**
     * The highest notification id handed out so far. It defaults to 10, so the first new text gets
     * 11.
     */
    public static int getCurrentPushNId(Context context) {
        SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
        int nid = mgr.getInt("push_nid", 10);
        return nid;
    }

    public static void setCurrentPushNId(Context context, int nid) {
        SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mgr.edit();
        editor.putInt("push_nid", nid);
        editor.commit();
    }

    /**
     * Per-text ids live under the text plus the "push_nid" suffix. -1 marks an unseen text, which
     * gets the current id plus one without storing it. An empty key returns 10.
     */
    public static int getPushMsgNId(Context context, String key) {
        int nid = 10;
        if (!StringUtils.isNull(key)) {
            key += "push_nid";
            SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
            nid = mgr.getInt(key, -1);
            if (nid < 0) {
                //不存在 增量nid
                nid = getCurrentPushNId(context);
                nid++;
            }
        }
        return nid;
    }

    public static void setPushMsgNId(Context context, String key, int nid) {

        if (!StringUtils.isNull(key)) {
            key += "push_nid";
            SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = mgr.edit();
            editor.putInt(key, nid);
            // push_nid is committed through its own editor and only ever grows, so reusing an
            // older id never lowers it.
            int gNid = getCurrentPushNId(context);

            if (gNid < nid) {
                //不存在 增量nid
                setCurrentPushNId(context, nid);
            }
            editor.commit();
        }
    }

    public static void resetMsgCount(Context context, String title, String content) {
        if (title != null && content != null) {
            // The "" + title + content key matches the title + content key showNotification uses.
            // The stored id stays, so the next notification for this text reuses it and counts
            // from 1.
            setPushMsgCount(context, "" + title + content, 0);
        }
    }

    public static boolean getIsNeedPush(Context context) {
        SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
        // Besides reading the stored value (default true), this overwrites the static flag the
        // handler uses.
        isNeedPush = mgr.getBoolean("isNeedPush", true);
        return isNeedPush;
    }

    public static void setIsNeedPush(Context context, boolean ifNeedPush) {
        isNeedPush = ifNeedPush;
        SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mgr.edit();
        editor.putBoolean("isNeedPush", isNeedPush);
        editor.commit();
    }

    /**
     * Goes through the handler so that worker threads can log.
     */
    public void updateLog(String log) {
        sendMessage(UPDATE_LOG, log);
    }

    /**
     * 从Socket读取一条消息并按消息类型分发
     *
     * @param msg 未识别的消息类型时发送的消息
     * @throws Exception
     */
    public void parseMessage(int msg) throws Exception {

        InputStream in = mSocket.getInputStream();
        byte[] received = new byte[1];
        // Breaking out of this labelled block on end of stream skips decoding and dispatch.
        to:
        {

            int length = in.read(received);
            // read on a one-byte array blocks until it gets one byte, the stream ends (-1), the
            // read times out, or the socket fails.
            if (length == -1) {
                //如果客户端断开连接会收到-1，要重新连接
                updateLog("服务器断开连接。。。。");
                // Clearing the flag ends the reader loop after this call returns.
                isStart_Get_Message = false;
                sendMessage(SOCKET_CLOSE);
                break to;
            }
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bs.write(received, 0, received.length);
            boolean itsOver = true;
            if (MessageUtil.isMessageStart(received)) {
                itsOver = false;
            } else {
                itsOver = true;
            }
            // 以开始符起始的消息一直读到结束符
            while (!itsOver) {

                int len = in.read(received);
                if (len == -1) {
                    //如果客户端断开连接会收到-1，要重新连接
                    updateLog("服务器断开连接。。。。");
                    isStart_Get_Message = false;
                    sendMessage(SOCKET_CLOSE);
                    break to;
                }

                bs.write(received, 0, len);
                if (MessageUtil.isMessageEnd(received)) {
                    itsOver = true;
                    break;
                }
            }
            byte[] bytes = bs.toByteArray();
            int readMessageType = MessageUtil.readMessageType(bytes);
            updateLog("readMessageType " + readMessageType);
            if (readMessageType == MessageUtil.TYPE_BEAT) {
                // 心跳包
                updateLog("检测心跳包成功 ");
                sendMessage(CHECK_BEAT_SUCCESS);
            } else if (readMessageType == MessageUtil.TYPE_MESSAGE) {
                // 推送消息
                if ((mMessageModel = MessageUtil.readMessage(bytes)) != null) {
                    updateLog("获取消息 成功" + new String(bytes, 0, bytes.length));
                    sendMessage(GET_MESSAGE_SUCCESS, mMessageModel);
                } else {
                    updateLog("获取消息 失败 in2b " + new String(bytes, 0, bytes.length));
                    sendMessage(GET_MESSAGE_FAILURE);
                }
            } else if (readMessageType == MessageUtil.TYPE_REGISTER_REPLY) {
                // 注册应答
                if (MessageUtil.checkRegisterMessage(bytes)) {
                    if (bytes.length > MessageUtil.HEADER_LENGTH) {
                        // Reads the slice that starts at HEADER_LENGTH with length bytes.length -
                        // 17 as a number of seconds.
                        String gTime = new String(bytes, MessageUtil.HEADER_LENGTH, bytes.length - 15 - 1 - 1);
                        //超时的秒
                        try {
                            // Example: "30" becomes 30000 ms. Non-numeric text falls back to
                            // 20000. The value is static, so later alarms in any instance use it.
                            TIME_OUT_GET = Integer.parseInt(gTime) * 1000;
                        } catch (Exception e) {
                            TIME_OUT_GET = 20 * 1000;
                        }

                    }

                    updateLog("注册成功 " + new String(bytes, 0, bytes.length) + " TIME_OUT_GET = " + TIME_OUT_GET);
                    sendMessage(REGISTER_SOCKET_SUCCESS);
                } else {
                    updateLog("注册失败   " + bytes.length + " " + new String(bytes, 0, bytes.length));
                    sendMessage(REGISTER_SOCKET_FAILURE);
                }
            } else {
                // For a reader thread this is GET_MESSAGE_START, which does nothing while both
                // loops run.
                sendMessage(msg);
            }

        }
    }
}
