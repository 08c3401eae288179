/*
 * Redirects the card operations of DefaultPhoneCard3 to the second card, so a dual-card manager
 * can treat both slots through the same PhoneCardInterface methods. The constructor runs the
 * parent constructor, which sets up the default "phone" handles, then adds three second-card
 * handles: a SecondaryTelephonyManager from the context's "phone2" system service, the default
 * SecondarySmsManager, and an ITelephony binder from the "phone2" service. State queries,
 * listeners, call control and SMS sending use these handles; getPhoneType alone reads the parent's
 * primary TelephonyManager and reports the opposite radio type. Several call-control methods and
 * isAvailable look their handle up again when it is null.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.motorola.android.telephony.SecondarySmsManager;
import com.motorola.android.telephony.SecondaryTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt882.DoubleTelephonyManager;

import java.util.ArrayList;

public class SecondaryPhoneCard2 extends DefaultPhoneCard3 {
    private ITelephony secondaryTelephonyService;//电话服务接口，调用对应的电话接口

    private SecondaryTelephonyManager secondaryTelephonyManager;

    private SecondarySmsManager secondarySmsManager;

    public SecondaryPhoneCard2(int slotID, DoubleTelephonyManager dual) {
        // The parent constructor must run first because getPhoneType later reads the primary
        // telephonyManager it sets.
        super(slotID, dual);
        // The context's "phone2" system service supplies the second card's state manager;
        // isAvailable repeats this lookup when the field is null.
        secondaryTelephonyManager = (SecondaryTelephonyManager) dual.context
                .getSystemService("phone2");
        secondarySmsManager = SecondarySmsManager.getDefault();
        // Uses getService here and in the endCall, hangUpCall and silenceRinger refills, while
        // isRinging refills with checkService.
        secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                .getService("phone2"));
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        secondaryTelephonyService.answerRingingCall();
    }

    @Override
    public void endCall() throws RemoteException {
        if (secondaryTelephonyService == null) {
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .getService("phone2"));
        }
        secondaryTelephonyService.endCall();
    }

    @Override
    public int getCallState() throws RemoteException {
        return secondaryTelephonyManager.getCallState();
    }

    @Override
    public String getCardOperator() {
        return secondaryTelephonyManager.getSimOperator();
    }

    @Override
    public int getCardState() {
        return secondaryTelephonyManager.getSimState();
    }

    @Override
    public int getDataState() {
        return secondaryTelephonyManager.getDataState();
    }

    @Override
    public String getIMEI() {
        return secondaryTelephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        return secondaryTelephonyManager.getSubscriberId();
    }

    @Override
    public int getNetworkType() {
        return secondaryTelephonyManager.getNetworkType();
    }

    @Override
    public int getPhoneType() {
        // Derived from the primary card, not the second: when the primary manager reports GSM this
        // returns CDMA, and for any other primary type (CDMA or none) it returns GSM. For example
        // a primary GSM card makes this card report CDMA, so getSmsMessage uses the CDMA parser
        // and phoneCall tags the intent "CDMA".
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            return TelephonyManager.PHONE_TYPE_CDMA;
        }
        return TelephonyManager.PHONE_TYPE_GSM;

    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] messages) {
        // Follows the inverted type from getPhoneType; every element must be a byte[], and an
        // empty input yields an empty array.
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
        // Returns a fresh "phone2" binder on each call without storing it, replacing the parent's
        // "phone" lookup.
        return ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        if (secondaryTelephonyService == null) {
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .getService("phone2"));
        }
        // Returns endCall's result from the second card's binder; endCall above ignores it.
        return secondaryTelephonyService.endCall();
    }

    @Override
    public boolean hasIccCard() {
        // getCardState is overridden, so this tests the second card: only ABSENT or UNKNOWN give
        // false, and a PIN-locked card still gives true.
        int state = getCardState();
        if (state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isAvailable() {
        // Refetches the second manager from the dual manager's context when it is null; only READY
        // counts as available.
        if (secondaryTelephonyManager == null) {
            secondaryTelephonyManager = (SecondaryTelephonyManager) dualManager.context
                    .getSystemService("phone2");
        }
        int simState = secondaryTelephonyManager.getSimState();
        return (simState == TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public boolean isRinging() throws RemoteException {
        if (secondaryTelephonyService == null) {
            // Refills with checkService, which may return null, so the following isRinging can
            // then throw NullPointerException.
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService("phone2"));
        }
        return secondaryTelephonyService.isRinging();
    }

    @Override
    public void listen(PhoneStateListener listener, int event) {
        // Registers on the second card's manager; passing LISTEN_NONE with the same listener
        // removes it.
        secondaryTelephonyManager.listen(listener, event);
    }

    @Override
    public boolean phoneCall(Context context, String phoneNumber) {
        boolean result = false;
        // The only card-specific value in this intent is the "phone" extra, taken from the
        // inverted getPhoneType; true means startActivity did not throw.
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
        boolean result = false;
        // Sends through SecondarySmsManager; any exception is swallowed and yields false, and
        // delivery results arrive only via the PendingIntent lists.
        try {
            secondarySmsManager.sendMultipartTextMessage(destinationAddress,
                    scAddress, parts, sentIntents, deliveryIntents);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean sendTextMessage(String destinationAddress, String scAddress,
                                   String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        boolean result = false;
        // Same contract as the multipart send, on the second card's SMS manager.
        try {
            secondarySmsManager.sendTextMessage(destinationAddress,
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
        if (secondaryTelephonyService == null) {
            secondaryTelephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .getService("phone2"));
        }
        secondaryTelephonyService.silenceRinger();
    }
}
