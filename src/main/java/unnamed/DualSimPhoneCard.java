/*
 * Drives one SIM slot of a dual-SIM phone by calling slot-specific hidden telephony, SMS and
 * subscriber-info methods through reflection. The constructor looks up the telephony, SMS and
 * subscriber-info binders and the TelephonyManager. ensureServices retries any of these that are
 * still null, and most methods that use them call it first. Each dual method receives the stored
 * slot plus one, so slot 0 is sent as 1. Methods declared to throw RemoteException turn any
 * failure into one, while the ReflectUtil-based queries fall back to a default value. Operator,
 * phone type and availability all depend on the IMSI that getIMSI fetches.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DualSimPhoneCard extends PhoneCardInterface {
    /**
     * May be null if the service lookup found nothing; methods that call ensureServices retry the
     * lookup first.
     */
    protected ITelephony telephony;
    protected ISms sms;
    private final Context appContext;
    protected TelephonyManager telephonyManager;
    /**
     * Subscriber-info proxy created reflectively through the stub's asInterface; it supplies the
     * per-slot device and subscriber IDs.
     */
    private Object phoneSubInfo;

    public DualSimPhoneCard(int slotId, Context context) {
        this.slotId = slotId;
        // The application context is kept so the card object does not hold on to a shorter-lived
        // caller context.
        this.appContext = context.getApplicationContext();
        telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        sms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
        if (appContext != null) {
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        try {
            Class<?> cls;
            // The subscriber-info stub is reached by name and reflection. If the class or method
            // is missing, the exception is printed and phoneSubInfo stays null for ensureServices
            // to retry.
            cls = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
            Method method = cls.getMethod("asInterface", IBinder.class);
            phoneSubInfo = method.invoke(null, ServiceManager.getService("iphonesubinfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the constructor's lookups only for fields that are still null. Fields already
     * obtained are left as they are, so this can be called before every operation.
     */
    private void ensureServices() {
        if (telephony == null) {
            telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        }
        if (sms == null) {
            sms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
        }
        if (appContext != null && telephonyManager == null) {
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (phoneSubInfo == null) {
            try {
                Class<?> cls;
                cls = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
                Method method = cls.getMethod("asInterface", IBinder.class);
                phoneSubInfo = method.invoke(null, ServiceManager.getService("iphonesubinfo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zero-based slot index; the callers of the dual methods add one before passing it on.
     */
    protected int getSimSlot() {
        return slotId;
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        ensureServices();
        try {
            // getMethod finds only public methods, unlike the getDeclaredMethod lookups used by
            // the other call-control methods. Any lookup or invocation failure surfaces as a bare
            // RemoteException.
            Method method = telephony.getClass().getMethod("answerDualRingingCall",
                    int.class);
            method.invoke(telephony, getSimSlot() + 1);
        } catch (Exception e) {
            throw new RemoteException();
        }
    }

    protected String getNetTypeKey() {
        // Slot 0 maps to nettype2, and every other slot, such as 1, maps to nettype1. phoneCall
        // sends this value as the netmode extra.
        return slotId == 0 ? "nettype2" : "nettype1";
    }

    @Override
    public void dailPhone(Context context, String num) {
        // The number is appended unencoded. The Subscription extra carries the zero-based slot,
        // not the slot plus one that the reflective calls use.
        Uri uri = Uri.parse("tel:" + num);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.putExtra("Subscription", slotId);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endCall() throws RemoteException {
        ensureServices();
        try {
            // getDeclaredMethod sees only methods declared on the proxy's own runtime class, and
            // setAccessible allows a non-public one. endDualCall's return value is ignored here,
            // whereas hangUpCall reports it.
            Method method = telephony.getClass().getDeclaredMethod("endDualCall",
                    int.class);
            method.setAccessible(true);
            method.invoke(telephony, getSimSlot() + 1);
        } catch (Exception e) {
            throw new RemoteException();
        }
    }

    @Override
    public int getCallState() {
        ensureServices();

        int result = TelephonyManager.CALL_STATE_IDLE;
        try {
            // ReflectUtil returns the idle default when the method is missing or fails. A null
            // return would make the unboxing throw, and the catch then leaves the result as idle.
            Object ret = ReflectUtil.invokeMethod(telephony, "getDualCallState",
                    TelephonyManager.CALL_STATE_IDLE, new Class[]{int.class},
                    getSimSlot() + 1);
            result = (Integer) ret;
        } catch (Exception e) {
            Log.i("PhoneCard", "exception", e);
        }
        return result;
    }

    @Override
    public String getCardOperator() {
        String result = "";

        String s = getIMSI();
        // Takes the first five IMSI characters only when the IMSI is longer than six. A null,
        // empty or six-character IMSI yields an empty string.
        if ((s != null) && (s.length() > 6)) {
            result = s.substring(0, 5);
        }

        return result;
    }

    @Override
    public int getCardState() {
        // Only two states are reported: ready when hasIccCard returns true, and absent otherwise,
        // including on any reflection failure.
        return hasIccCard() ? TelephonyManager.SIM_STATE_READY
                : TelephonyManager.SIM_STATE_ABSENT;
    }

    @Override
    public int getDataState() {
        ensureServices();

        int state = TelephonyManager.DATA_DISCONNECTED;
        try {
            Object ret = ReflectUtil.invokeMethod(telephony, "getDualDataState",
                    TelephonyManager.DATA_DISCONNECTED, new Class[]{int.class},
                    getSimSlot() + 1);

            state = (Integer) ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;
    }

    @Override
    public String getIMEI() {
        ensureServices();

        String imei = "";
        try {
            // Asks the subscriber-info proxy for this slot's device ID. If phoneSubInfo is still
            // null, ReflectUtil catches the NullPointerException and the empty default comes back.
            Object ret = ReflectUtil.invokeMethod(phoneSubInfo,
                    "getDualDeviceId", "", new Class[]{int.class},
                    getSimSlot() + 1);

            imei = (String) ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    @Override
    public String getIMSI() {
        ensureServices();

        String imsi = "";
        try {
            // Follows the same path as getIMEI but fetches the subscriber ID. getCardOperator,
            // getPhoneType and isAvailable all build on this value, so a failure here makes them
            // fall back too.
            Object ret = ReflectUtil.invokeMethod(phoneSubInfo,
                    "getDualSubscriberId", "", new Class[]{int.class},
                    getSimSlot() + 1);

            imsi = (String) ret;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return imsi;
    }

    @Override
    public int getNetworkType() {
        ensureServices();

        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            Object ret = ReflectUtil.invokeMethod(telephony, "getDualNetworkType",
                    TelephonyManager.NETWORK_TYPE_UNKNOWN, new Class[]{int.class},
                    getSimSlot() + 1);

            networkType = (Integer) ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkType;
    }

    @Override
    public int getPhoneType() {
        int result = TelephonyManager.PHONE_TYPE_GSM;

        String s = getIMSI();
        // Only an IMSI with this exact prefix selects CDMA; any other value, including empty or
        // null, keeps the GSM default.
        if ((s != null) && (s.startsWith("46003"))) {
            result = TelephonyManager.PHONE_TYPE_CDMA;
        }

        return result;
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pduObjs) {
        // The parser is chosen through getPhoneType, so the IMSI is fetched on each call. Each
        // element must be a byte array, or the cast throws ClassCastException to the caller.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage[] targets = new SmsMessage[pduObjs.length];
            for (int n = 0; n < pduObjs.length; n++) {
                targets[n] = SmsMessage
                        .createFromPdu((byte[]) ((byte[]) pduObjs[n]));
            }
            return targets;
        }
        com.android.internal.telephony.gsm.SmsMessage[] targets = new com.android.internal.telephony.gsm.SmsMessage[pduObjs.length];
        for (int n = 0; n < pduObjs.length; n++) {
            targets[n] = com.android.internal.telephony.gsm.SmsMessage
                    .createFromPdu((byte[]) ((byte[]) pduObjs[n]));
        }
        return targets;
    }

    @Override
    public ITelephony getTelephonyService() {
        // Performs a fresh lookup on every call rather than returning the cached telephony field.
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        ensureServices();
        boolean result = false;
        try {
            Method method = telephony.getClass().getDeclaredMethod("endDualCall",
                    int.class);
            method.setAccessible(true);
            // endDualCall's result is reported only when it is non-null, and a null return leaves
            // false. A non-Boolean return throws inside the try and becomes a RemoteException.
            Object ret = method.invoke(telephony, getSimSlot() + 1);

            if (ret != null) {
                result = (Boolean) ret;
            }

        } catch (Exception e) {
            throw new RemoteException();
        }
        return result;
    }

    @Override
    public boolean hasIccCard() {
        ensureServices();

        boolean result = false;
        // Not wrapped in a try, because ReflectUtil catches its own failures, including a null
        // telephony proxy, and then returns false.
        Object ret = ReflectUtil.invokeMethod(telephony, "hasDualIccCard",
                false, new Class[]{int.class}, getSimSlot() + 1);

        if (ret != null) {
            result = (Boolean) ret;
        }

        return result;
    }

    @Override
    public boolean isAvailable() {
        boolean result = false;
        boolean usable = true;
        // An empty or null IMSI marks the slot unusable without touching the vendor classes.
        if (TextUtils.isEmpty(getIMSI())) {
            usable = false;
        }
        if (usable) {
            try {
                // Reads the mActive field of this slot's card info through a vendor phone-mode
                // manager, passing the zero-based slotId as is. Only a value of exactly 1 means
                // available, and any missing class, method or field leaves the result false.
                Class<?> cls = Class
                        .forName("com.yulong.android.internal.telephony.PhoneModeManager");
                Method m = cls.getDeclaredMethod("getDefault");
                Object phoneModeManager = m.invoke(null);

                m = phoneModeManager.getClass().getDeclaredMethod(
                        "getCardInfoBySlotId", int.class);
                Object cardInfo = m.invoke(phoneModeManager, slotId);

                Field f = cardInfo.getClass().getDeclaredField("mActive");
                f.setAccessible(true);
                int active = f.getInt(cardInfo);
                result = (active == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean isRinging() throws RemoteException {
        ensureServices();
        boolean result = false;

        try {
            // Uses the same reflective pattern as endCall. A null result means not ringing, and
            // any failure becomes a RemoteException.
            Method method = telephony.getClass().getDeclaredMethod("isDualRinging",
                    int.class);
            method.setAccessible(true);

            Object ret = method.invoke(telephony, getSimSlot() + 1);
            if (ret != null) {
                result = (Boolean) ret;
            }
        } catch (Exception e) {
            throw new RemoteException();
        }

        return result;
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        // Delegates to the TelephonyManager set in the constructor; unlike most methods, it does
        // not call ensureServices first.
        telephonyManager.listen(listener, events);
    }

    @Override
    public boolean phoneCall(Context context, String num) {
        boolean result = false;

        // Turns an encoded %23 back into #, which Uri.fromParts then encodes within the
        // scheme-specific part. For example, 12%2334 becomes the number 12#34.
        String fixed = num.replaceAll("%23", "#");
        try {
            Uri uri = Uri.fromParts("tel", fixed, null);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);

            intent.putExtra("netmode", getNetTypeKey());
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. The method
            // returns true once startActivity does not throw, which says nothing about whether the
            // call connects.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.android.phone.extra.video", false);
            context.startActivity(intent);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress,
                                            String scAddress, ArrayList<String> parts,
                                            ArrayList<PendingIntent> sentIntents,
                                            ArrayList<PendingIntent> deliveryIntents) {
        boolean result = true;

        ensureServices();
        try {
            // The parameter types must match the hidden signature exactly, with the part and
            // intent lists declared as List and the slot as int. True means no exception reached
            // this method; the outcome of sending is reported through the pending intents.
            ReflectUtil
                    .invokeMethod(
                            sms,
                            "sendDualMultipartText",
                            null,
                            new Class[]{String.class, String.class,
                                    List.class, List.class, List.class,
                                    int.class}, destinationAddress, scAddress,
                            parts, sentIntents, deliveryIntents, getSimSlot() + 1);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    public boolean sendTextMessage(String destinationAddress,
                                   String scAddress, String text, PendingIntent sentIntent,
                                   PendingIntent deliveryIntent) {
        boolean result = true;

        ensureServices();
        try {
            // Follows the same contract as sendMultipartTextMessage for a single text, except that
            // the exception is not printed.
            ReflectUtil.invokeMethod(sms, "sendDualText", null, new Class[]{
                            String.class, String.class, String.class,
                            PendingIntent.class, PendingIntent.class, int.class},
                    destinationAddress, scAddress, text, sentIntent,
                    deliveryIntent, getSimSlot() + 1);
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        ensureServices();
        try {
            // Uses the same lookup-and-invoke pattern as endCall, with any failure becoming a
            // RemoteException.
            Method method = telephony.getClass().getDeclaredMethod("silenceDualRinger", int.class);

            method.setAccessible(true);

            method.invoke(telephony, getSimSlot() + 1);
        } catch (Exception e) {
            throw new RemoteException();
        }
    }
}
