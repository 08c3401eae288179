/*
 * Represents one SIM slot, chosen by phoneId, as a PhoneCardInterface. It looks up that slot's own
 * telephony binder, SMS binder and TelephonyManager under name-suffixed service names and caches
 * each in a field on first use. Call control (answer, end, ringing, silence) goes through the
 * ITelephony binder. Card and network queries go through the TelephonyManager, and text sending
 * goes through the ISms binder. phoneCall builds an ACTION_CALL intent with several slot-selecting
 * extras; on some device models it also asks the owning dual manager for both cards and
 * DualSimIdHelper for the number to put in the intent.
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

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultPhoneCard extends PhoneCardInterface {

    protected final Context context;

    /**
     * The three caches are filled lazily by their getters. While a lookup yields null the field
     * stays null, and the next call tries the lookup again.
     */
    protected ITelephony telephony;

    protected ISms sms;

    protected TelephonyManager telephonyManager;

    /**
     * Owner of both cards; phoneCall reads its card list to check whether both slots are ready.
     */
    private final DoubleTelephonyManager dualManager;

    public DefaultPhoneCard(final int phoneId, final DoubleTelephonyManager dualManager) {
        this.phoneId = phoneId;
        this.context = dualManager.context;
        this.dualManager = dualManager;
    }

    /**
     * Context.TELEPHONY_SERVICE is "phone". Slot 0 tries "phone1" first and falls back to the
     * plain "phone" service. Any other phoneId uses "phone2" only, with no fallback.
     */
    protected ITelephony getTelephony() {
        if (this.telephony == null) {
            if (this.phoneId == 0) {
                this.telephony = ITelephony.Stub.asInterface(ServiceManager
                        .checkService(Context.TELEPHONY_SERVICE + "1"));
                if (this.telephony == null) {
                    this.telephony = ITelephony.Stub.asInterface(ServiceManager
                            .checkService(Context.TELEPHONY_SERVICE));
                }
            } else {
                this.telephony = ITelephony.Stub.asInterface(ServiceManager
                        .checkService(Context.TELEPHONY_SERVICE + "2"));
            }
        }
        return this.telephony;
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        getTelephony().answerRingingCall();
    }

    /**
     * Slot 0 binds "isms" and every other phoneId binds "isms2". An unregistered name yields null,
     * so the field stays empty until a later call finds the service.
     */
    protected ISms getSms() {
        if (this.sms == null) {
            if (this.phoneId == 0) {
                this.sms = ISms.Stub.asInterface(ServiceManager.checkService("isms"));
            } else {
                this.sms = ISms.Stub.asInterface(ServiceManager.checkService("isms2"));
            }
        }
        return this.sms;
    }

    /**
     * Uses the same naming as getTelephony: "phone1" then "phone" for slot 0, and "phone2"
     * otherwise. getSystemService returns null for a name the system does not know, and that null
     * is what triggers the fallback.
     */
    protected TelephonyManager getTelephonyManager() {
        if (this.telephonyManager == null) {
            if (this.phoneId == 0) {
                this.telephonyManager = (TelephonyManager)
                        this.context.getSystemService(Context.TELEPHONY_SERVICE + "1");
                if (this.telephonyManager == null) {
                    this.telephonyManager = (TelephonyManager)
                            this.context.getSystemService(Context.TELEPHONY_SERVICE);
                }
            } else {
                this.telephonyManager = (TelephonyManager)
                        this.context.getSystemService(Context.TELEPHONY_SERVICE + "2");
            }
        }
        return this.telephonyManager;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. The number
     * is appended to "tel:" as given, without encoding, and a failure to start the activity is
     * printed and swallowed.
     */
    @Override
    public void dailPhone(final Context c, final String phoneNum) {
        final Uri uri = Uri.parse("tel:" + phoneNum);
        final Intent dailIntent = new Intent(Intent.ACTION_DIAL, uri);
        try {
            c.startActivity(dailIntent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards the binder's boolean result; hangUpCall returns it instead.
     */
    @Override
    public void endCall() throws RemoteException {
        getTelephony().endCall();
    }

    @Override
    public int getCallState() throws RemoteException {
        final TelephonyManager telManager = getTelephonyManager();
        return telManager.getCallState();
    }

    @Override
    public String getCardOperator() {
        final TelephonyManager manager = getTelephonyManager();
        return manager.getSimOperator();
    }

    @Override
    public int getCardState() {
        final TelephonyManager manager = getTelephonyManager();
        return manager.getSimState();
    }

    @Override
    public int getDataState() {
        final TelephonyManager tm = getTelephonyManager();
        return tm.getDataState();
    }

    @Override
    public String getIMEI() {
        final TelephonyManager tm = getTelephonyManager();
        return tm.getDeviceId();
    }

    @Override
    public String getIMSI() {
        final TelephonyManager tm = getTelephonyManager();
        return tm.getSubscriberId();
    }

    @Override
    public int getNetworkType() {
        final TelephonyManager manager = getTelephonyManager();
        return manager.getNetworkType();
    }

    @Override
    public int getPhoneType() {
        final TelephonyManager manager = getTelephonyManager();
        return manager.getPhoneType();
    }

    /**
     * 转换短信
     */
    @Override
    public SmsMessageBase[] getSmsMessage(final Object[] pdus) {
        // The parser family follows this slot's phone type: CDMA PDUs for a CDMA phone, GSM for
        // every other type. The result has the same length as pdus, so an empty input gives an
        // empty array. Each element must be a byte[], or the cast throws ClassCastException.
        final SmsMessageBase[] msgs;
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {

            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                final byte[] pdu = (byte[]) pdus[i];
                msgs[i] = SmsMessage.createFromPdu(pdu);
            }
        } else {
            msgs = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                final byte[] pdu = (byte[]) pdus[i];
                msgs[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu(pdu);
            }
        }
        return msgs;
    }

    @Override
    public ITelephony getTelephonyService() {
        return getTelephony();
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        return getTelephony().endCall();
    }

    /**
     * Counts any state other than absent or unknown as a present card. A locked card waiting for a
     * PIN therefore makes this true, while isAvailable, which needs READY, returns false.
     */
    @Override
    public boolean hasIccCard() {
        final int cardState = getCardState();
        return cardState != TelephonyManager.SIM_STATE_ABSENT
                && cardState != TelephonyManager.SIM_STATE_UNKNOWN;

    }

    @Override
    public boolean isAvailable() {
        final TelephonyManager manager = getTelephonyManager();
        return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public boolean isRinging() throws RemoteException {
        return getTelephony().isRinging();
    }

    @Override
    public void listen(final PhoneStateListener listener, final int state) {
        final TelephonyManager manager = getTelephonyManager();
        manager.listen(listener, state);
    }

    @Override
    public boolean phoneCall(final Context c, final String phoneNum) {
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context such as a
        // service.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        final Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //simSlot
        try {
            // The SIM card ID enum is looked up by name and may not exist on a device. Any
            // reflection failure is ignored, and the intent then simply lacks the "simId" extra.
            // Slot 0 maps to ID_ZERO and every other phoneId to ID_ONE.
            final Class<?> clzz = Class
                    .forName("com.android.internal.telephony.RILConstants$SimCardID");
            final Object simCardId;
            if (this.phoneId == 0) {
                simCardId = clzz.getField("ID_ZERO").get(null);
            } else {
                simCardId = clzz.getField("ID_ONE").get(null);
            }
            if (simCardId != null) {
                intent.putExtra("simId", (Serializable) simCardId);
            }
        } catch (final Exception e) {

        }
        // Added unconditionally, so every device receives at least this slot hint alongside
        // whatever extras apply below.
        intent.putExtra("simSlot", this.phoneId);
        // "simnum" is set only when both cards report READY. Entries 0 and 1 of the manager's list
        // are read, so the list must hold two cards. With the slot-mapping helper that getInstance
        // picks for this model, mapSimNum(CALL, 1 - phoneId) turns phoneId 0 into slot 1 and then
        // number 1, and phoneId 1 into slot 0 and then number 2.
        if (DeviceModelChecker.isModel("GT-B9062")) {
            final List<PhoneCardInterface> phoneCards = this.dualManager.getPhoneCardsList();
            final boolean sim0Present = phoneCards.get(0).isAvailable();
            final boolean sim1Present = phoneCards.get(1).isAvailable();
            if (sim0Present && sim1Present) {
                intent.putExtra(
                        "simnum",
                        DualSimIdHelper.getInstance().mapSimNum(
                                DoubleTelephonyManagerInterface.SysIdType.CALL, 1 - this.phoneId));
            }
        }
        // Here "simnum" is simply the one-based slot; for example, phoneId 1 gives 2.
        if (DeviceModelChecker.isModel("GT-B9120")) {
            intent.putExtra("simnum", this.phoneId + 1);
        }
        // true only means the call activity was started, not that a call connected. A launch
        // failure is printed and reported as false.
        try {
            c.startActivity(intent);
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean sendMultipartTextMessage(final String destinationAddress,
                                            final String scAddress,
                                            final ArrayList<String> texts,
                                            final ArrayList<PendingIntent> sentIntents,
                                            final ArrayList<PendingIntent> deliveryIntents) {
        // Any exception, including a missing SMS binder or a remote failure, becomes false. true
        // means the binder call returned, not that the message was delivered.
        try {
            getSms().sendMultipartText(destinationAddress, scAddress, texts,
                    sentIntents, deliveryIntents);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public boolean sendTextMessage(final String destinationAddress, final String scAddress,
                                   final String text,
                                   final PendingIntent sentIntent, final PendingIntent deliveryIntent) {
        try {
            // Same contract as the multipart send: every exception becomes false.
            getSms().sendText(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public void silenceRinger() throws RemoteException {
        getTelephony().silenceRinger();
    }

}
