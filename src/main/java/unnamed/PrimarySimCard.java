/*
 * Implements PhoneCardInterface for the first SIM slot. State queries go to the default
 * TelephonyManager, and call control goes to the ITelephony binder registered as "phone". SMS
 * sending goes to the default SmsManager. The binder is fetched at construction and again by most
 * call-control methods when it is null. Dialing and calling go through activity intents, and
 * incoming PDUs are decoded as CDMA or GSM depending on the phone type.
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
import com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager;

import java.util.ArrayList;

public class PrimarySimCard extends PhoneCardInterface {

	protected SmsManager smsManager;
	protected TelephonyManager telephonyManager;
	/**
	 * Can be null when no "phone" binder is found. answerRingingCall, endCall, hangUpCall,
	 * isRinging and silenceRinger look it up again before use.
	 */
	protected ITelephony telephony;
	/**
	 * Supplies the Context used for every system-service lookup here.
	 */
	DoubleTelephonyManager doubleTelephony;

	public PrimarySimCard(int paramInt,
			DoubleTelephonyManager doubleTelephony) {
		this.simId = paramInt;
		this.doubleTelephony = doubleTelephony;
		this.telephony = ITelephony.Stub.asInterface(ServiceManager
				.checkService("phone"));
		this.smsManager = SmsManager.getDefault();
		// The manager comes from the "phone" system service of the shared context.
		this.telephonyManager = ((TelephonyManager) doubleTelephony.context.getSystemService("phone"));
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		if (this.telephony == null) {
			this.telephony = getTelephonyService();
		}
		telephony.answerRingingCall();
	}

	/**
	 * Opens the dialer with the number filled in rather than placing the call. A failure to start
	 * the activity is printed and ignored.
	 */
	public void dailPhone(Context paramContext, String paramString) {
		Uri uri = Uri.parse("tel:" + paramString);
		Intent intent = new Intent("android.intent.action.DIAL", uri);
		try {
			paramContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endCall() throws RemoteException {
		if (this.telephony == null) {
			this.telephony = getTelephonyService();
		}
		this.telephony.endCall();
	}

	public int getCallState() throws RemoteException {
		return this.telephonyManager.getCallState();
	}

	public String getCardOperator() {
		return this.telephonyManager.getSimOperator();
	}

	public int getCardState() {
		return this.telephonyManager.getSimState();
	}

	public int getDataState() {
		return this.telephonyManager.getDataState();
	}

	public String getIMEI() {
		return this.telephonyManager.getDeviceId();
	}

	public String getIMSI() {
		return this.telephonyManager.getSubscriberId();
	}

	public int getNetworkType() {
		return this.telephonyManager.getNetworkType();
	}

	public int getPhoneType() {
		return this.telephonyManager.getPhoneType();
	}

	/**
	 * Each element must be a byte[] PDU. The returned array has the same length and order, built
	 * as a CDMA or GSM SmsMessage array and cast to the common base type.
	 */
	public SmsMessageBase[] getSmsMessage(Object[] paramArrayOfObject) {
		int j;
		// phone type 2 is CDMA, everything else is parsed as GSM
		if (getPhoneType() == 2) {
			SmsMessage localCdmaSmsMessage[] = new SmsMessage[paramArrayOfObject.length];

			for (j = 0; j < paramArrayOfObject.length; j++) {
				localCdmaSmsMessage[j] = SmsMessage
						.createFromPdu((byte[]) paramArrayOfObject[j]);
			}
			return (SmsMessageBase[]) localCdmaSmsMessage;
		} else {
			com.android.internal.telephony.gsm.SmsMessage localSmsMessage[] = new com.android.internal.telephony.gsm.SmsMessage[paramArrayOfObject.length];

			for (j = 0; j < paramArrayOfObject.length; j++) {
				localSmsMessage[j] = com.android.internal.telephony.gsm.SmsMessage
						.createFromPdu((byte[]) paramArrayOfObject[j]);
			}
			return (SmsMessageBase[]) localSmsMessage;
		}
	}

	@Override
	public ITelephony getTelephonyService() {
		return ITelephony.Stub.asInterface(ServiceManager
				.checkService("phone"));
	}

	/**
	 * Does the same as endCall, but passes back ITelephony.endCall's boolean.
	 */
	public boolean hangUpCall() throws RemoteException {

		if (this.telephony == null) {
			this.telephony = getTelephonyService();
		}
		return this.telephony.endCall();

	}

	/**
	 * Example: SIM states 0 (SIM_STATE_UNKNOWN) and 1 (SIM_STATE_ABSENT) give false; any other
	 * state, such as 5, gives true.
	 */
	public boolean hasIccCard() {
		boolean booReturn = false;
		int cardState = getCardState();
		if ((cardState != 1) && (cardState != 0)) {
			booReturn = true;
		}
		return booReturn;
	}

	/**
	 * Re-fetches the manager if it is null, then reports true only for SIM state 5,
	 * SIM_STATE_READY.
	 */
	public boolean isAvailable() {
		if (this.telephonyManager == null) {
			this.telephonyManager = ((TelephonyManager) this.doubleTelephony.context
					.getSystemService("phone"));
		}

		return this.telephonyManager.getSimState() == 5;
	}

	/**
	 * 检测是否响铃
	 */
	public boolean isRinging() throws RemoteException {
		if (this.telephony == null) {
			this.telephony = getTelephonyService();
		}
		return this.telephony.isRinging();
	}

	public void listen(PhoneStateListener phoneStateListener, int what) {
		this.telephonyManager.listen(phoneStateListener, what);
	}

	/**
	 * Places a call with the CALL action, with the simnum extra set to 1 for this slot.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. Returns false only if
	 * startActivity throws.
	 */
	public boolean phoneCall(Context context, String phoneNumber) {
		boolean success = true;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("simnum", 1);
		try {
			context.startActivity(intent);
		} catch (Exception exception) {
			success = false;
			exception.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns true once SmsManager accepts the request without throwing; any exception is
	 * swallowed and gives false. The result says nothing about delivery.
	 */
	@Override
	public boolean sendMultipartTextMessage(String paramString1,
			String paramString2, ArrayList<String> paramArrayList,
			ArrayList<PendingIntent> paramArrayList1,
			ArrayList<PendingIntent> paramArrayList2) {
		boolean success = false;
		try {
			smsManager.sendMultipartTextMessage(paramString1, paramString2,
					paramArrayList, paramArrayList1, paramArrayList2);
			success = true;
		} catch (Exception localException) {
		}
		return success;
	}

	/**
	 * Same contract as the multipart send: true means only that SmsManager.sendTextMessage did not
	 * throw.
	 */
	@Override
	public boolean sendTextMessage(String paramString1, String paramString2,
			String paramString3, PendingIntent paramPendingIntent1,
			PendingIntent paramPendingIntent2) {
		boolean success = false;
		try {
			smsManager.sendTextMessage(paramString1, paramString2,
					paramString3, paramPendingIntent1, paramPendingIntent2);
			success = true;
		} catch (Exception localException) {
		}
		return success;

	}

	public void silenceRinger() throws RemoteException {

		if (this.telephony == null) {
			this.telephony = getTelephonyService();
		}
		this.telephony.silenceRinger();
	}
}
