/*
 * Drives one SIM card through the platform's default phone services. The "phone" ITelephony binder
 * handles call control, the TelephonyManager from the owning manager's context answers state and
 * identity queries, and the default SmsManager sends texts. Dial and call requests go out as tel:
 * intents. The constructor looks up all three services once. Most methods look up the binder or
 * TelephonyManager again only while the field is null, so a service that was missing at
 * construction can still be picked up later. The fields are protected and manager is
 * package-visible, so SecondaryPhoneCard reuses them while routing its own calls elsewhere.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_xt800.DoubleTelephonyManager;

import java.util.ArrayList;

public class DefaultPhoneCard2 extends PhoneCardInterface 
{

	protected ITelephony telephony;
	protected TelephonyManager telephonyManager;
	protected SmsManager smsManager;
	DoubleTelephonyManager manager;

	/**
	 * checkService does not wait for the service, and asInterface turns a null binder into a null
	 * telephony; the null checks in the call-control methods repair that on first use.
	 */
	public DefaultPhoneCard2(int simId,DoubleTelephonyManager manager) 
	{
		this.slot = simId;
		this.manager = manager;
		IBinder service = ServiceManager.checkService("phone");
		this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
		this.smsManager = SmsManager.getDefault();
		// The context comes from the passed manager, so manager must be non-null here or
		// construction fails.
		this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
	}

	/**
	 * Re-fetches the binder if it is still null, then asks the phone service to pick up the
	 * ringing call; a RemoteException goes to the caller.
	 */
	@Override
	public void answerRingingCall() throws RemoteException 
	{
		if(this.telephony == null)
		{
			IBinder service = ServiceManager.checkService("phone");
			this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
		}
		this.telephony.answerRingingCall();
	}

	/**
	 * Opens the dialer with the number filled in but does not place the call; a failure to start
	 * the activity is printed and swallowed, so the caller gets no signal.
	 */
	@Override
	public void dailPhone(Context context, String number) 
	{
		// The number is appended as-is, so "123" becomes tel:123.
		String uriString = "tel" + ":" + number;
		Uri uri = Uri.parse(uriString);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		try 
		{
			context.startActivity(intent);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ends the current call and drops the binder's boolean result; hangUpCall makes the same call
	 * but returns it.
	 */
	@Override
	public void endCall() throws RemoteException 
	{
		if(this.telephony == null)
		{
			IBinder service = ServiceManager.checkService("phone");
			this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
			
		}
		this.telephony.endCall() ;

	}

	@Override
	public int getCallState() throws RemoteException 
	{
		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		return this.telephonyManager.getCallState();
	}

	/**
	 * Reads the operator code from the manager set in the constructor, with no null check before
	 * the call.
	 */
	@Override
	public String getCardOperator() 
	{
		return this.telephonyManager.getSimOperator();
	}

	@Override
	public int getCardState() 
	{
		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		
		return this.telephonyManager.getSimState();
	}

	@Override
	public int getDataState() 
	{
		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		return telephonyManager.getDataState();
	}

	@Override
	public String getIMEI() 
	{

		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		
		return this.telephonyManager.getDeviceId();
	}

	@Override
	public String getIMSI() 
	{
		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		
		return this.telephonyManager.getSubscriberId();
	}

	@Override
	public int getNetworkType() 
	{
		
		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		
		return this.telephonyManager.getNetworkType();
	}

	@Override
	public int getPhoneType() 
	{
		
		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		
		
		return this.telephonyManager.getPhoneType();
	}

	/**
	 * Parses each raw PDU with the CDMA parser when getPhoneType returns 2 (PHONE_TYPE_CDMA), and
	 * with the GSM parser otherwise, so types 0 and 1 both go the GSM way. Every element of
	 * pduObjs must be a byte[] or the cast throws. An empty input yields an empty array.
	 */
	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pduObjs) 
	{
		
		int phoneType = this.getPhoneType();
		
		if(phoneType == 2)
		{
			SmsMessage[] smss = new SmsMessage[pduObjs.length];
			for(int i=0;i<pduObjs.length;i++)
			{
				smss[i] = SmsMessage.createFromPdu((byte[]) pduObjs[i]);
			}
			return smss;
		}
		
		
		
		com.android.internal.telephony.gsm.SmsMessage[] smss = new com.android.internal.telephony.gsm.SmsMessage[pduObjs.length];
		for(int i=0;i<pduObjs.length;i++)
		{
			smss[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pduObjs[i]);
		}
		return smss;
	}

	/**
	 * Does a fresh lookup on every call and leaves the telephony field untouched, so it returns
	 * null while "phone" is not registered.
	 */
	@Override
	public ITelephony getTelephonyService() 
	{
		IBinder service = ServiceManager.checkService("phone");
		return com.android.internal.telephony.ITelephony.Stub.asInterface(service);

	}

	/**
	 * Returns the binder's endCall result, so callers can tell whether a call was actually ended.
	 */
	@Override
	public boolean hangUpCall() throws RemoteException 
	{
		if(this.telephony == null)
		{
			IBinder service = ServiceManager.checkService("phone");
			this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
		}
		return this.telephony.endCall();
	}

	/**
	 * SIM states 0 and 1 are SIM_STATE_UNKNOWN and SIM_STATE_ABSENT, and any other state counts as
	 * a card being present; for example state 5 (ready) gives true and state 1 gives false.
	 */
	@Override
	public boolean hasIccCard() 
	{
		int simState = this.getCardState();
		if(simState != 1 && simState != 0)
			return true;
		else
		{
			return false;
		}
	}

	/**
	 * Stricter than hasIccCard, because only SIM_STATE_READY counts: a PIN-locked card is present
	 * but not available. The null test covers a getSystemService lookup that returned null.
	 */
	@Override
	public boolean isAvailable() 
	{
		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		
		boolean ret = telephonyManager != null?(this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY):false;
		return ret;
	}

	@Override
	public boolean isRinging() throws RemoteException 
	{
		if(this.telephony == null)
		{
			IBinder service = ServiceManager.checkService("phone");
			this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
		}
		return this.telephony.isRinging();
	}

	/**
	 * Registers the listener on the default TelephonyManager, or unregisters it when states is
	 * LISTEN_NONE; states is a bit mask of LISTEN_ flags passed through unchanged.
	 */
	@Override
	public void listen(PhoneStateListener phoneStateListener, int states) 
	{

		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		
		this.telephonyManager.listen(phoneStateListener, states);
	}

	/**
	 * Places the call directly with ACTION_CALL; FLAG_ACTIVITY_NEW_TASK lets it start from a
	 * non-activity context such as a receiver. True means only that startActivity did not throw,
	 * not that the call connected.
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
		
		// Tags the intent with a "phone" extra: "CDMA" when getPhoneType returns PHONE_TYPE_CDMA,
		// "GSM" for every other type.
		int phoneType = this.getPhoneType();
		
		if(phoneType == TelephonyManager.PHONE_TYPE_CDMA)
		{
			dailIntent.putExtra("phone", "CDMA");
		}else
		{
			dailIntent.putExtra("phone", "GSM");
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
	 * Hands the already split parts to the default SmsManager. Any exception becomes false, and
	 * true means only that the request was accepted, not that it was delivered.
	 */
	@Override
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList<String> texts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) 
	{
		boolean ret = false;
		
		try 
		{
			this.smsManager.sendMultipartTextMessage(destinationAddress, scAddress, texts, sentIntents, deliveryIntents);
			ret = true;
		} 
		catch (Exception e) 
		{
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Sends one text through the default SmsManager. Exceptions are swallowed and reported as
	 * false.
	 */
	@Override
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) 
	{
		boolean ret = false;
		try 
		{
			this.smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
			ret = true;
		} 
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * Stops the ringer for an incoming call without answering or ending it; the binder is
	 * re-fetched first if null.
	 */
	@Override
	public void silenceRinger() throws RemoteException 
	{
		if(this.telephony == null)
		{
			IBinder service = ServiceManager.checkService("phone");
			this.telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(service);
		}
		this.telephony.silenceRinger();
		
	}


}
