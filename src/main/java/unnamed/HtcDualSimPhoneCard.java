/*
 * Adapts one card of a two-card phone to PhoneCardInterface by calling vendor methods ending in
 * "Ext" through reflection, on the shared telephony binder, TelephonyManager and SmsManager. The
 * constructor reads the dualGSMPhoneEnable flag and the main and sub phone types, and from them
 * decides whether those two types are swapped between the cards. Per-card methods pass a phone
 * type from getPhoneTypeForSlot as the trailing int argument, not the slot index, so the slot only
 * picks which card's type is sent. Dialing, listen and card state ignore the slot and act on the
 * device as a whole.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.qihoo360.mobilesafe.telephony_htc328.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class HtcDualSimPhoneCard extends PhoneCardInterface
{
	/**
	 * Static, so every constructor call overwrites it for all instances; isAvailable in any card
	 * reads whatever the last constructed card stored.
	 */
	public static boolean dualPhoneEnabled = false;
	private final TelephonyManager simTelephonyManager;
	DoubleTelephonyManager dualTelephonyManager;
	protected ITelephony telephony;
	protected TelephonyManager telephonyManager;
	protected SmsManager smsManager;
	private int mainPhoneType = -1;
	private int subPhoneType = -1;
	/**
	 * True when the sub phone type belongs to the first card: with the dual flag on when the sub
	 * type is GSM, otherwise when the sub type is CDMA.
	 */
	private boolean phoneTypesSwapped = false;
	
	
	public HtcDualSimPhoneCard(int slot, DoubleTelephonyManager dualTelephonyManager)
	{
		this.slot = slot;
		this.dualTelephonyManager = dualTelephonyManager;
		telephony = ITelephony.Stub
				.asInterface(ServiceManager.checkService("phone"));
		smsManager = SmsManager.getDefault();
		telephonyManager = (TelephonyManager) dualTelephonyManager.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		simTelephonyManager = (TelephonyManager) dualTelephonyManager.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// These three reads must run before the swap check below, which uses their results.
		dualPhoneEnabled = (Boolean) ReflectUtil.invokeMethod(simTelephonyManager, "dualGSMPhoneEnable", false, null);
		mainPhoneType = (Integer) ReflectUtil.invokeMethod(simTelephonyManager, "getMainPhoneType", 0, null);
		subPhoneType = (Integer) ReflectUtil.invokeMethod(simTelephonyManager, "getSubPhoneType", 0, null);
		// Example: flag on, main type CDMA and sub type GSM sets the swap, so with no manager the
		// first card reports GSM and the second CDMA.
		if (dualPhoneEnabled)
		{
			if (subPhoneType == TelephonyManager.PHONE_TYPE_GSM)
			{
				phoneTypesSwapped = true;
			}
		} else
		{
			if (subPhoneType == TelephonyManager.PHONE_TYPE_CDMA)
			{
				phoneTypesSwapped = true;
			}
		}
	}
    
    /**
     * Slot 1 gets the second card's type and every other value, including negatives and 2, gets
     * the first card's. The manager's answer is used when the field is set; the swapped pair from
     * the constructor is used only when it is null.
     */
    private int getPhoneTypeForSlot(int slotIndex) {
        if (slotIndex == 0) {
            return dualTelephonyManager == null ? getPrimaryPhoneType() : dualTelephonyManager.getFirstCardPhoneType();
        } else if (slotIndex == 1){
            return dualTelephonyManager == null ? getSecondaryPhoneType() : dualTelephonyManager.getSecondCardPhoneType();
        } else {
            return dualTelephonyManager == null ? getPrimaryPhoneType() : dualTelephonyManager.getFirstCardPhoneType();
        }
    }
    
    private int getPrimaryPhoneType() {
        return phoneTypesSwapped ? subPhoneType : mainPhoneType;
    }
    
    private int getSecondaryPhoneType() {
        return phoneTypesSwapped ? mainPhoneType : subPhoneType;
    }
    
	/**
	 * Fetches the binder again only when it is null; callers ignore the returned flag, so a
	 * still-missing service surfaces as an exception in the call that follows.
	 */
	public boolean ensureTelephonyService() {
    	if (null == telephony) {
			telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
		return null != telephony;
	}
    
  //接听电话
	@Override
	public void answerRingingCall() throws RemoteException {
		ensureTelephonyService();
		// A missing answerRingingCallExt, an access failure or an exception thrown inside it all
		// become a plain RemoteException without the cause.
		try {
			Method method = telephony.getClass().getDeclaredMethod("answerRingingCallExt", int.class);
			method.setAccessible(true);
			method.invoke(telephony, getPhoneTypeForSlot(slot));
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public void dailPhone(Context context, String phoneNumber) {
		ensureTelephonyService();
		try {
			// Uses the plain dial method, so the number is not tied to this card; failures are
			// printed and dropped.
			telephony.dial(phoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void endCall() throws RemoteException {
		ensureTelephonyService();
		try {
			Method method = telephony.getClass().getDeclaredMethod("endCallExt", int.class);
			method.setAccessible(true);
			method.invoke(telephony, getPhoneTypeForSlot(slot));
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public int getCallState() throws RemoteException {
		ensureTelephonyService();
		return (Integer) ReflectUtil.invokeMethod(telephony, "getCallStateExt", 0, new Class<?>[] { int.class }, getPhoneTypeForSlot(slot));
	}
	
	@Override
	public String getCardOperator() {
		return (String) ReflectUtil.invokeMethod(telephonyManager, "getNetworkOperatorExt", "", new Class<?>[] { int.class }, getPhoneTypeForSlot(slot));
	}

	@Override
	public int getCardState() {
		// Not per card: both slots report the device's SIM state.
		return telephonyManager.getSimState();
	}

	@Override
	public int getDataState() {
		ensureTelephonyService();
		try {
			return (Integer) ReflectUtil.invokeMethod(telephony, "getDataStateExt", 0, new Class<?>[] { int.class }, getPhoneTypeForSlot(slot));
		} catch (NullPointerException e) {
			// the reflective call returned null
			return 0;
		}
	}
	
	@Override
	public String getIMEI() {
		return (String) ReflectUtil.invokeMethod(telephonyManager, "getDeviceIdExt", "", new Class<?>[] { int.class }, getPhoneTypeForSlot(slot));
	}
 
	@Override
	public String getIMSI() {
		String imsi = (String) ReflectUtil.invokeMethod(telephonyManager, "getSubscriberIdExt", "", new Class<?>[] { int.class }, getPhoneTypeForSlot(slot));
		// Only an IMSI beginning with the digits 460 is returned; anything else, including an
		// empty string, comes back as null, which isAvailable treats as no card.
		if ((null != imsi) && imsi.startsWith("460")) {
			return imsi;
		}
		return null;
	}

	@Override
	public int getNetworkType() {
		ensureTelephonyService();
		return (Integer) ReflectUtil.invokeMethod(telephony, "getNetworkTypeExt", 0, new Class<?>[] { int.class }, getPhoneTypeForSlot(slot));
	}

	@Override
	public int getPhoneType() {
		// Same mapping as getPhoneTypeForSlot except that every non-zero slot, not only 1, gets
		// the second card's type.
		return slot == 0 ? (dualTelephonyManager == null ? getPrimaryPhoneType() : dualTelephonyManager.getFirstCardPhoneType()) : (dualTelephonyManager == null ? getSecondaryPhoneType() : dualTelephonyManager.getSecondCardPhoneType());
	}
	
	@Override
	public ITelephony getTelephonyService() {
		return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}
	
	@Override
	public boolean hangUpCall() throws RemoteException {
		ensureTelephonyService();
		try {
			Method method = telephony.getClass().getDeclaredMethod("endCallExt", int.class);
			method.setAccessible(true);
			// Calls the same endCallExt as endCall but also reports its result; a null result is
			// read as false.
			Object ret = method.invoke(telephony, getPhoneTypeForSlot(slot));
			return (null != ret) ? ((Boolean) ret).booleanValue() : false;
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public boolean hasIccCard() {
		ensureTelephonyService();
		return (Boolean) ReflectUtil.invokeMethod(telephony, "hasIccCardExt", false, new Class<?>[] { int.class }, getPhoneTypeForSlot(slot));
	}
	 
	@Override
	public boolean isAvailable() {
		// The model check comes first and overrides the dual flag; on that model hasIccCardExt is
		// asked for this card's phone type.
		if (DeviceModelChecker.isDeviceModel("HTC T328w")) {
			ensureTelephonyService();
			return (Boolean) ReflectUtil.invokeMethod(simTelephonyManager, "hasIccCardExt", false, new Class<?>[] { int.class }, getPhoneTypeForSlot(slot));
		} else if (!dualPhoneEnabled) {
			// Slot 0 with the dual flag off reads getUimState, without setAccessible, and counts
			// only SIM_STATE_READY; any reflection failure means unavailable.
			if (slot == 0) {
				try {
					Class<?> clazz = simTelephonyManager.getClass();
					Method method = clazz.getDeclaredMethod("getUimState");
					int uimState = (Integer) method.invoke(simTelephonyManager);
					return uimState == TelephonyManager.SIM_STATE_READY;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				// The other slot is available only when getIMSI returns non-empty, so a card whose
				// IMSI fails the prefix check counts as absent.
				return !TextUtils.isEmpty(getIMSI());
			}
		} else {
			if (slot == 0) {
				// With the dual flag on, slot 0 needs both the device SIM state READY and a
				// prefix-matching IMSI.
				return simTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && !TextUtils.isEmpty(getIMSI());
			} else {
				return !TextUtils.isEmpty(getIMSI());
			}
		}
	}
	
	@Override
	public boolean isRinging() throws RemoteException {
		ensureTelephonyService();
		try {
			Method method = telephony.getClass().getDeclaredMethod("isRingingExt", int.class);
			method.setAccessible(true);
			Object ret = method.invoke(telephony, getPhoneTypeForSlot(slot));
			return null != ret ? ((Boolean) ret).booleanValue() : false;
		} catch (Exception e) {
			throw new RemoteException();
		}
	}
	
	@Override
	public void listen(PhoneStateListener listener, int events) {
		telephonyManager.listen(listener, events);
	}

	@Override
	public boolean phoneCall(Context context, String phoneNumber) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// The phone type, not the slot, goes in the phone_type extra; FLAG_ACTIVITY_NEW_TASK lets
		// the activity start from a context that is not an Activity. True only means startActivity
		// did not throw.
		intent.putExtra("phone_type", getPhoneTypeForSlot(slot));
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
			Method method = smsManager.getClass().getDeclaredMethod(
					"sendMultipartTextMessageExt", new Class<?>[] {
							String.class, String.class, ArrayList.class,
							ArrayList.class, ArrayList.class, Bundle.class,
							int.class });
			// The Bundle argument is null and the phone type goes last; true means the call
			// returned, not that the parts were sent.
			method.invoke(smsManager, destinationAddress, scAddress, parts,
					sentIntents, deliveryIntents, null, getPhoneTypeForSlot(slot));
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
			Method method = smsManager.getClass().getDeclaredMethod(
					"sendTextMessageExt", new Class<?>[] { String.class,
							String.class, String.class, PendingIntent.class,
							PendingIntent.class, Bundle.class, int.class });
			Object[] args = new Object[] { destinationAddress, scAddress, text,
					sentIntent, deliveryIntent, null, getPhoneTypeForSlot(slot) };
			method.invoke(smsManager, args);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public void silenceRinger() throws RemoteException {
		ensureTelephonyService();
		try {
			Method method = telephony.getClass().getDeclaredMethod("silenceRingerExt", int.class);
			method.setAccessible(true);
			method.invoke(telephony, getPhoneTypeForSlot(slot));
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdusObjes) {
		// CDMA uses the CDMA parser and every other type the GSM one. Each element must be a byte
		// array or the cast throws; an empty input gives an empty array.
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
