/*
 * Adapts one card to PhoneCardInterface by reflectively calling overloads that take the slot index
 * itself as an int: "OnSubscription" methods on the telephony binder and extra-argument versions
 * of standard TelephonyManager and SmsManager methods. Most calls go through the private
 * invokeMethod helper, which prints reflection errors and returns null. getCardState and
 * isAvailable build on getIMSI and getCardOperator. Data state, ringer silencing and
 * getTelephonyService act on the device without a slot.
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
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_huaweis8520.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HuaweiPhoneCard extends PhoneCardInterface
{
	DoubleTelephonyManager dualTelephonyManager;
	protected ITelephony telephony;
	protected TelephonyManager telephonyManager;
	protected SmsManager smsManager;
	/**
	 * Shared parameter list for every overload whose only argument is the slot.
	 */
	private final Class<?>[] intParamTypes = new Class<?>[] { int.class };
	
	public HuaweiPhoneCard(int slot, DoubleTelephonyManager dualTelephonyManager)
	{
		this.slot = slot;
		this.dualTelephonyManager = dualTelephonyManager;
		smsManager = SmsManager.getDefault();
		telephonyManager = (TelephonyManager) dualTelephonyManager.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephony = ITelephony.Stub
				.asInterface(ServiceManager.checkService("phone"));
		
	}
	
	/**
	 * getDeclaredMethod searches only the object's runtime class, not its superclasses. The five
	 * listed reflection exceptions are printed and yield null; anything else, such as a null
	 * target, propagates. Callers that cast the result to Integer or Boolean throw
	 * NullPointerException on unboxing when it is null.
	 */
	private static Object invokeMethod(Object obj, String name,
			Class<?>[] paramTypes, Object... params) {
		try {
			Class<?> clazz = obj.getClass();
			Method method = clazz.getDeclaredMethod(name, paramTypes);
			method.setAccessible(true);
			return method.invoke(obj, params);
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
		return null;
	}
	
	 //接听电话
	 @Override
		public void answerRingingCall() throws RemoteException {
		 // Unlike the helper path, failures here become a RemoteException so the caller sees them.
		 try {
				Method method = telephony.getClass().getDeclaredMethod(
						"answerRingingCallOnSubscription", int.class);
				method.setAccessible(true);
				method.invoke(telephony, slot);
			} catch (Exception e) {
				throw new RemoteException();
			}
	  }
	 
	 @Override
		  public void dailPhone(Context context, String phoneNumber) {
		 // The context argument is not used; dialing failures are printed and dropped by the
		 // helper.
		 invokeMethod(telephony,
					"dialOnSubscription", new Class<?>[] { String.class, int.class },
					phoneNumber, slot);
		  }
	 
	 @Override
	 	public void endCall() throws RemoteException {
		 // The helper swallows failures, so this returns normally even if the method is missing.
		 invokeMethod(telephony, "endCallOnSubscription", intParamTypes, slot);
		}
	 
	 @Override
		public int getCallState() throws RemoteException {
			return (Integer) invokeMethod(telephonyManager, "getCallState",
					intParamTypes, slot);
	 }
	 
	 @Override
		public String getCardOperator() {
			return (String) invokeMethod(telephonyManager, "getSimOperator", 
					intParamTypes, slot);
		}
	 
	 @Override
		public int getCardState() {
			// Derived from isAvailable, so only READY or ABSENT is ever reported, never a PIN or
			// lock state.
			return isAvailable() ? TelephonyManager.SIM_STATE_READY
					: TelephonyManager.SIM_STATE_ABSENT;
		}
	 
	 @Override
		public int getDataState() {
			// Not per card; reports the device data state.
			return telephonyManager.getDataState();
		}
	 
	 @Override
	 	public String getIMEI() {
		 return (String) invokeMethod(telephonyManager, "getDeviceId",
					intParamTypes, slot);
	 }
	 
	 @Override
	 	public String getIMSI() {
			return (String) invokeMethod(telephonyManager,
					"getSubscriberId", intParamTypes, slot);
	 }
	 
	 @Override
		public int getNetworkType() {
			return (Integer) invokeMethod(telephonyManager, "getNetworkType",
					intParamTypes, slot);
		}
	 
	 @Override
	 	public int getPhoneType() {
			return (Integer) invokeMethod(telephonyManager, "getPhoneType",
					intParamTypes, slot);
		} 
	 
	 @Override
		public SmsMessageBase[] getSmsMessage(Object[] pdusObjes) {
			// The parser follows this slot's phone type: CDMA PDUs use the CDMA parser, all others
			// the GSM one; each element must be a byte array.
			if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				SmsMessage[] messges = new SmsMessage[pdusObjes.length];
				for (int i = 0; i < pdusObjes.length; i++) {
					messges[i] = SmsMessage.createFromPdu((byte[]) pdusObjes[i]);
				}
				return messges;
			} else {
				com.android.internal.telephony.gsm.SmsMessage[] messges = new com.android.internal.telephony.gsm.SmsMessage[pdusObjes.length];
				for (int i = 0; i < pdusObjes.length; i++) {
					messges[i] = com.android.internal.telephony.gsm.SmsMessage
							.createFromPdu((byte[]) pdusObjes[i]);
				}
				return messges;
			}
		}
	 
	 @Override
	 	public ITelephony getTelephonyService() {
				return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
	 
	 @Override
	 	public boolean hangUpCall() throws RemoteException {
		 // Reuses endCallOnSubscription, returning its Boolean result.
		 return (Boolean) invokeMethod(telephony, "endCallOnSubscription", intParamTypes, slot);

	} 
	 
	 @Override
	 	public boolean hasIccCard() {
			return (Boolean) invokeMethod(telephonyManager, "hasIccCard", intParamTypes, slot);
	 }
	 
	 @Override
	 	public boolean isAvailable() {
		 boolean isAvailable = false;
			// Slot 0 counts as present when it has an IMSI, any other slot when it reports a SIM
			// operator; null and the empty string both mean absent.
			if (slot == 0) {
				isAvailable = !TextUtils.isEmpty(getIMSI());
			} else {
				isAvailable = !TextUtils.isEmpty(getCardOperator());
			}
			return isAvailable;
	 }
	 
	 @Override
	 	public boolean isRinging() throws RemoteException {
		 return (Boolean) invokeMethod(telephony, "isRingingOnSubscription", intParamTypes, slot);
	 }
	 
	 @Override
	 	public void listen(PhoneStateListener listener, int events) {
				// Calls a two-argument listen declared on the manager's runtime class; no slot is
				// passed.
				invokeMethod(telephonyManager, "listen", new Class<?>[] {
						PhoneStateListener.class, int.class }, listener, events);
	 }
	 
	 @Override
	 	public boolean phoneCall(Context context, String phoneNumber) {

		 	Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// The slot index goes in the Subscription extra of a tel: call intent; NEW_TASK allows
			// a non-Activity context, and true only means startActivity did not throw.
			intent.putExtra("Subscription", slot);
			intent.setData(Uri.parse("tel:" + phoneNumber));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
	 }
	 
	 @Override
	 	public boolean sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		 try {
				Class<?>[] paramClss = new Class<?>[] {String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class };
				// Reflection errors reach the catch and return false, as in sendTextMessage.
				Method method = smsManager.getClass().getDeclaredMethod("sendMultipartTextMessage", paramClss);
				method.invoke(smsManager, destinationAddress,
						scAddress, parts, sentIntents, deliveryIntents, slot);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
	 }
	 
	 @Override
	 	public boolean sendTextMessage(String destinationAddress,
			String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		 try {
				Class<?>[] paramClss = new Class<?>[] { String.class, String.class, String.class,
						PendingIntent.class, PendingIntent.class, int.class };
				// As in the multipart path, reflection errors here reach the catch and return
				// false.
				Method method = smsManager.getClass().getDeclaredMethod("sendTextMessage", paramClss);
				method.invoke(smsManager, destinationAddress, scAddress,
						text, sentIntent, deliveryIntent, slot);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
	}
	 
	 @Override
		public void silenceRinger() throws RemoteException {
		 // Uses the binder from the constructor with no slot argument, so it silences the ringer
		 // regardless of card.
		 telephony.silenceRinger();
 }
}
