/*
 * Drives one SIM slot on a dual-SIM device whose phone and SMS services are registered per slot.
 * Slot 0 uses "isms" and "phone1", falling back to "phone"; any other slot uses "isms2" and
 * "phone2". initServices fills whichever of the three service fields is still null. The
 * constructor and most methods call it first, so a lookup that failed earlier is retried on the
 * next use. Texts go straight to the per-slot ISms binder, not through SmsManager. Calls carry the
 * slot number in an intent extra whose key comes from PhoneTypeSimHelper.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_sumsang_note.DoubleTelephonyManager;

import java.util.ArrayList;

public class LazyPhoneCard extends PhoneCardInterface
{

	/**
	 * Taken from the dual manager once; initServices uses it for the TelephonyManager lookups.
	 */
	private final Context context;
	private DoubleTelephonyManager dualManager;
	private ISms sms;
	private TelephonyManager telephonyManager;
	private ITelephony telephony;

	/**
	 * initServices runs here so that getPhoneType, which skips it, finds a TelephonyManager
	 * already set.
	 */
	public LazyPhoneCard(int simId, DoubleTelephonyManager doubletel)
	{
		this.slot = simId;
		this.context = doubletel.context;
		this.dualManager = doubletel;
		initServices();
	}

	// Looks up the services of this card's slot, falling back to the default ones for slot 0
	private void initServices()
	{
		// Each block runs only while its field is null, so once a lookup succeeds, later calls
		// cost only three null checks; a lookup that returned null is simply tried again next
		// time.
		if (sms == null)
		{
			// Only slot 0 uses "isms"; every other slot value, not just 1, uses "isms2".
			if (this.slot == 0)
			{

				IBinder service = ServiceManager.checkService("isms");
				this.sms = com.android.internal.telephony.ISms.Stub.asInterface(service);
			}
			else
			{
				IBinder service = ServiceManager.checkService("isms2");
				this.sms = com.android.internal.telephony.ISms.Stub.asInterface(service);
			}
		}

		if (telephony == null)
		{
			IBinder service;
			if (this.slot == 0)
			{
				// checkService returns null when "phone1" is not registered, and that null is what
				// switches slot 0 to the default "phone" binder.
				service = ServiceManager.checkService("phone1");
				if (service != null)
					this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
				else
				{
					service = ServiceManager.checkService("phone");
					this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
				}
			}
			else
			{

				// Other slots have no fallback: if "phone2" is missing, telephony stays null and
				// is looked up again on the next call.
				service = ServiceManager.checkService("phone2");
				this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
			}
		}

		if (telephonyManager == null)
		{
			if (this.slot == 0)
			{
				// getSystemService returns null for a name it does not know, which triggers the
				// fallback to the standard "phone" manager; the "phone2" branch below works the
				// same way.
				TelephonyManager manager = (TelephonyManager) context.getSystemService("phone1");
				if (manager != null)
				{
					telephonyManager = manager;
				}
				else
				{
					manager = (TelephonyManager) context.getSystemService("phone");
					telephonyManager = manager;
				}
			}
			else
			{
				TelephonyManager manager = (TelephonyManager) context.getSystemService("phone2");
				if (manager != null)
				{
					telephonyManager = manager;
				}
				else
				{
					manager = (TelephonyManager) context.getSystemService("phone");
					telephonyManager = manager;
				}
			}
		}
	}

	/**
	 * Refreshes any missing service first, so the binder for this card's slot takes the call.
	 */
	@Override
	public void answerRingingCall() throws RemoteException
	{
		initServices();
		telephony.answerRingingCall();
	}

	/**
	 * Only opens the dialer with the number filled in, adding no slot extra; a failure to start
	 * the activity is printed and ignored.
	 */
	@Override
	public void dailPhone(Context context, String number)
	{
		String uriString = "tel" + ":" + number;
		Uri uri = Uri.parse(uriString);
		Intent intent = new Intent("android.intent.action.DIAL", uri);
		try
		{
			context.startActivity(intent);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void endCall() throws RemoteException
	{
		initServices();
		telephony.endCall();
	}


	@Override
	public int getCallState() throws RemoteException
	{
		initServices();
		return this.telephonyManager.getCallState();
	}

	@Override
	public String getCardOperator()
	{
		initServices();
		return this.telephonyManager.getSimOperator();
	}

	@Override
	public int getCardState()
	{
		initServices();
		return this.telephonyManager.getSimState();
	}


	@Override
	public int getDataState()
	{
		initServices();
		return this.telephonyManager.getDataState();
	}

	@Override
	public String getIMEI()
	{
		initServices();
		return this.telephonyManager.getDeviceId();
	}

	@Override
	public String getIMSI()
	{
		initServices();
		return this.telephonyManager.getSubscriberId();
	}

	@Override
	public int getNetworkType()
	{
		initServices();
		return this.telephonyManager.getNetworkType();
	}

	/**
	 * Skips initServices and reads the TelephonyManager found in the constructor, so it depends on
	 * that first lookup.
	 */
	@Override
	public int getPhoneType()
	{
		return this.telephonyManager.getPhoneType();
	}

	/**
	 * Chooses the CDMA parser when this slot's phone type is 2 (PHONE_TYPE_CDMA) and the GSM
	 * parser otherwise; each PDU must be a byte[].
	 */
	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pduObjs)
	{
		int phoneType = this.getPhoneType();

		if (phoneType == 2)
		{
			SmsMessage[] smss = new SmsMessage[pduObjs.length];
			for (int i = 0; i < pduObjs.length; i++)
			{
				smss[i] = SmsMessage.createFromPdu((byte[]) pduObjs[i]);
			}
			return smss;
		}

		com.android.internal.telephony.gsm.SmsMessage[] smss = new com.android.internal.telephony.gsm.SmsMessage[pduObjs.length];
		for (int i = 0; i < pduObjs.length; i++)
		{
			smss[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pduObjs[i]);
		}
		return smss;
	}

	/**
	 * Returns the cached per-slot binder after initServices, so for slot 0 it is either the
	 * "phone1" or the "phone" binder.
	 */
	@Override
	public ITelephony getTelephonyService()
	{
		initServices();
		return this.telephony;
	}


	@Override
	public boolean hangUpCall() throws RemoteException
	{
		initServices();
		return this.telephony.endCall();
	}

	/**
	 * Counts every SIM state other than 0 (unknown) and 1 (absent) as a card being present;
	 * getCardState runs initServices on the way.
	 */
	@Override
	public boolean hasIccCard()
	{
		int simState = this.getCardState();
		if (simState != 1 && simState != 0)
			return true;
		else
		{
			return false;
		}
	}

	/**
	 * True only for SIM_STATE_READY, so a PIN-locked card is present per hasIccCard but not
	 * available here.
	 */
	@Override
	public boolean isAvailable()
	{
		initServices();
		boolean ret = this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
		return ret;
	}

	@Override
	public boolean isRinging() throws RemoteException
	{
		initServices();
		return this.telephony.isRinging();
	}

	@Override
	public void listen(PhoneStateListener phoneStateListener, int states)
	{
		initServices();
		this.telephonyManager.listen(phoneStateListener, states);
	}

	/**
	 * Places the call with ACTION_CALL and a new-task flag, so it can start outside an activity.
	 * True means only that startActivity did not throw.
	 */
	@Override
	public boolean phoneCall(Context context, String number)
	{

		boolean success = false;
		Intent dailIntent = new Intent();
		dailIntent.setAction(Intent.ACTION_CALL);
		Uri dialuri = Uri.parse("tel:" + number);
		dailIntent.setData(dialuri);
		dailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		String simIndexKey = PhoneTypeSimHelper.getInstance().getNumAltKey();
		// this model counts the slots from 0, the others from 1
		if (DeviceModelChecker.isModel("GT-I9152"))
		{
			dailIntent.putExtra(simIndexKey, this.slot);
		}
		else
		{
			// Example: here slot 0 is sent as 1 and slot 1 as 2, while on the model matched above
			// they go as 0 and 1.
			dailIntent.putExtra(simIndexKey, this.slot + 1);
		}

		try
		{
			context.startActivity(dailIntent);
			success = true;
		}
		catch (Exception e)
		{
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Sends through this slot's ISms binder, except on the model checked below, where each part is
	 * sent as its own single text.
	 */
	@Override
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> texts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents)
	{
		boolean ret = false;
		initServices();
		if (DeviceModelChecker.isModel("GT-I9502"))
		{
			// sends the parts one by one, two seconds apart
			{
				for (int i = 0; i < texts.size(); i++)
				{
					// The new ConditionVariable is never opened, so block(2000) always waits the
					// full timeout before each part. Three parts take at least six seconds, and
					// the calling thread is blocked for all of it.
					ConditionVariable cv = new ConditionVariable();
					cv.block(2000);
					// sentIntents needs at least as many entries as texts. Delivery intents are
					// dropped, and each part's result is ignored, so this branch returns true
					// whatever the parts do.
					this.sendTextMessage(destinationAddress, scAddress, texts.get(i), sentIntents.get(i), null);
				}
			}
			ret = true;
		}
		else
		{
			try
			{
				// ISms.sendMultipartText is a binder call; any exception, including one from a
				// binder that was never found, comes back as false.
				sms.sendMultipartText(destinationAddress, scAddress, texts, sentIntents, deliveryIntents);
				ret = true;
			}
			catch (Exception e)
			{
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Sends one text through this slot's ISms binder; true means the binder call returned without
	 * throwing, not that the message was delivered.
	 */
	@Override
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent)
	{
		boolean ret = false;
		initServices();
		try
		{
			sms.sendText(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
			ret = true;
		}
		catch (Exception e)
		{
			ret = false;
		}

		return ret;
	}

	/**
	 * Silences the ringer on this slot's binder without answering or ending the call.
	 */
	@Override
	public void silenceRinger() throws RemoteException
	{
		initServices();
		telephony.silenceRinger();

	}


}
