/*
 * Adapts the default "phone" telephony binder, the default SmsManager and the context's
 * TelephonyManager into one card object that a dual-card manager holds per slot. All three handles
 * are resolved once in the constructor and then shared: the binder carries call control (answer,
 * end, ringing, silence), the TelephonyManager carries state queries and listener registration,
 * and the SmsManager carries sending. Methods that drive the binder refill it when null,
 * answerRingingCall through getTelephonyService and the others through a direct checkService
 * lookup, and isAvailable refills the TelephonyManager from the dual manager's context.
 * SecondarySlotPhoneCard extends this class and overrides these methods for the other card.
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
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_xt928.DoubleTelephonyManager;

import java.util.ArrayList;

public class DualSlotPhoneCard extends PhoneCardInterface {

    protected ITelephony telephonyService;//电话服务接口，调用对应的电话接口

    protected TelephonyManager telephonyManager;

    protected SmsManager smsManager;

    /**
     * Holds the context used to fetch the TelephonyManager, both in the constructor and when
     * isAvailable finds the field null.
     */
    DoubleTelephonyManager dualManager;

    public DualSlotPhoneCard(int slotID, DoubleTelephonyManager dual) {
        this.slotId = slotID;
        this.dualManager = dual;
        // checkService can yield null when no "phone" service is registered; the later null checks
        // then retry the lookup instead of failing here.
        telephonyService = ITelephony.Stub.asInterface(ServiceManager
                .checkService("phone"));//获取电话服务接口
        smsManager = SmsManager.getDefault();//获取默认消息管理器
        telephonyManager = (TelephonyManager) dualManager.context
                .getSystemService(Context.TELEPHONY_SERVICE);//获取电话状态管理器

    }

    @Override
    public void answerRingingCall() throws RemoteException {
        if (telephonyService == null) {
            // getTelephonyService is virtual, so a subclass that overrides it changes which
            // service fills this field; it looks up anew each time, so a null field is retried on
            // every answer.
            telephonyService = getTelephonyService();
        }
        telephonyService.answerRingingCall();
    }

    @Override
    public void dailPhone(Context context, String phoneNumber) {
        // ACTION_DIAL only prefills the dialer; for "12345" the URI is "tel:12345". Exceptions
        // from startActivity are printed, not thrown.
        Uri ring = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, ring);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService("phone"));
        }
        telephonyService.endCall();
    }

    @Override
    public int getCallState() throws RemoteException {
        return telephonyManager.getCallState();
    }

    @Override
    public String getCardOperator() {
        return telephonyManager.getSimOperator();
    }

    @Override
    public int getCardState() {
        return telephonyManager.getSimState();
    }

    @Override
    public int getDataState() {
        return telephonyManager.getDataState();
    }

    @Override
    public String getIMEI() {
        return telephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        return telephonyManager.getSubscriberId();
    }

    @Override
    public int getNetworkType() {
        return telephonyManager.getNetworkType();
    }

    //0:无 1:GSM 2:CDMA
    @Override
    public int getPhoneType() {
        return telephonyManager.getPhoneType();
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] messages) {
        // With the type codes noted above, 2 selects the CDMA PDU parser and 0 or 1 select the GSM
        // parser. Every element is cast to byte[], so any other element type throws
        // ClassCastException; an empty input returns an empty array.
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
        // Looks the binder up on each call without caching it, and yields null while the service
        // is unregistered.
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));

    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService("phone"));
        }
        // Passes back endCall's boolean, which the void endCall above drops.
        return telephonyService.endCall();
    }

    @Override
    public boolean hasIccCard() {
        // Treats every state except ABSENT and UNKNOWN as a present card, so PIN_REQUIRED counts
        // as present here while isAvailable, which needs READY, reports false for it.
        int state = getCardState();
        if (state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isAvailable() {
        // Recovers a null manager from the dual manager's context before reading the SIM state.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) dualManager.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        int simState = telephonyManager.getSimState();
        return (simState == TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public boolean isRinging() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService("phone"));
        }
        return telephonyService.isRinging();
    }

    @Override
    public void listen(PhoneStateListener listener, int event) {
        telephonyManager.listen(listener, event);
    }

    @Override
    public boolean phoneCall(Context context, String phoneNumber) {
        boolean result = false;
        // ACTION_CALL with FLAG_ACTIVITY_NEW_TASK starts the call even from a service or receiver
        // context; the "phone" extra is "CDMA" only for a CDMA phone type and "GSM" otherwise.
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
            // Reached only if startActivity did not throw, so true reports that the intent was
            // handed off, not that the call connected.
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
        // Any exception from SmsManager is swallowed and turned into false; true only means the
        // parts were accepted. Sent and delivery results come back through the PendingIntent
        // lists.
        boolean result = false;
        try {
            smsManager.sendMultipartTextMessage(destinationAddress,
                    scAddress, parts, sentIntents, deliveryIntents);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean sendTextMessage(String destinationAddress, String scAddress,
                                   String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // False only when sendTextMessage throws, such as on an empty destination or text;
        // otherwise true, whatever the later delivery outcome.
        boolean result = false;
        try {
            smsManager.sendTextMessage(destinationAddress,
                    scAddress, text, sentIntent, deliveryIntent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        if (telephonyService == null) {
            telephonyService = ITelephony.Stub.asInterface(ServiceManager
                    .checkService("phone"));
        }
        telephonyService.silenceRinger();
    }


}
