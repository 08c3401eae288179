/*
 * Adapts one SIM slot of a dual-SIM phone to the PhoneCardInterface contract by calling
 * slot-indexed telephony, SMS and call-control methods through reflection, passing simSlot as the
 * trailing int argument. The constructor caches the SMS manager, TelephonyManager and ITelephony
 * binder, and most methods then reach those platform objects by method name. Call-control methods
 * turn any reflective failure into a RemoteException, while the SMS and dialing methods report
 * failure as false. Incoming SMS PDUs are decoded with the CDMA or GSM parser according to this
 * slot's phone type.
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
import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SimPhoneCard extends PhoneCardInterface {
	protected SmsManager smsManager;
	protected ITelephony telephonyService;
	protected TelephonyManager telephonyManager;
	DoubleTelephonyManager dualTelephonyManager;
	/**
	 * Shared (int) signature for the lookups whose only argument is the slot index.
	 */
	private final Class<?>[] intParamTypes = {Integer.TYPE};

	public SimPhoneCard(int simSlot, DoubleTelephonyManager dualTelephonyManager) {
		this.simSlot = simSlot;
		this.dualTelephonyManager = dualTelephonyManager;
		smsManager = SmsManager.getDefault();
		// The TelephonyManager comes from the Context held by the dual-SIM manager, so that
		// manager must carry a Context before this constructor runs.
		telephonyManager = (TelephonyManager) dualTelephonyManager.context.getSystemService("phone");
		// The binder is resolved once here, and every call-control method below uses this cached
		// reference.
		telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public ITelephony getTelephonyService() {
		// Unlike the cached field, this does a fresh service lookup on each call.
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}

	@Override
	public void silenceRinger() throws RemoteException {
		telephonyService.silenceRinger();
	}

	@Override
	public void dailPhone(Context context, String phoneNumber) {
		// The context argument is not used, and whatever the reflective call returns is dropped.
		ReflectUtils.invokeMethod(telephonyService, "dialOnSubscription", null, new Class<?>[]{String.class, Integer.TYPE}, new Object[]{phoneNumber, Integer.valueOf(simSlot)});
	}

	@Override
	public boolean hasIccCard() {
		return (Boolean)ReflectUtils.invokeMethod(telephonyManager, "hasIccCard", Boolean.valueOf(false), intParamTypes, Integer.valueOf(simSlot));
	}

	@Override
	public String getIMEI() {
		return (String)ReflectUtils.invokeMethod(telephonyManager, "getDeviceId", "", intParamTypes, Integer.valueOf(simSlot));
	}

	@Override
	public String getIMSI() {
		return (String)ReflectUtils.invokeMethod(telephonyManager, "getSubscriberId", "", intParamTypes, Integer.valueOf(simSlot));
	}

	@Override
	public String getCardOperator() {
		return (String)ReflectUtils.invokeMethod(telephonyManager, "getSimOperator", "", intParamTypes, Integer.valueOf(simSlot));
	}

	@Override
	public int getCardState() {
		return (Integer)ReflectUtils.invokeMethod(telephonyManager, "getSimState", Integer.valueOf(0), intParamTypes, Integer.valueOf(simSlot));
	}

	@Override
	public int getNetworkType() {
		return (Integer)ReflectUtils.invokeMethod(telephonyManager, "getNetworkType", Integer.valueOf(0), intParamTypes, Integer.valueOf(simSlot));
	}

	@Override
	public int getCallState() throws RemoteException {
		return (Integer)ReflectUtils.invokeMethod(telephonyManager, "getCallState", Integer.valueOf(0), intParamTypes, Integer.valueOf(simSlot));
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		// Unlike the other TelephonyManager calls, this passes the listener and event mask but not
		// the slot index.
		ReflectUtils.invokeMethod(telephonyManager, "listen", null, new Class<?>[]{PhoneStateListener.class, Integer.TYPE}, new Object[]{listener, Integer.valueOf(events)});
	}

	@Override
	public int getPhoneType() {
		return (Integer)ReflectUtils.invokeMethod(telephonyManager, "getPhoneTypeFromProperty", Integer.valueOf(0), intParamTypes, Integer.valueOf(simSlot));
	}

	@Override
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		boolean result = true;
		
		try {
            Class[] paramTypes = {String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class };

			// getDeclaredMethod finds only methods declared by the SMS manager's runtime class
			// itself, not inherited ones. If this six-argument variant is absent, the
			// NoSuchMethodException is caught below and the method returns false.
			Method method = this.smsManager.getClass().getDeclaredMethod("sendTextMessage", paramTypes);
			method.invoke(this.smsManager, new Object[] { destinationAddress, 
									                      scAddress, 
									                      text, 
									                      sentIntent, 
									                      deliveryIntent, 
									                      Integer.valueOf(this.simSlot) });
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}

	@Override
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		boolean result = true;
		try {
	          Class[] paramTypes = {String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class };

			// The result stays true unless this call throws, because the reflective call's return
			// value is not checked.
			ReflectUtils.invokeMethod(this.smsManager, "sendMultipartTextMessage", null, paramTypes,  new Object[] {  destinationAddress, 
									                                                                     scAddress, 
									                                                                     parts, 
									                                                                     sentIntents, 
									                                                                     deliveryIntents, 
					                                                                                     Integer.valueOf(this.simSlot) });
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		try {
			// Only the slot-indexed variant is looked up. setAccessible lets a non-public
			// declaration be invoked.
			Method isRinging = telephonyService.getClass().getDeclaredMethod("isRingingOnSubscription", intParamTypes);
			isRinging.setAccessible(true);
			Object ret =  isRinging.invoke(telephonyService, new Object[] { Integer.valueOf(this.simSlot) });
			// A null result, as from a void method, is reported as not ringing.
			if (ret != null) {
				return ((Boolean)ret).booleanValue();
			}
		} catch (Exception e) {
			// Every failure, including a missing method, becomes a RemoteException with no message
			// or cause, so the original exception is lost.
			throw new RemoteException();
		}
		return false;
	}

	@Override
	public void answerRingingCall() throws RemoteException {
		try {
			Method answer = telephonyService.getClass().getDeclaredMethod("answerRingingCallOnSubscription", intParamTypes);
			answer.setAccessible(true);
			answer.invoke(telephonyService, new Object[] { Integer.valueOf(this.simSlot) });
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
		try {
			// Uses the same reflective method as endCall; this variant also returns the Boolean
			// result, or false when it is null.
			Method endCall = telephonyService.getClass().getDeclaredMethod("endCallOnSubscription", intParamTypes);
			endCall.setAccessible(true);
			Object ret =  endCall.invoke(telephonyService, new Object[] { Integer.valueOf(this.simSlot) });
			if (ret != null) {
				return ((Boolean)ret).booleanValue();
			}
		} catch (Exception e) {
			throw new RemoteException();
		}
		return false;
	}

	@Override
	public void endCall() throws RemoteException {
		Method endCall = null;
		try {
			endCall = telephonyService.getClass().getDeclaredMethod("endCallOnSubscription", intParamTypes);
			endCall.setAccessible(true);
			endCall.invoke(telephonyService, new Object[] { Integer.valueOf(this.simSlot) });
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public int getDataState() {
		// Calls the default TelephonyManager method without the slot index.
		return telephonyManager.getDataState();
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus) {
		// phone type 2 is CDMA
		if (getPhoneType() == 2) {
			SmsMessage[] msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			return msgs;
		}

		// Any phone type other than 2 is decoded as GSM.
		com.android.internal.telephony.gsm.SmsMessage[] msgs = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
		for (int i = 0; i < pdus.length; i++) {
			msgs[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
		}
		return msgs;
	}

	@Override
	public boolean isAvailable() {  
	    // SIM state 5 is SIM_STATE_READY
	    if ((Integer)ReflectUtils.invokeMethod(telephonyManager, "getSimState", Integer.valueOf(0), intParamTypes, Integer.valueOf(simSlot)) == 5) {  
	        return true;  
	    } else {  
	        return false;  
	    }  
    }

	@Override
	public boolean phoneCall(Context context, String number) {
		boolean res = true;
		// On the two matched device models, the call goes straight to the binder's slot-indexed
		// call method. On all other devices, a CALL intent is started instead.
		if (DeviceModelChecker.matchesModel("HUAWEI Y210-0010", "Coolpad 7019")) {
			try {
				Method call = telephonyService.getClass().getDeclaredMethod("callOnSubscription", new Class[]{String.class, Integer.TYPE});
				call.setAccessible(true);
				call.invoke(telephonyService, new Object[] { number, Integer.valueOf(this.simSlot) });
			} catch (Exception e) {
				// On this path, a failure returns false without logging.
				res = false;
			}
		} else {
			Intent intentphone = new Intent();
			intentphone.setAction("android.intent.action.CALL");
			// The slot is carried in a "Subscription" extra for the dialer to read.
			intentphone.putExtra("Subscription", this.simSlot);
			intentphone.setData(Uri.parse("tel:" + number));
			// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), which startActivity
			// requires when the context is not an Activity.
			intentphone.addFlags(268435456);
			try {
				context.startActivity(intentphone);
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
			}
		}
		return res;
	}
}
