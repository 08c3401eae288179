/*
 * Drives the second SIM card by reusing DefaultPhoneCard2's setup and sending calls, state
 * queries, listeners and texts to separate second-line services. These are an ITelephony binder
 * registered as "phone2", a SecondaryTelephonyManager from the "phone2" system service, and the
 * default SecondarySmsManager. Each method re-fetches its secondary service while the field is
 * null, following the parent's lazy pattern. The inherited default TelephonyManager is still used,
 * to derive this card's phone type as the opposite of the first card's. Listeners must be
 * PhoneStateListenerProxy objects, because registering one unwraps it to its secondary listener.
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

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.motorola.telephony.SecondarySmsManager;
import com.motorola.telephony.SecondaryTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt800.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_xt800.PhoneStateListenerProxy;

import java.util.ArrayList;

public class SecondaryPhoneCard extends DefaultPhoneCard2 
{

	private ITelephony secondaryTelephony;
	private SecondaryTelephonyManager secondaryTelephonyManager;
	private SecondarySmsManager secondarySmsManager;
	
	public SecondaryPhoneCard(int simId,DoubleTelephonyManager manager) 
	{
		// super runs first, so the inherited default services exist as well; getPhoneType below
		// still needs the inherited telephonyManager.
		super(simId,manager);
		// The cast requires the "phone2" system service to be a SecondaryTelephonyManager, or
		// construction throws ClassCastException.
		this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		this.secondarySmsManager = SecondarySmsManager.getDefault();
		this.secondaryTelephony = com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		
	}

	/**
	 * Acts on the second line's binder, not the inherited default one, and re-fetches it through
	 * getService if it is null.
	 */
	@Override
	public void answerRingingCall() throws RemoteException 
	{
		if(this.secondaryTelephony == null)
		{
			this.secondaryTelephony = com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		}
		this.secondaryTelephony.answerRingingCall();
		
	}


	@Override
	public void endCall() throws RemoteException 
	{
		if(this.secondaryTelephony == null)
		{
			this.secondaryTelephony = com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		}
		this.secondaryTelephony.endCall();
	}

	/**
	 * Reports the second line's call state; the other state and identity getters below follow the
	 * same re-fetch-then-read pattern on SecondaryTelephonyManager.
	 */
	@Override
	public int getCallState() throws RemoteException 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		return this.secondaryTelephonyManager.getCallState();
	}

	@Override
	public String getCardOperator() 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getSimOperator();
	}

	@Override
	public int getCardState() 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getSimState();
	}

	@Override
	public int getDataState() 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getDataState();
	}

	@Override
	public String getIMEI() 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getDeviceId();
	}

	@Override
	public String getIMSI() 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getSubscriberId();
	}

	@Override
	public int getNetworkType() 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		return secondaryTelephonyManager.getNetworkType();
	}

	// the second card has the other network type than the primary phone
	@Override
	public int getPhoneType() 
	{
		if(this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) manager.context.getSystemService("phone");
		}
		// Worked example: a first card of type GSM (1) gives 2, so this card parses PDUs as CDMA.
		// A first card of type CDMA (2), or 0 for none, gives 1, the GSM path.
		int type = this.telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM?2:1;
		return type;
				
	}

	/**
	 * Same parsing as the parent, driven by the derived type: 2 selects the CDMA parser and 1 the
	 * GSM one.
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
	 * Looks up "phone2" anew on each call without caching the result in secondaryTelephony.
	 */
	@Override
	public ITelephony getTelephonyService() 
	{
		return com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));

	}

	@Override
	public boolean hangUpCall() throws RemoteException 
	{
		if(this.secondaryTelephony == null)
		{
			this.secondaryTelephony = com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		}
		return secondaryTelephony.endCall();
	}

	/**
	 * Reads the second line's SIM state through the overridden getCardState; 0 (unknown) and 1
	 * (absent) mean no card.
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
	 * Requires the second SIM to be SIM_STATE_READY; a null SecondaryTelephonyManager gives false
	 * instead of throwing.
	 */
	@Override
	public boolean isAvailable() 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		boolean ret =  this.secondaryTelephonyManager != null? (secondaryTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY):false;
		return ret;
	}

	/**
	 * Here the re-fetch uses checkService, which returns null at once if "phone2" is not
	 * registered.
	 */
	@Override
	public boolean isRinging() throws RemoteException 
	{
		if(this.secondaryTelephony == null)
		{
			this.secondaryTelephony = com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.checkService("phone2"));
		}
		return secondaryTelephony.isRinging();
	}

	@Override
	public void listen(PhoneStateListener phoneStateListener, int states) 
	{
		if(this.secondaryTelephonyManager == null)
		{
			this.secondaryTelephonyManager = (SecondaryTelephonyManager)manager.context.getSystemService("phone2");
		}
		// The cast throws ClassCastException for any listener that is not a
		// PhoneStateListenerProxy. Only the proxy's secondary listener is registered, and passing
		// LISTEN_NONE removes it, which SimChangeReceiver relies on.
		this.secondaryTelephonyManager.listen(((PhoneStateListenerProxy)phoneStateListener).getSecondaryListener(), states);
	}



	@Override
	public boolean phoneCall(Context context, String number) 
	{

		boolean success = false;
		Intent dailIntent = new Intent();
		dailIntent.setAction(Intent.ACTION_CALL);
		Uri dialuri = Uri.parse("tel:" + number);
		dailIntent.setData(dialuri);
		dailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Because of the derived type, a GSM first card makes this intent carry "CDMA", and any
		// other first card makes it carry "GSM".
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
	 * Sends through SecondarySmsManager, which is chosen once in the constructor and never
	 * re-fetched; any exception turns into false.
	 */
	@Override
	public boolean sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> texts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) 
	{
		boolean ret = false;
		
		try 
		{
			this.secondarySmsManager.sendMultipartTextMessage(destinationAddress, scAddress, texts, sentIntents, deliveryIntents);
			ret = true;
		} 
		catch (Exception e) 
		{
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Sends one text on the second line; exceptions are reported as false.
	 */
	@Override
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) 
	{
		boolean ret = false;
		try 
		{
			this.secondarySmsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
			ret = true;
		} 
		catch (Exception e) 
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * Silences the second line's ringer, re-fetching its binder with getService if it is null.
	 */
	@Override
	public void silenceRinger() throws RemoteException 
	{
		if(this.secondaryTelephony == null)
		{
			this.secondaryTelephony = com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		}
		
		this.secondaryTelephony.silenceRinger();
		
	}


}
