/*
 * Represents one SIM slot, chosen by phoneId, as a PhoneCardInterface. It resolves a telephony
 * binder, an SmsManager and a TelephonyManager in the constructor, and most methods rerun that
 * resolution first, which does nothing once every field is set. Where a slot-aware hidden API may
 * exist, such as for SMS sending and listener registration, it is reached by reflection first,
 * with the standard single-SIM call as the fallback. On one device model the card also listens for
 * service-state changes, and isAvailable then reports the last received state instead of the SIM
 * state.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_sp.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ReflectPhoneCard extends PhoneCardInterface {

    private Context context;

    protected SmsManager smsManager;

    private ITelephony telephony;

    private TelephonyManager telephonyManager;

    /**
     * Last service state received by the listener on the listening model. Its starting value 0
     * equals ServiceState.STATE_IN_SERVICE, so the card counts as available until a callback says
     * otherwise.
     */
    private int sessionState = 0;

    /**
     * initServices must run before registerListener, which uses the TelephonyManager that
     * initServices sets.
     */
    public ReflectPhoneCard(final int phoneId, final DoubleTelephonyManager dualManager) {
        this.phoneId = phoneId;
        this.context = dualManager.context;
        initServices();
        if (DeviceModelChecker.isModel("NETPAL A8G3")) {
            registerListener();
        }
    }

    /**
     * Static setter that the anonymous listener uses to write the card's state.
     */
    public static void setSessionState(final ReflectPhoneCard phoneCard, final int state) {
        phoneCard.sessionState = state;
    }

    /**
     * Each of the three lookups runs only while its field is null, so repeated calls cost little
     * once everything is resolved.
     */
    private void initServices() {
        if (this.telephony == null) {
            // Numbering differs from the other card class: phoneId 1 uses "phone1", and every
            // other id uses the plain "phone" service.
            if (this.phoneId == 1) {
                this.telephony = ITelephony.Stub.asInterface(
                        ServiceManager.getService(Context.TELEPHONY_SERVICE + "1"));
            } else {
                this.telephony = ITelephony.Stub.asInterface(
                        ServiceManager.getService(Context.TELEPHONY_SERVICE));
            }
        }
        if (this.smsManager == null) {
            try {
                // getDefault(int) is looked up only among methods that SmsManager itself declares.
                // If it is absent or the call fails, the single-SIM default manager is used. The
                // receiver passed to invoke is ignored because the method is static.
                final Method getDefault = SmsManager.class.getDeclaredMethod("getDefault",
                        int.class);
                getDefault.setAccessible(true);
                this.smsManager = (SmsManager) getDefault.invoke(SmsManager.class, this.phoneId);
            } catch (final Exception e) {
                this.smsManager = SmsManager.getDefault();
            }
        }
        if (this.telephonyManager == null) {
            // A slot-suffixed name, "phone1" or "phone0", is tried first. If it gives null, the
            // shared default TelephonyManager is used.
            if (this.phoneId == 1) {
                telephonyManager = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE + "1");
            } else {
                telephonyManager = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE + "0");
            }
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
        }
    }

    public void registerListener() {
        // Tracks the service state of this card; isAvailable() reads it on NETPAL A8G3
        final PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(final ServiceState serviceState) {
                ReflectPhoneCard.setSessionState(ReflectPhoneCard.this, serviceState.getState());
            }
        };
        this.telephonyManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        initServices();
        this.telephony.answerRingingCall();
    }

    /**
     * Only state 0, STATE_IN_SERVICE, counts as idle. Out-of-service, emergency-only and
     * powered-off states all make this false.
     */
    public boolean isSessionIdle() {
        return this.sessionState == 0;
    }

    /**
     * Opens the dialer with the number filled in, without placing a call. A failure to start it is
     * printed and ignored.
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

    @Override
    public void endCall() throws RemoteException {
        initServices();
        this.telephony.endCall();
    }

    @Override
    public int getCallState() throws RemoteException {
        initServices();
        return this.telephonyManager.getCallState();
    }

    @Override
    public String getCardOperator() {
        initServices();
        return this.telephonyManager.getSimOperator();
    }

    @Override
    public int getCardState() {
        initServices();
        return this.telephonyManager.getSimState();
    }

    @Override
    public int getDataState() {
        initServices();
        return this.telephonyManager.getDataState();
    }

    @Override
    public String getIMEI() {
        initServices();
        return this.telephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        initServices();
        return this.telephonyManager.getSubscriberId();
    }

    @Override
    public int getNetworkType() {
        initServices();
        return this.telephonyManager.getNetworkType();
    }

    @Override
    public int getPhoneType() {
        initServices();
        return this.telephonyManager.getPhoneType();
    }

    @Override
    public SmsMessageBase[] getSmsMessage(final Object[] pdus) {
        final SmsMessageBase[] msgs;
        // CDMA phones get CDMA PDU parsing and every other phone type gets GSM parsing. The output
        // array matches pdus in length, and each element must be a byte[].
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
        initServices();
        return this.telephony;
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        initServices();
        return this.telephony.endCall();
    }

    @Override
    public boolean hasIccCard() {
        initServices();
        // Same rule as in DefaultPhoneCard: any state except absent or unknown counts as a card,
        // even a locked one.
        final int cardState = getCardState();
        return cardState != TelephonyManager.SIM_STATE_ABSENT
                && cardState != TelephonyManager.SIM_STATE_UNKNOWN;

    }

    @Override
    public boolean isAvailable() {
        initServices();
        // On the listening model, availability comes from the service state instead of the SIM
        // state. A ready SIM without network service therefore reports false.
        if (DeviceModelChecker.isModel("NETPAL A8G3")) {
            return isSessionIdle();
        } else {
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }

    @Override
    public boolean isRinging() throws RemoteException {
        initServices();
        return this.telephony.isRinging();
    }

    /**
     * Tries TelephonyManager's hidden internalListen(PhoneStateListener, int) first and falls back
     * to the public listen on any exception. It skips initServices and relies on the manager set
     * in the constructor.
     */
    @Override
    public void listen(final PhoneStateListener listener, final int state) {
        try {
            final Method internalListen = TelephonyManager.class.getDeclaredMethod("internalListen",
                    PhoneStateListener.class, Integer.TYPE);
            internalListen.setAccessible(true);
            internalListen.invoke(this.telephonyManager, listener, state);
        } catch (final Exception e) {
            this.telephonyManager.listen(listener, state);
        }
    }

    @Override
    public boolean phoneCall(final Context c, final String phoneNum) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // Two slot hints: the "phone_id" extra carries the raw phoneId, and the SIM_SELECTED flag
        // is set to true.
        intent.putExtra("phone_id", this.phoneId);
        final Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(
                "com.android.phone.extra.SIM_SELECTED", true);
        // true only means the call activity started.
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
        initServices();
        // Looks for a six-argument overload with a trailing int slot, declared directly on the
        // manager's runtime class. If it is missing or throws, the standard five-argument send is
        // tried next. That includes a failure thrown from within the reflective send itself.
        try {
            final Class<?> clzz = this.smsManager.getClass();
            final Method sendMultipartTextMessage = clzz
                    .getDeclaredMethod("sendMultipartTextMessage", String.class, String.class,
                            ArrayList.class, ArrayList.class, ArrayList.class, int.class);
            sendMultipartTextMessage
                    .invoke(this.smsManager, destinationAddress, scAddress, texts, sentIntents,
                            deliveryIntents, this.phoneId);
            return true;
        } catch (final Exception e) {

        }
        // true means the standard send returned without throwing; any exception gives false.
        try {
            this.smsManager.sendMultipartTextMessage(destinationAddress, scAddress, texts,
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
        initServices();
        // Same two-step order as the multipart send: the slot-aware reflective overload first,
        // then the standard five-argument sendTextMessage.
        try {
            final Class<?> clzz = this.smsManager.getClass();
            final Method sendTextMessage = clzz
                    .getDeclaredMethod("sendTextMessage", String.class, String.class, String.class,
                            PendingIntent.class, PendingIntent.class, int.class);
            sendTextMessage.invoke(smsManager, destinationAddress, scAddress, text, sentIntent,
                    deliveryIntent, this.phoneId);
            return true;
        } catch (final Exception e) {
        }
        try {
            this.smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent,
                    deliveryIntent);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public void silenceRinger() throws RemoteException {
        initServices();
        this.telephony.silenceRinger();
    }

}
