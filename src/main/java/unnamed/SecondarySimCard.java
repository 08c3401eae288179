/*
 * A second-slot variant of PrimarySimCard. It adds a TelephonyManager from the "phone2" system
 * service and an ITelephony from the "phone2" binder, and keeps the inherited first-slot fields.
 * Most queries and call controls use these second-slot objects, and several re-fetch a null
 * manager or binder first. Phone type is taken as the opposite of the first slot's. SMS goes
 * through SmsManager overloads found by reflection that take four extra trailing arguments.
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
import com.qihoo360.mobilesafe.telephony_samsung.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SecondarySimCard extends PrimarySimCard {

	/**
	 * Obtained from SmsManager.getDefault, like the inherited field. The reflected sends pass 2 as
	 * their last argument.
	 */
	private SmsManager secondSmsManager;
	private TelephonyManager secondTelephonyManager;
	private ITelephony secondTelephony;

	public SecondarySimCard(int paramInt,
			DoubleTelephonyManager doubleTelephony) {
		// The base constructor also sets up the first-slot manager, which getPhoneType here still
		// reads.
		super(paramInt, doubleTelephony);
		secondTelephonyManager = ((TelephonyManager) doubleTelephony.context
				.getSystemService("phone2"));
		secondSmsManager = SmsManager.getDefault();
		// The base constructor stored the "phone" binder directly. This call goes through the
		// override below, so it yields the "phone2" binder.
		secondTelephony = getTelephonyService();
	}

	/**
	 * Uses the binder from the constructor as is, with no fresh lookup.
	 */
	public void answerRingingCall() throws RemoteException {
		this.secondTelephony.answerRingingCall();
	}

	public void endCall() throws RemoteException {

		if (this.secondTelephony == null) {
			this.secondTelephony = getTelephonyService();
		}
		this.secondTelephony.endCall();

	}

	public int getCallState() throws RemoteException {
		return this.secondTelephonyManager.getCallState();
	}

	public String getCardOperator() {
		return this.secondTelephonyManager.getSimOperator();
	}

	public int getCardState() {
		return this.secondTelephonyManager.getSimState();
	}

	public int getDataState() {
		return this.secondTelephonyManager.getDataState();
	}

	/**
	 * Re-fetches the second manager from "phone2" if it is null before reading the device id;
	 * getIMSI, isAvailable and listen do the same.
	 */
	public String getIMEI() {
		if (this.secondTelephonyManager == null) {
			this.secondTelephonyManager = ((TelephonyManager) this.doubleTelephony.context
					.getSystemService("phone2"));
		}
		return this.secondTelephonyManager.getDeviceId();
	}

	public String getIMSI() {
		if (this.secondTelephonyManager == null) {
			this.secondTelephonyManager = ((TelephonyManager) this.doubleTelephony.context
					.getSystemService("phone2"));
		}
		return this.secondTelephonyManager.getSubscriberId();
	}

	public int getNetworkType() {
		return this.secondTelephonyManager.getNetworkType();
	}

	// the second card is taken to use the other radio type than the first
	public int getPhoneType() {
		// Example: if the first slot reports type 1, the result is 2; for any other first-slot
		// type, including 0 or 2, it is 1.
		return this.telephonyManager.getPhoneType() == 1 ? 2 : 1;
	}

	/**
	 * Calls the overridden getPhoneType, so when the first slot is type 1 the PDUs here are
	 * decoded as CDMA.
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

	/**
	 * Looks up "phone2" with getService, while isRinging below uses checkService for the same
	 * name.
	 */
	public ITelephony getTelephonyService() {
		return ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
	}

	public boolean hangUpCall() throws RemoteException {
		if (secondTelephony == null) {
			secondTelephony = getTelephonyService();
		}
		return secondTelephony.endCall();
	}

	/**
	 * Calls the overridden getCardState, so the SIM states 0 and 1 test is applied to the second
	 * slot.
	 */
	public boolean hasIccCard() {
		boolean booReturn = false;
		int cardState = getCardState();
		if ((cardState != 1) && (cardState != 0)) {
			booReturn = true;
		}
		return booReturn;
	}

	public boolean isAvailable() {
		if (this.secondTelephonyManager == null) {
			this.secondTelephonyManager = ((TelephonyManager) this.doubleTelephony.context
					.getSystemService("phone2"));
		}
		return this.secondTelephonyManager.getSimState() == 5;
	}

	/**
	 * 检测是否响铃
	 */
	public boolean isRinging() throws RemoteException {
		if (this.secondTelephony == null) {
			this.secondTelephony = ITelephony.Stub.asInterface(ServiceManager
					.checkService("phone2"));
		}
		return this.secondTelephony.isRinging();
	}

	public void listen(PhoneStateListener phoneStateListener, int what) {
		if (this.secondTelephonyManager == null) {
			this.secondTelephonyManager = ((TelephonyManager) this.doubleTelephony.context
					.getSystemService("phone2"));
		}
		this.secondTelephonyManager.listen(phoneStateListener, what);
	}

	/**
	 * Same as the first-slot call, except that the simnum extra is 2.
	 */
	public boolean phoneCall(Context context, String phoneNumber) {
		boolean success;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("simnum", 2);
		try {
			context.startActivity(intent);
			success = true;
		} catch (Exception exception) {
			success = false;
			exception.printStackTrace();
		}
		return success;
	}

	// vendor overload with extra priority/validity/sim arguments, reached by reflection
	@Override
	public boolean sendMultipartTextMessage(String paramString1,
			String paramString2, ArrayList<String> paramArrayList,
			ArrayList<PendingIntent> paramArrayList1,
			ArrayList<PendingIntent> paramArrayList2) {
		// A device whose SmsManager lacks this overload makes getMethod throw
		// NoSuchMethodException, and the method returns false.
		boolean success = false;
		try {
			Method sendMultipartTextMessage = SmsManager.class.getMethod(
					"sendMultipartTextMessage", new Class[] { String.class,
							String.class, ArrayList.class, ArrayList.class,
							ArrayList.class, Boolean.TYPE, Integer.TYPE,
							Integer.TYPE, Integer.TYPE });
			// The trailing arguments false, 255, 0 and 2 fill the extra boolean and three int
			// parameters in that order.
			sendMultipartTextMessage.invoke(this.secondSmsManager,
					new Object[] { paramString1, paramString2, paramArrayList,
							paramArrayList1, paramArrayList2,
							Boolean.valueOf(false), Integer.valueOf(255),
							Integer.valueOf(0), Integer.valueOf(2) });
			success = true;
		} catch (Exception localException) {
			success = false;
			localException.printStackTrace();
		}
		return success;
	}

	/**
	 * success starts as true and is cleared only when the reflective lookup or invoke throws. The
	 * trailing arguments match the multipart send.
	 */
	public boolean sendTextMessage(String destinationAddress,
			String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		boolean success = true;
		try {
			Method sendTextMessage = SmsManager.class.getMethod(
					"sendTextMessage", new Class[] { String.class,
							String.class, String.class, PendingIntent.class,
							PendingIntent.class, Boolean.TYPE, Integer.TYPE,
							Integer.TYPE, Integer.TYPE });
			// The same trailing values, false, 255, 0 and 2, go to the extra parameters of this
			// overload.
			sendTextMessage.invoke(this.secondSmsManager, new Object[] {
					destinationAddress, scAddress, text, sentIntent,
					deliveryIntent, Boolean.valueOf(false), Integer.valueOf(255),
					Integer.valueOf(0), Integer.valueOf(2) });
		} catch (Exception localException) {
			success = false;
			localException.printStackTrace();
		}
		return success;
	}

	public void silenceRinger() throws RemoteException {
		if (this.secondTelephony == null) {
			this.secondTelephony = getTelephonyService();
		}
		this.secondTelephony.silenceRinger();
	}
}
