/*
 * Wraps one SIM slot of a dual-SIM device behind the PhoneCardInterface operations, forwarding
 * each call, SMS and state query to the slot-taking variants of the platform telephony APIs. The
 * slot number given to the constructor is what getSimId returns, and it is passed to every such
 * call. The constructor caches the "phone" service binder and a TelephonyManager obtained through
 * the given DoubleTelephonyManager. Call-control methods re-fetch the binder if it is still null,
 * while state queries use the cached TelephonyManager directly. Errors are handled per method:
 * some propagate RemoteException, and others return an empty string or false.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gemini.GeminiSmsManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_mtk.DoubleTelephonyManager;

import java.util.ArrayList;

public class DualSimPhone extends PhoneCardInterface
{
  /**
   * Binder to the "phone" system service; checkService can yield null, so the methods that use it
   * look it up again while it is still null.
   */
  protected ITelephony telephonyService;
  protected SmsManager smsManager;
  protected TelephonyManager telephonyManager;
  DoubleTelephonyManager doubleTelephonyManager;
  public DualSimPhone(int simId, DoubleTelephonyManager manager)
  {
    this.a = simId;
	this.doubleTelephonyManager = manager;
    this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    this.smsManager = SmsManager.getDefault();
    this.telephonyManager = (TelephonyManager)manager.a.getSystemService("phone");
  }
  
  
  /**
   * Every slot-specific call in this class passes this value, so a subclass can override it to
   * remap the slot.
   */
  protected int getSimId()
  {
    return this.a;
  }
  
  public void answerRingingCall()
    throws RemoteException
  {
    // Looked up lazily again because the binder may have been unavailable when the constructor
    // ran.
    if (this.telephonyService == null) {
      this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }
    this.telephonyService.answerRingingCallGemini(getSimId());
  }
  
  /**
   * Opens the dialer with the number filled in but does not place the call; any exception from
   * starting the activity is printed and swallowed, so the caller gets no signal.
   */
  public void dailPhone(Context context, String number)
  {
    Uri uri = Uri.parse("tel:" + number);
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
  
  /**
   * Same service call as hangUpCall, but the boolean the service returns is dropped.
   */
  public void endCall()
    throws RemoteException
  {
    if (this.telephonyService == null) {
      this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }
    this.telephonyService.endCallGemini(getSimId());
  }
  
  /**
   * Declares RemoteException even though it goes through the TelephonyManager rather than the
   * binder.
   */
  public int getCallState()
    throws RemoteException
  {
    return this.telephonyManager.getCallStateGemini(getSimId());
  }
  
  public String getCardOperator()
  {
    return this.telephonyManager.getSimOperatorGemini(getSimId());
  }
  
  public int getCardState()
  {
    return this.telephonyManager.getSimStateGemini(getSimId());
  }
  
  public int getDataState()
  {
    return this.telephonyManager.getDataStateGemini(getSimId());
  }
  
  /**
   * Returns an empty string when the platform call throws, for example on builds without the
   * slot-taking method; whatever the platform returns otherwise is passed through as is.
   */
  public String getIMEI()
  {
    String imeiStr = "";
    try
    {
      imeiStr = this.telephonyManager.getDeviceIdGemini(getSimId());
    }
    catch (Throwable ignored)
    {
    }
    return imeiStr;
  }
  
  /**
   * Same empty-string fallback as getIMEI, applied to the subscriber id.
   */
  public String getIMSI()
  {
    String imsiStr = "";
    try
    {
      imsiStr = this.telephonyManager.getSubscriberIdGemini(getSimId());
    }
    catch (Throwable ignored)
    {
    }
    return imsiStr;
  }
  
  public int getNetworkType()
  {
    return this.telephonyManager.getNetworkTypeGemini(getSimId());
  }
  
  public int getPhoneType()
  {
    return this.telephonyManager.getPhoneTypeGemini(getSimId());
  }
  
  /**
   * Parses each raw PDU with the CDMA or GSM parser, chosen from this slot's phone type at call
   * time; every element of pdus must be a byte array, the result keeps the same length and order,
   * and an empty input gives an empty array.
   */
  public SmsMessageBase[] getSmsMessage(Object[] pdus)
  {
    SmsMessageBase[] messagesArray;
    // phone type 2 is CDMA
    if (getPhoneType() == 2)
    {
      messagesArray = new SmsMessage[pdus.length];
      int i = 0;
      for (;;)
      {
        if (i >= pdus.length) {
          return messagesArray;
        }
        messagesArray[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
        i++;
      }
    }
    messagesArray = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
    for (int j = 0 ; ; j++)
    {
      if (j >= pdus.length) {
        return messagesArray;
      }
      messagesArray[j] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[])pdus[j]);
    }
  }
  
  /**
   * Looks the binder up afresh on every call and does not store it in telephonyService.
   */
  public ITelephony getTelephonyService()
  {
    return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
  }
  
  public boolean hangUpCall()
    throws RemoteException
  {
    if (this.telephonyService == null) {
      this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }
    return this.telephonyService.endCallGemini(getSimId());
  }
  
  /**
   * Only card states 0 and 1 give false; every other value from getCardState gives true.
   */
  public boolean hasIccCard()
  {
    int i = getCardState();
    if ((i == 1) || (i == 0)) {
      return false;
    }
    return true;
  }
  
  /**
   * Unlike hasIccCard, this is true only for state 5, and it reads the state straight from the
   * TelephonyManager rather than through getCardState.
   */
  public boolean isAvailable()
  {
    return this.telephonyManager.getSimStateGemini(getSimId()) == 5;
  }
  
  public boolean isRinging()
    throws RemoteException
  {
    if (this.telephonyService == null) {
      this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }
    return this.telephonyService.isRingingGemini(getSimId());
  }
  
  public void listen(PhoneStateListener listener, int events)
  {
    this.telephonyManager.listenGemini(listener, events, getSimId());
  }
  
  /**
   * An encoded "%23" in the number is turned back into '#' first. Below API level 15 the call is
   * requested by a broadcast carrying the number and the slot; from 15 on, an ACTION_CALL activity
   * is started with the slot in an extra. The result is false only if sending the broadcast or
   * starting the activity throws, so it does not tell whether the call connected.
   */
  public boolean phoneCall(Context context, String str)
  {
    boolean bresult = true;
    String num = str.replaceAll("%23", "#");
    int OSVersion = Build.VERSION.SDK_INT;
    try {
	  if(OSVersion < 15) {
	      Intent broadcastIntent = new Intent();
	      broadcastIntent.setAction("out_going_call_to_phone_app");
	      broadcastIntent.putExtra("number", num);
	      broadcastIntent.putExtra("simId", getSimId());
	      broadcastIntent.putExtra("launch_from_dialer", true);
	      broadcastIntent.putExtra("is_sip_call", false);
	      context.sendBroadcast(broadcastIntent);
	  } else {
	      Intent intent = new Intent(Intent.ACTION_CALL,
	    		  Uri.fromParts("tel", num, null));
	      intent.putExtra("com.android.phone.extra.slot", getSimId());
	      intent.setFlags(0x14000000);
	      intent.putExtra("com.android.phone.extra.video", false);
	      context.startActivity(intent);
	    }
     } catch(Exception e) {
       e.printStackTrace();
       bresult = false;
    }
    return bresult;
  }
  
  /**
   * Returns true when the platform call returns without throwing; per-part send and delivery
   * outcomes arrive only through the given PendingIntents, and swallowed exceptions leave false
   * with no reason.
   */
  public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents)
  {
    boolean bresult = false;
    try
    {
      GeminiSmsManager.sendMultipartTextMessageGemini(destinationAddress, scAddress, parts, getSimId(), sentIntents, deliveryIntents);
      bresult = true;
    }
    catch (Exception ignored)
    {
    }
    return bresult;
  }
  
  /**
   * Single-message form of sendMultipartTextMessage, with the same result rule: true unless the
   * call throws.
   */
  public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent)
  {
    boolean bresult = false;
    try
    {
      GeminiSmsManager.sendTextMessageGemini(destinationAddress, scAddress, text, getSimId(), sentIntent, deliveryIntent);
      bresult = true;
    }
    catch (Exception ignored)
    {
    }
    return bresult;
  }
  
  /**
   * Stops the ringer for this slot, looking the binder up again first like the other call-control
   * methods.
   */
  public void silenceRinger()
    throws RemoteException
  {
    if (this.telephonyService == null) {
      this.telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }
    this.telephonyService.silenceRingerGemini(getSimId());
  }
}
