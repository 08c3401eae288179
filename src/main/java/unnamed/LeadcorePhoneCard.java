/*
 * Adapts one card to PhoneCardInterface by reflecting TelephonyManager and SmsManager methods
 * ending in "MSMS" that take the slot index as an int. Answer, end, ringing and silence go
 * straight to the shared telephony binder without a slot. Most methods first call
 * ensureTelephonyService, which restores the binder and the TelephonyManager if either is null.
 * Card presence is derived from getCardState, and both SMS methods fall back to the plain
 * SmsManager send when the per-slot one cannot be called.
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
import com.qihoo360.mobilesafe.telephony_leadcore.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class LeadcorePhoneCard extends PhoneCardInterface
{
	DoubleTelephonyManager dualTelephonyManager;
  	protected TelephonyManager telephonyManager;
   	protected ITelephony telephony;
   	protected SmsManager smsManager;
   	/**
   	 * Parameter list shared by every MSMS method whose only argument is the slot.
   	 */
   	protected Class<?>[] intParamTypes = new Class<?>[] { int.class };
   	
    
    public LeadcorePhoneCard(int slot, DoubleTelephonyManager dualTelephonyManager)
	{
    	this.slot = slot;
   	 	this.dualTelephonyManager = dualTelephonyManager;
   	 	telephony = ITelephony.Stub
				.asInterface(ServiceManager.checkService("phone")); 
   	 	smsManager = SmsManager.getDefault();
   	 	telephonyManager = (TelephonyManager) dualTelephonyManager.context
				.getSystemService(Context.TELEPHONY_SERVICE); 
    }
    
	/**
	 * Also rebuilds the manager from dualTelephonyManager's context, but the returned flag
	 * reflects only the binder.
	 */
	public boolean ensureTelephonyService() {
    	if (null == telephony) {
			telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone")); 
		}
    	if (null == telephonyManager) {
			telephonyManager = (TelephonyManager) dualTelephonyManager.context
					.getSystemService(Context.TELEPHONY_SERVICE);
    	
		}
		return null != telephony;
	}
    
    //接听电话
	@Override
	public void answerRingingCall() throws RemoteException {
		ensureTelephonyService();		
		// Not per card: answers whichever call the binder reports.
		telephony.answerRingingCall();
	}
	
	@Override
	public void dailPhone(Context context, String phoneNumber) {
		ensureTelephonyService();	
		try {
			telephony.dial(phoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void endCall() throws RemoteException {
		ensureTelephonyService();	
		telephony.endCall();
	}

	@Override
	public int getCallState() throws RemoteException {
		ensureTelephonyService();	
		// The slot index, not a phone type, is the argument to each MSMS method.
		return (Integer) ReflectUtil.invokeMethod(telephonyManager,
				"getCallStateMSMS", 0, intParamTypes, slot);
	}
	
	@Override
	public String getCardOperator() {
		ensureTelephonyService();	
		return (String) ReflectUtil.invokeMethod(telephonyManager,
				"getSimOperatorMSMS", "", intParamTypes, slot);
	}
	
	@Override
	public int getCardState() {
		ensureTelephonyService();	
		return (Integer) ReflectUtil.invokeMethod(telephonyManager,
				"getSimStateMSMS", 0, intParamTypes, slot);
	}
	
	@Override
	public int getDataState() {
		ensureTelephonyService();	
		return (Integer) ReflectUtil.invokeMethod(telephonyManager,
				"getDataStateMSMS", 0, intParamTypes, slot);
	}
	
	@Override
	public String getIMEI() {
		ensureTelephonyService();	
		return (String) ReflectUtil.invokeMethod(telephonyManager,
				"getDeviceIdMSMS", "", intParamTypes, slot);
	}
	
	@Override
	public String getIMSI() {
		ensureTelephonyService();	
		return (String) ReflectUtil.invokeMethod(telephonyManager,
				"getSubscriberIdMSMS", "", intParamTypes, slot);
	}
	
	@Override
	public int getNetworkType() {
		ensureTelephonyService();	
		return (Integer) ReflectUtil.invokeMethod(telephonyManager,
				"getNetworkTypeMSMS", 0, intParamTypes, slot);
	}
	
	@Override
	public int getPhoneType() {
		// Device-wide, so both slots report the same type and getSmsMessage picks the same parser
		// for each.
		return telephonyManager.getPhoneType();
	}

	@Override
	public ITelephony getTelephonyService() {
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}
	
	@Override
	public boolean hangUpCall() throws RemoteException {
		ensureTelephonyService();	
		return telephony.endCall();
	}
	
	@Override
	public boolean hasIccCard() {
		int simState = getCardState();
		// Every state other than ABSENT and UNKNOWN counts as a card, so a card waiting for a PIN
		// has one here yet is not available.
		return !((simState == TelephonyManager.SIM_STATE_ABSENT) || (simState == TelephonyManager.SIM_STATE_UNKNOWN));
	}
	
	@Override
	public boolean isAvailable() {
		int simState = getCardState();
		// READY is enough; UNKNOWN counts only with a non-empty IMSI for the slot; any other
		// state, such as PIN_REQUIRED, is unavailable.
		return (simState == TelephonyManager.SIM_STATE_READY)
				|| ((simState == TelephonyManager.SIM_STATE_UNKNOWN) && !TextUtils
						.isEmpty(getIMSI()));
	}
	
	@Override
	public boolean isRinging() throws RemoteException {
		ensureTelephonyService();	
		boolean isRinging = false;
		isRinging = telephony.isRinging();
		return isRinging;
	}
	
	@Override
	public void listen(PhoneStateListener listener, int events) {
		telephonyManager.listen(listener, events);
	}
	
	@Override
	public boolean phoneCall(Context context, String phoneNumber) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// The slot index goes in the linkID extra of a tel: call intent started as a new task;
		// true means only that startActivity did not throw.
		intent.putExtra("linkID", slot);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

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
			Class<?>[] paramClss = new Class<?>[] { String.class, String.class,
					ArrayList.class, ArrayList.class, ArrayList.class,
					int.class };
			Method method = smsManager.getClass().getDeclaredMethod(
					"sendMultipartTextMessageMSMS", paramClss);
			method.invoke(smsManager, destinationAddress, scAddress, parts,
					sentIntents, deliveryIntents, slot);
		} catch (Exception e) {
			// Any failure of the per-slot send, including a missing method, retries through the
			// standard send with no slot, so the message may leave from another card; false only
			// when that also throws.
			try {
				smsManager.sendMultipartTextMessage(destinationAddress,
						scAddress, parts, sentIntents, deliveryIntents);
			} catch (Exception ee) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean sendTextMessage(String destinationAddress,
			String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		try {
			Class<?>[] paramClss = new Class<?>[] { String.class,
					String.class, String.class, PendingIntent.class,
					PendingIntent.class, int.class };
			Method method = smsManager.getClass().getDeclaredMethod(
					"sendTextMessageMSMS", paramClss);
			method.invoke(smsManager, destinationAddress, scAddress, text,
					sentIntent, deliveryIntent, slot);
		} catch (Exception e) {
			// Same fallback as the multipart path; if the fallback throws, the first exception is
			// the one printed.
			try {
				smsManager.sendTextMessage(destinationAddress,
						scAddress, text, sentIntent, deliveryIntent);
			} catch (Exception ee) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
    @Override
	public void silenceRinger() throws RemoteException {
    	ensureTelephonyService();			
		telephony.silenceRinger();
	}

	
	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdusObjes) {
		// CDMA PDUs go to the CDMA parser and all other types to the GSM one; each element must be
		// a byte array, and empty input yields an empty array.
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

}
