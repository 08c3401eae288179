/*
 * Points the card operations inherited from DualSlotPhoneCard at the second card, giving a
 * dual-card manager a second object with the same interface. Its constructor runs the parent
 * constructor for the primary handles, then gets a TelephonyManager from the context's "phone2"
 * system service, an SmsManager by calling SmsManager.getDefault(boolean) with false through
 * reflection, and an ITelephony binder from the "phone2" service. State queries, listeners, call
 * control and sending then go to these second-card handles, while getPhoneType inverts the primary
 * TelephonyManager's type. Several methods look up the "phone2" manager or binder again when the
 * field is null.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SecondarySlotPhoneCard extends DualSlotPhoneCard {

    private TelephonyManager secondTelephonyManager;

    private ITelephony secondTelephonyService;

    private SmsManager secondSmsManager;

    public SecondarySlotPhoneCard(int slotID, DoubleTelephonyManager dual) {
        // Must run first: getPhoneType below reads the primary telephonyManager that the parent
        // constructor sets.
        super(slotID, dual);
        // The context's "phone2" system service is cast to TelephonyManager; getIMEI, getIMSI,
        // isAvailable and listen repeat this lookup when the field is null.
        secondTelephonyManager = (TelephonyManager) dual.context
                .getSystemService("phone2");
        // The standard SmsManager declares only getDefault() with no arguments, so the boolean
        // overload is reached by reflection and invoked with a null receiver as a static method;
        // if it is absent, NoSuchMethodException is caught and smsManager stays null.
        Method method_getDefault = null;
        Object smsManager = null;
        try {
            // 通过反射获取第二张卡的短信管理器
            method_getDefault = SmsManager.class.getMethod("getDefault", boolean.class);
            smsManager = method_getDefault.invoke(null, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // When reflection failed, secondSmsManager stays null; both send methods then hit a
        // NullPointerException inside their try blocks and return false rather than throwing.
        if (smsManager == null) {
            secondSmsManager = null;
        } else {
            secondSmsManager = (SmsManager) smsManager;
        }

        // Uses getService here and in the endCall, hangUpCall and silenceRinger refills, while
        // isRinging refills with checkService.
        secondTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                .getService("phone2"));
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        secondTelephonyService.answerRingingCall();
    }

    @Override
    public void endCall() throws RemoteException {
        if (secondTelephonyService == null) {
            secondTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .getService("phone2"));
        }
        secondTelephonyService.endCall();
    }

    @Override
    public int getCallState() throws RemoteException {
        return secondTelephonyManager.getCallState();
    }

    @Override
    public String getCardOperator() {
        return secondTelephonyManager.getSimOperator();
    }

    @Override
    public int getCardState() {
        return secondTelephonyManager.getSimState();
    }

    @Override
    public int getDataState() {
        return secondTelephonyManager.getDataState();
    }

    @Override
    public String getIMEI() {
        // Refetches the "phone2" manager when null so the device ID read does not start from a
        // missing manager; getIMSI does the same.
        if (secondTelephonyManager == null) {
            secondTelephonyManager = (TelephonyManager) dualManager.context
                    .getSystemService("phone2");
        }
        return secondTelephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        if (secondTelephonyManager == null) {
            secondTelephonyManager = (TelephonyManager) dualManager.context
                    .getSystemService("phone2");
        }
        return secondTelephonyManager.getSubscriberId();
    }

    @Override
    public int getNetworkType() {
        return secondTelephonyManager.getNetworkType();
    }

    @Override
    public int getPhoneType() {
        // Inverts the primary card's type rather than asking the second manager: primary GSM gives
        // CDMA, and primary CDMA or none gives GSM. With a primary GSM card, getSmsMessage
        // therefore parses second-card PDUs as CDMA and phoneCall tags the intent "CDMA".
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            return TelephonyManager.PHONE_TYPE_CDMA;
        }
        return TelephonyManager.PHONE_TYPE_GSM;

    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] messages) {
        // The parser choice rests on the inverted type above; each element must be a byte[], and
        // an empty input returns an empty array.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage[] msg = new SmsMessage[messages.length];
            for (int n = 0; n < messages.length; n++) {
                msg[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
            }
            return msg;
        } else {
            com.android.internal.telephony.gsm.SmsMessage[] msg = new com.android.internal.telephony.gsm.SmsMessage[messages.length];
            for (int n = 0; n < messages.length; n++) {
                msg[n] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) messages[n]);
            }
            return msg;

        }
    }

    @Override
    public ITelephony getTelephonyService() {
        // Fresh "phone2" lookup on each call, not cached; this also changes which service the
        // parent's answerRingingCall would use, though that method is overridden here.
        return ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        if (secondTelephonyService == null) {
            secondTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .getService("phone2"));
        }
        // Returns the second binder's endCall result, which endCall above discards.
        return secondTelephonyService.endCall();
    }

    @Override
    public boolean hasIccCard() {
        // Uses the overridden getCardState, so the second card decides; only ABSENT or UNKNOWN
        // yield false.
        int state = getCardState();
        if (state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isAvailable() {
        // Only READY counts as available, so a PIN-locked second card is present per hasIccCard
        // but not available here.
        if (secondTelephonyManager == null) {
            secondTelephonyManager = (TelephonyManager) dualManager.context
                    .getSystemService("phone2");
        }
        int simState = secondTelephonyManager.getSimState();
        return (simState == TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public boolean isRinging() throws RemoteException {
        if (secondTelephonyService == null) {
            // Refills with checkService, which may return null, unlike the getService refills
            // elsewhere in this class.
            secondTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService("phone2"));
        }
        return secondTelephonyService.isRinging();
    }

    @Override
    public void listen(PhoneStateListener listener, int event) {
        // A null manager is fetched again before registering; passing LISTEN_NONE with the same
        // listener removes it.
        if (secondTelephonyManager == null) {
            secondTelephonyManager = (TelephonyManager) dualManager.context
                    .getSystemService("phone2");
        }
        secondTelephonyManager.listen(listener, event);
    }

    @Override
    public boolean phoneCall(Context context, String phoneNumber) {
        // Only the "phone" extra, from the inverted type, differs per card; true means
        // startActivity returned without throwing.
        boolean result = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            intent.putExtra("phone", "CDMA");
        } else {
            intent.putExtra("phone", "GSM");
        }
        try {
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress, String scAddress,
                                            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
                                            ArrayList<PendingIntent> deliveryIntents) {
        // Exceptions from secondSmsManager, including the null case left by failed reflection, are
        // swallowed and give false.
        boolean result = false;
        try {
            secondSmsManager.sendMultipartTextMessage(destinationAddress,
                    scAddress, parts, sentIntents, deliveryIntents);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean sendTextMessage(String destinationAddress, String scAddress,
                                   String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // Same contract as the multipart send: true only when the second manager accepted the text
        // without throwing.
        boolean result = false;
        try {
            secondSmsManager.sendTextMessage(destinationAddress,
                    scAddress, text, sentIntent, deliveryIntent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        // Refills the binder from "phone2" with getService before silencing the second card's
        // ringer.
        if (secondTelephonyService == null) {
            secondTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .getService("phone2"));
        }
        secondTelephonyService.silenceRinger();
    }

}
