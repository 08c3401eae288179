/*
 * Static entry points for a game SDK: push id storage, first-run device report and activation,
 * SMS-code phone verification, in-game payment and screenshot sharing. Payment keeps its arguments
 * in package-level static fields guarded by a state flag. payInGame asks the server for a pay
 * router, and the response is handed to PayHandler on the main looper, which reads those same
 * fields. SMS verification needs two calls in order: requestSmsCode records the phone number in
 * mPhoneNumber, and validateSmsCode refuses any number that does not match it. Activation keeps an
 * "active" flag in the "gamelive" preferences, and the report and activation requests are sent on
 * each call until the server confirms.
 */
package com.nornetia.gameplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.nornetia.gameplus.api.callback.GLPushIdUpdateCB;
import com.nornetia.gameplus.api.impl.network.GLHttpRequest;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.PhoneNumberValidator;
import com.nornetia.gameplus.impl.ScreenShot;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.EnvUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.PhoneInfoUtil;
import com.nornetia.gameplus.util.PhoneNumberCheckUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;
import com.quararex.woa.android.OpenAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GamePlus对外暴露的接口类。
 *
 */
public class GamePlus
{
    /**
     * 获取保存的推送cid，只获取不更新。
     *
     */
    public static String getPushId(Context context)
    {
        // Stays empty when context is null, so callers get "" rather than null; "" is also
        // returned when no id has been stored yet.
        String clientId = "";

        if (context != null)
        {
            // 从配置文件中获取保存的推送cid
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            clientId = preference.getString(Config.PUSH_CLIENTID_NAME, "");
        }

        return clientId;
    }

    /**
     * 获取或者更新手机的推送clientId，并保存到配置文件中。
     * <p>1、强制更新或者保存的cid为空时，重新创建cid，通过{@link GLPushIdUpdateCB#onHasUpdate(String)}通知。
     * <p>2、不需要更新，在callback中回调通知。{@link GLPushIdUpdateCB#onNoUpdate(String)}
     * <p>3、context为空时，在callback中回调通知：{@link GLPushIdUpdateCB#onError(String)}
     *
     * @param context 应用内的一个context。
     * @param isFinish 是否强制更新
     * @param callback callback
     * @see GLPushIdUpdateCB
     */
    public static void initPushId(Context context, boolean isFinish, GLPushIdUpdateCB callback)
    {
        // A null context is reported through onError and nothing is stored; with a null callback
        // the method simply returns.
        if (null == context)
        {
            if (callback != null)
            {
                callback.onError("Context == null");
            }
            return;
        }

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        String cid = "";

        // isFinish forces a new id even when one is already saved, and the new id is always
        // reported as onHasUpdate.
        if (isFinish)
        {
            // 1强制更新cid，
            cid = IMEIUtil.createPushId(context);

            if (callback != null)
            {
                callback.onHasUpdate(cid);
            }
        }
        else
        {
            // 2、保存的cid为空时才需要更新
            cid = preference.getString(Config.PUSH_CLIENTID_NAME, "");
            // StringUtils.isNull decides whether the saved id counts as missing; a missing id is
            // regenerated and reported as an update, otherwise the saved id goes to onNoUpdate
            // unchanged.
            if (StringUtils.isNull(cid))
            {
                // 从配置文件中获取保存的推送cid, 为空从新创建
                cid = IMEIUtil.createPushId(context);

                if (callback != null)
                {
                    callback.onHasUpdate(cid);
                }
            }
            else
            {
                if (callback != null)
                {
                    callback.onNoUpdate(cid);
                }
            }
        }

        // Each of the three branches reaches this write, including the unchanged case, so the
        // preference holds the id that was just reported; commit writes synchronously before the
        // method returns.
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Config.PUSH_CLIENTID_NAME, cid);
        editor.commit();
    }

    /**
     * 玩家刚进入游戏时调用，未激活时激活游戏。
     *
     * @param activity 上下文信息
     * @throws IllegalArgumentException
     *         Parameter is wrong.
     */
    public static void loginToGPlus(Activity activity)
    {
        if (activity == null)
        {
            throw new IllegalArgumentException("Parameter is wrong.");
        }

        // Application context and market code are initialised before activation, the same setup
        // payInGame and the SMS methods perform before their own requests.
        EnvUtil.setApplicationContext(activity);
        ManifestUtil.initMarketCode(activity);

        GLGameActivator.activate(activity);
    }

    /**
     * Arguments of the latest payInGame call, kept static because PayHandler and PayResultListener
     * read them later, after the router response arrives; each call overwrites all of them.
     */
    static Context context;
    static String phoneNumber;
    static String ordersn;
    static String notifyUrl;
    static float rmb;
    static String itemName;
    static String extend;
    static PayCallback callback;

    /**
     * state is STATE_PAY from sending the router request until onSuccess or onFailure sets it back
     * to STATE_IDLE, so only one router request is outstanding at a time.
     */
    private static final int STATE_PAY = 1;
    private static final int STATE_IDLE = 0;
    static int state = STATE_IDLE;

    /**
     * 用户在游戏内点击充值按钮，触发这个方法进行充值。 充值成功之后，通过 {@link PayCallback#onResult(boolean,String,String)} 进行回调。
     *
     * @see {@link #requestSmsCode(Context, String, RequestSMSCallback)}
     *
     * @param context 游戏的上下文，不能为空。
     * @param phoneNumber 用户的手机号。不能为空。
     * @param ordersn 游戏方生成的订单号。不能为空。
     * @param notifyUrl 游戏回调接口。支付结果通知的地址。不能为空。
     * @param rmb 金额 。不能为负数。单位为元，例如0.1、4.18。
     * @param itemName 商品名称。不能为空。
     * @param extend 游戏备注信息。
     * @param callback  {@link PayCallback}
     * @throws IllegalArgumentException
     *          Paramter is wrong.
     *
     */
    public static void payInGame(Context context, String phoneNumber, String ordersn, String notifyUrl,
        float rmb, String itemName, String extend, PayCallback callback)
    {
        // extend and callback are not checked here, and an rmb of exactly 0 passes the check.
        if (context == null || phoneNumber == null || ordersn == null || notifyUrl == null
            || rmb < 0 || itemName == null || itemName.length() <= 0)
        {
            throw new IllegalArgumentException("Parameter is wrong.");
        }

        EnvUtil.setApplicationContext(context);
        ManifestUtil.initMarketCode(context);

        // Fields are stored before the state check, so a call made while a router request is
        // pending sends nothing new but replaces the values that PayHandler will use when the
        // pending response arrives.
        GamePlus.context = context;
        GamePlus.phoneNumber = phoneNumber;
        GamePlus.ordersn = ordersn;
        GamePlus.notifyUrl = notifyUrl;
        GamePlus.rmb = rmb;
        GamePlus.itemName = itemName;
        GamePlus.extend = extend;
        GamePlus.callback = callback;

        if (state != STATE_PAY)
        {
            state = STATE_PAY;

            // The same method value goes into both the signature and the router URI.
            String method = "1000";
            String marketCode = ManifestUtil.getMarketCode();

            // SignUtil.sign receives the values in a different order from getPayRouter below; rmb
            // is turned to text the same way for both, e.g. 4.18f gives "4.18".
            String opensslMd5 = SignUtil.sign(GamePlus.phoneNumber, method, marketCode,
                GamePlus.extend, GamePlus.itemName, String.valueOf(GamePlus.rmb), GamePlus.notifyUrl,
                GamePlus.ordersn);

            String routerUri = RequestConstant.getPayRouter(method, marketCode, GamePlus.phoneNumber,
                GamePlus.ordersn, GamePlus.itemName, GamePlus.notifyUrl, String.valueOf(GamePlus.rmb),
                GamePlus.extend, opensslMd5);

            // The response is not parsed here; it is posted to payHandler so that its JSON
            // parsing, toasts and activity starts run on the main looper.
            GLRequestExecutor.doAsync(new GLHttpRequest(routerUri)
            {
                @Override
                protected void onSuccess(String responseSuccess)
                {
                    // Reset first, so a new payInGame call can send its request while this
                    // response is still queued for PayHandler.
                    state = STATE_IDLE;
                    if (Assembly.showDebugLog)
                    {
                        LogDebugger.info("getPayRouter onSucess method", responseSuccess);
                    }

                    if (!StringUtils.isNull(responseSuccess))
                    {

                        Message msg = new Message();
                        msg.what = MSG_PAY;
                        msg.obj = responseSuccess;
                        GamePlus.payHandler.sendMessage(msg);

                    }
                }

                @Override
                protected void onFailure(String errorResponseMessage)
                {
                    state = STATE_IDLE;
                    // Network failure is reported with code "1" and the same text PayHandler uses,
                    // but without a toast.
                    GamePlus.callback.onResult(false, "1", "未成功购买。");
                }

            });
        }

    }

    /**
     * 支付回调接口。
     *
     */
    public interface PayCallback
    {
        /**
         * 返回是否支付成功的信息。
         * @param success 是否成功。true为成功，false为失败。
         * @param code 返回码。
         * 	“0”，代表购买成功。
         *  “1”，代表未成功购买。
         * @param description 返回文本。当success为true的时候，返回文本为“购买成功”，为false的时候，会返回失败码对应的描述文本。
         */
        public void onResult(boolean success, String code, String description);
    }

    /**
     * Built on the main looper when the class is first initialised; MSG_PAY is the only what value
     * PayHandler acts on.
     */
    static Handler payHandler = new PayHandler(Looper.getMainLooper());
    static final int MSG_PAY = 100;

    /**
     * Phone number accepted by the last requestSmsCode, and the one validateSmsCode compares
     * against. It is cleared at the start of every request, so a call that fails its checks or
     * throws also drops the earlier number.
     */
    private static String mPhoneNumber = "";

    /**
     * 请求验证短信。方法采用回调的方法，会返回回调是否成功。
     * 调用此方法会先设置OpenAPI的appId并初始化OpenAPI。
     * @param context 游戏上下文。
     * @param phoneNumber 用户该游戏在官网上注册的手机号。不能为空。
     * @param callback 开发者用来更新游戏操作的回调方法。不能为空。
     * @throws IllegalArgumentException
     *          Paramter is wrong.
     */
    public static void requestSmsCode(Context context, String phoneNumber, RequestSMSCallback callback)
    {
        mPhoneNumber = "";
        if (context == null || phoneNumber == null || callback == null)
        {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // A blank number gets code "3" and one rejected by PhoneNumberCheckUtil gets "4"; both
        // return before OpenAPI is set up, leaving mPhoneNumber empty.
        if (phoneNumber.trim().length() == 0)
        {
            callback.onResult(false, "3", "请输入注册手机号。");
            return;
        }
        else if (!PhoneNumberCheckUtil.isValid(phoneNumber))
        {
            callback.onResult(false, "4", "手机号格式错误，请重新输入。");
            return;
        }

        // Recorded only once both checks pass, before the request itself is sent.
        mPhoneNumber = phoneNumber;

        // OpenAPI is given its app id before init; validateSmsCode repeats the same two calls, so
        // either method can run first in a process.
        OpenAPI.setAppId("YOUR_OPENAPI_APP_ID");
        OpenAPI.init(context);
        EnvUtil.setApplicationContext(context);
        ManifestUtil.initMarketCode(context);

        PhoneNumberValidator.requestSmsCode(context, phoneNumber, callback);
    }

    /**
     * 设置是否开启Log信息。
     * @param flag 如果为true，表示开启Log信息，为false，表示关闭Log信息。
     */
    public static void setLogEnabled(boolean flag)
    {
        // Static flag read at log sites such as the pay router and activation callbacks in this
        // class.
        Assembly.showDebugLog = flag;
    }

    /**
     * 发布模式
     *
     * @param release true是Release，false为Debug
     */
    public static void setReleaseEnvironment(boolean release)
    {
        // Only the static Config domains change; PayHandler reads WEB_DOMAIN when it builds the H5
        // pay URL, so a switch affects the next pay response it handles.
        if (release)
        {
            Config.DOMAIN = "http://api.gameservice.example";
            Config.WEB_DOMAIN = "http://api.gameservice.example";
        }
        else
        {
            Config.DOMAIN = "http://qa.gameservice.example";
            Config.WEB_DOMAIN = "http://qa.gameservice.example";
        }
    }

    /**
     * Sends the device report and the activation request and records a confirmed activation in
     * preferences; every member is static and the constructor is private.
     */
    static class GLGameActivator
    {
        /**
         * Message what value posted once the server confirms activation; mHandler ignores any
         * other value.
         */
        private static final int ACTIVATE_SUCCESS = 0;

        /**
         * Opened lazily from the first activity passed to activate and reused afterwards; mHandler
         * writes through editor, which activate sets before any request can complete.
         */
        private static SharedPreferences preferences;

        static SharedPreferences.Editor editor;

        // stores the active state once activation succeeded
        static Handler mHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message message)
            {
                switch (message.what)
                {
                    case ACTIVATE_SUCCESS:
                        editor.putBoolean("active", true).commit();
                        break;

                    default:
                        break;
                }
            }
        };

        // reports the device info and activates the game if not yet active
        public static void activate(final Activity activity)
        {
            if (preferences == null || editor == null)
            {
                preferences = activity.getSharedPreferences("gamelive", Context.MODE_PRIVATE);
                editor = preferences.edit();
            }

            // get the status in the sp.
            boolean isActive = preferences.getBoolean("active", false);

            // While the flag is false, every activate call sends both the device report and the
            // activation request again.
            if (!isActive)
            {
                Map<String, String> map = PhoneInfoUtil.getInfo(activity);
                JSONObject json = new JSONObject();

                // data stays empty if building the JSON throws, and then the device report is
                // skipped while the activation request still goes out.
                String data = "";
                try
                {
                    // Missing map entries are sent as empty strings, and several keys are renamed,
                    // e.g. "version" goes out as "systemVersion", "operator" as "merchant" and
                    // "phonemum" as "phoneNumber".
                    Object obj = map.get("model");
                    json.put("model", (obj == null) ? "" : obj);

                    obj = map.get("version");
                    json.put("systemVersion", (obj == null) ? "" : obj);

                    obj = map.get("operator");
                    json.put("merchant", (obj == null) ? "" : obj);

                    obj = map.get("cpu");
                    json.put("cpu", (obj == null) ? "" : obj);

                    obj = map.get("deviceid");
                    json.put("deviceId", (obj == null) ? "" : obj);

                    obj = map.get("sdmaxmemory");
                    json.put("storage", (obj == null) ? "" : obj);

                    obj = map.get("ram");
                    json.put("ram", (obj == null) ? "" : obj);

                    obj = map.get("metrics");
                    json.put("metrics", (obj == null) ? "" : obj);

                    obj = map.get("phonemum");
                    json.put("phoneNumber", (obj == null) ? "" : obj);

                    obj = map.get("mac");
                    json.put("mac", (obj == null) ? "" : obj);

                    obj = map.get("ip");
                    json.put("ipAddress", (obj == null) ? "" : obj);

                    data = json.toString();

                }
                catch (Exception e)
                {

                }
                if (!StringUtils.isNull(data))
                {
                    LogDebugger.info("getMobileDatas dJson ", data);

                    // Posts type, data and a signature over data and "android"; the response to
                    // the report is not read.
                    ArrayList<NameValuePair> mobileDataParams = new ArrayList<NameValuePair>(1);

                    mobileDataParams.add(new BasicNameValuePair("type", "android"));
                    mobileDataParams.add(new BasicNameValuePair("data", data));

                    String aSign = SignUtil.sign(data, "android");
                    mobileDataParams.add(new BasicNameValuePair("sign", aSign));

                    GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getMobileDatas(), GLRequest.POST,
                        mobileDataParams));
                }

                // if not activate, activate the game
                String imei = IMEIUtil.getImei(activity);

                // The activation request is signed over the IMEI alone and does not depend on
                // whether the device report was sent.
                String aSign = SignUtil.sign(imei);

                String routerUrl = RequestConstant.getActivateUri(imei, aSign);

                GLRequestExecutor.doAsync(new GLHttpRequest(routerUrl)
                {
                    @Override
                    protected void onSuccess(String responseSuccess)
                    {
                        if (Assembly.showDebugLog)
                        {
                            LogDebugger.info("activate responseSuccess success!", responseSuccess);
                        }

                        // Activation counts as confirmed only when errcode is the string "0" and
                        // rspb is "ok"; any other reply or a failure leaves the flag false, so the
                        // next activate call retries.
                        if (!StringUtils.isNull(responseSuccess))
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(responseSuccess);
                                String errcode = (String) jsonObject.get("errcode");
                                if ("0".equals(errcode))
                                {
                                    String rspb = (String) jsonObject.get("rspb");

                                    if ("ok".equals(rspb))
                                    {
                                        // The flag is written by mHandler on the main looper, not
                                        // inside this callback.
                                        mHandler.sendEmptyMessage(ACTIVATE_SUCCESS);
                                        return;
                                    }

                                }

                            }
                            catch (JSONException e)
                            {
                                LogDebugger.info("activate error!", e.toString());
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorResponseMessage)
                    {
                        if (Assembly.showDebugLog)
                        {
                            LogDebugger.info("activate error!", errorResponseMessage);
                        }

                    }

                });

            }

        }

        // no instance of this single class
        private GLGameActivator()
        {

        }
    }

    /**
     * 请求验证短信的回调接口。
     *
     */
    public interface RequestSMSCallback
    {
        /**
         * 返回是否请求成功的信息。
         *
         * @param success
         *            请求是否发送成功。true为发送成功，false为发送失败。
         * @param code
         *            返回码。
         *            <p>
         *            “3”，传入手机号为空。请求失败。
         *            <p>
         *            “4”，手机号格式错误。请求失败。
         *
         * @param description  这个是对code进行解释的一段文本信息，例如“请输入注册手机号。”或“手机号格式错误，请重新输入。”。
         */
        public void onResult(boolean success, String code, String description);
    }

    /**
     * 验证回调接口。
     *
     */
    public interface ValidateCallback
    {
        /**
         * 返回是否验证成功的信息。
         *
         * @param success
         *            是否验证成功。true为验证成功，false为验证失败。
         * @param code
         *            返回码。
         *            “2”，验证码为空。请输短信中的验证码。
         *            “3”，验证码位数错误。
         *            “5”，请先获取短信验证码。
         * @param description
         *            这个是对返回码中的描述信息。
         */
        public void onResult(boolean success, String code, String description);

    }

    /**
     * Shares the screenshot with no extra text.
     */
    public static void shareScreenShot(Activity activity)
    {
        shareScreenShot(activity, null);
    }

    /**
     * 分享截屏。
     *
     * @param activity 当前screen的{@link Activity}。
     */
    public static void shareScreenShot(Activity activity, String content)
    {
        // The file is named by the current millisecond timestamp plus ".jpg" in the configured
        // screenshot directory.
        File dir = Config.FILE_SHOT_FILES;

        long timestamp = new Date().getTime();

        File file = new File(dir, timestamp + ".jpg");

        ScreenShot.shoot(activity, file);

        // Success of ScreenShot.shoot is judged only by whether the file exists afterwards.
        if (!file.exists())
        {
            ToastUtil.showMessage(activity, "截屏过程失败了。");
            return;
        }
        else
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");

                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");

                if (content != null)
                {
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, "分享"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 验证用户是否能够购买。
     * 方法采用回调的方法，会返回回调是否成功。
     * <p></p>
     * 本方法一定要在{@link #requestSmsCode(android.content.Context, String, RequestSMSCallback)}之后调用，
     * 此方法通过回调的方法反馈信息。<p></p>
     *
     * @see #requestSmsCode(android.content.Context, String, RequestSMSCallback)
     *
     * @param context 游戏上下文。<strong>不能为空</strong>。
     * @param phoneNumber 用户该游戏在官网上注册的手机号，必须与前面的注册号码一致。<strong>不能为空</strong>。
     * @param smsCode 用户接受短信的验证码，至少6位。<strong>不能为空</strong>。
     * @param callback 验证是否成功的回调。<strong>不能为空</strong>。
     * @throws IllegalArgumentException
     *          Paramter is wrong.
     */
    public static void validateSmsCode(Context context, String phoneNumber, String smsCode,
        ValidateCallback callback)
    {
        // Null arguments throw, while content problems are reported through the callback with
        // codes "2", "3" and "5".
        if (context == null || (smsCode == null || callback == null) || phoneNumber == null)
        {
            throw new IllegalArgumentException("Parameter is wrong.");
        }

        // Checks run in order: a blank code gives "2", fewer than six characters gives "3", e.g.
        // "12345" fails here, and length is counted before trimming, so " 12345" passes.
        if (smsCode.trim().length() == 0)
        {
            callback.onResult(false, "2", "请输入短信中的验证码。");

            return;
        }
        if (smsCode.length() < 6)
        {
            callback.onResult(false, "3", "验证码位数错误，请重新输入。");
            return;
        }

        // An empty value means no requestSmsCode has succeeded since the last reset; a number that
        // differs from the requested one is refused the same way.
        if ("".equals(mPhoneNumber) || !phoneNumber.equals(mPhoneNumber))
        {
            callback.onResult(false, "5", "请先获取短信验证码。");
            return;
        }

        OpenAPI.setAppId("YOUR_OPENAPI_APP_ID");
        OpenAPI.init(context);
        EnvUtil.setApplicationContext(context);
        ManifestUtil.initMarketCode(context);

        PhoneNumberValidator.validateSmsCode(context, smsCode, callback);

    }
}
