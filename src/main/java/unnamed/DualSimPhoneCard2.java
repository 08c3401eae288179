/*
 * Wraps the telephony and SMS services of one SIM slot, whose index is kept in cardIndex, and
 * reaches hidden multi-SIM interfaces through reflection. The constructor binds the services and
 * ensureServices rebinds any that are missing. When the multi-SIM services cannot be found, the
 * single-SIM telephony binder and TelephonyManager stand in for them. Most public methods call
 * ensureServices first, then try one or more reflective method names in turn, usually passing the
 * slot index. The two SMS send methods read sendMode, which resolveSendMode fixes from the
 * signature of the SMS service's sendText method, to choose the target object and the parameter
 * list.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_qrd.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DualSimPhoneCard2 extends PhoneCardInterface {

	/**
	 * Source of the Context used for the system-service lookups; the constructor dereferences it,
	 * so it must not be null.
	 */
	DoubleTelephonyManager dualManager;
	/**
	 * Signature (int) shared by the reflective lookups of slot-indexed methods such as endCall and
	 * getSimState.
	 */
	protected Class<?>[] intParamTypes = new Class[] { int.class, };
	/**
	 * Proxy built through the ITelephonyMSim stub's asInterface. It is replaced by the single-SIM
	 * telephony proxy when that lookup leaves it null, and it is the target of the call-control
	 * fallbacks.
	 */
	protected Object multiSimService;
	protected SmsManager smsManager;
	/**
	 * Proxy built through the ISmsMSim stub; resolveSendMode scans its declared methods, and send
	 * modes 0 and 2 go through it.
	 */
	protected Object smsService;
	/**
	 * The "phone_msim" system service, or telephonyManager when that lookup returns null; most
	 * ReflectUtil queries target it.
	 */
	protected Object simTelephony;
	/**
	 * Each key here receives the slot index on the outgoing call intent, so the slot is present
	 * under whichever of these names the receiver reads.
	 */
	protected String[] subscriptionExtraKeys = new String[] { "subscription", "Subscription", "simId" };
	protected ITelephony telephony;
	protected TelephonyManager telephonyManager;
	/**
	 * -1 means not yet resolved. 0 sends through smsService with six parameters, 1 sends through
	 * smsManager, and 2 sends through smsService with a seventh int that also carries the slot
	 * index.
	 */
	protected int sendMode = -1;

	public DualSimPhoneCard2(int i, DoubleTelephonyManager _dualManager)
	{
		cardIndex = i;
		dualManager = _dualManager;
		
		try
		{
			Class<?> msimServiceClass;
			// API 16 and later keep the stub in the msim package, and earlier builds keep it at
			// the top level. Any failure is printed and leaves multiSimService null, so the
			// fallback to telephony below applies.
			if (Build.VERSION.SDK_INT >= 16)
			{
				msimServiceClass = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
			}
			else
			{
				msimServiceClass = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
			}
			Method asInterfaceMethod = msimServiceClass.getMethod("asInterface", IBinder.class);
			IBinder serviceBinder = ServiceManager.checkService("phone_msim");
			multiSimService = asInterfaceMethod.invoke(null, serviceBinder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		smsManager = SmsManager.getDefault();
		simTelephony = dualManager.context.getSystemService("phone_msim");
		telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		telephonyManager = (TelephonyManager) dualManager.context.getSystemService("phone");
		if (multiSimService == null) {
			multiSimService = telephony;
		}
		try
		{
			Class<?> smsServiceClass;
			if (Build.VERSION.SDK_INT >= 16)
			{
				smsServiceClass = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
			}
			else
			{
				smsServiceClass = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
			}
			Method asInterfaceMethod = smsServiceClass.getMethod("asInterface", IBinder.class);
			IBinder serviceBinder = ServiceManager.checkService("isms_msim");
			smsService = asInterfaceMethod.invoke(null, serviceBinder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A failed resolution resets sendMode to -1, so each later send tries to resolve it again.
		try
		{
			resolveSendMode();
		}
		catch (Exception e1)
		{
			sendMode = -1;
		}
		// This fallback runs after resolveSendMode. So when "phone_msim" is absent at
		// construction, the mode resolves to 1 and SMS goes through SmsManager.
		if (simTelephony == null) {
			simTelephony = telephonyManager;
		}
	}

	/**
	 * Acts only while sendMode is -1, so the first successful resolution sticks. With no
	 * simTelephony it picks 1; below API 16 it picks 0. From API 16 up, the first declared
	 * sendText decides: 6 parameters gives 0, 7 gives 2 and any other count gives 1. If no
	 * sendText is declared, the mode stays -1.
	 */
	private void resolveSendMode()
	{
		if (sendMode == -1)
		{
			if (simTelephony == null)
			{
				this.sendMode = 1;
			}
			else
			{
				if (Build.VERSION.SDK_INT >= 16)
				{
					Method[] methods = smsService.getClass().getDeclaredMethods();
					for (int i = 0, size = methods.length; i < size; i++)
					{
						if ("sendText".equals(methods[i].getName()))
						{
							int paramSize = methods[i].getParameterTypes().length;
							if (paramSize != 6)
							{
								if (paramSize == 7)
								{
									this.sendMode = 2;
								}
								else
								{
									this.sendMode = 1;
								}
							}
							else
							{
								this.sendMode = 0;
							}
							break;
						}
					}
				}
				else
					this.sendMode = 0;
			}
		}
	}

	/**
	 * Rebinds each service that is still null, in the same order and with the same fallbacks as
	 * the constructor, but re-reads simTelephony on every call. Returns whether multiSimService is
	 * set, which the fallback to telephony makes true whenever either proxy exists.
	 */
	public boolean ensureServices()
	{
		if (multiSimService == null)
		{
			try
			{
				Class<?> msimServiceClass;
				if (Build.VERSION.SDK_INT >= 16)
				{
					msimServiceClass = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
				}
				else
				{
					msimServiceClass = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
				}
				Method asInterfaceMethod = msimServiceClass.getMethod("asInterface",IBinder.class);
				IBinder serviceBinder = ServiceManager.checkService("phone_msim");
				multiSimService = asInterfaceMethod.invoke(null, serviceBinder);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		if (telephony == null) {
			telephony = com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		}
		if (multiSimService == null) {
			multiSimService = telephony;
		}
		if (smsService == null){
			try
			{
				Class<?> smsServiceClass;
				if (Build.VERSION.SDK_INT >= 16)
				{
					smsServiceClass = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
				}
				else
				{
					smsServiceClass = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
				}
				Method asInterfaceMethod = smsServiceClass.getMethod("asInterface",IBinder.class);
				IBinder serviceBinder = ServiceManager.checkService("isms_msim");
				smsService = asInterfaceMethod.invoke(null, serviceBinder);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) dualManager.context.getSystemService("phone");
		}
		if (dualManager != null) {
			simTelephony = dualManager.context.getSystemService("phone_msim");
			if (simTelephony == null) {
				simTelephony = telephonyManager;
			}
		}
		return multiSimService != null;
	}


	/**
	 * Simulates a headset-hook press by broadcasting key down, then key up, as ordered
	 * MEDIA_BUTTON intents that reach only receivers holding CALL_PRIVILEGED. Only if sending
	 * throws does it call answerRingingCall(int) on multiSimService, and a failure there becomes a
	 * RemoteException.
	 */
	public void answerRingingCall() throws RemoteException {
		ensureServices();
		try{
			  Intent intentDown = new Intent("android.intent.action.MEDIA_BUTTON");
			  KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			  intentDown.putExtra("android.intent.extra.KEY_EVENT", keyEventDown);
			  this.dualManager.context.sendOrderedBroadcast(intentDown, "android.permission.CALL_PRIVILEGED");
			  Intent intentUp = new Intent("android.intent.action.MEDIA_BUTTON");
			  KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			  intentUp.putExtra("android.intent.extra.KEY_EVENT", keyEventUp);
			  this.dualManager.context.sendOrderedBroadcast(intentUp, "android.permission.CALL_PRIVILEGED");
		}catch(Exception e){
			try
            {
                Method method = multiSimService.getClass().getDeclaredMethod("answerRingingCall", intParamTypes);
                method.setAccessible(true);
                method.invoke(multiSimService, cardIndex);
            }
            catch (Exception ex)
            {
                throw new RemoteException();
            }
		}
	}

	/**
	 * Dials through the single-SIM telephony proxy, so cardIndex plays no part; errors are only
	 * printed.
	 */
	public void dailPhone(Context context, String number)
	{
		ensureServices();
		try
		{
			this.telephony.dial(number);
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Tries three ways in order, each only after the previous one throws: hangupCall() on
	 * telephony, then endCall(int), then endCallOnSubscription(int) with the slot index on
	 * multiSimService. A RemoteException is thrown only when all three fail.
	 */
	public void endCall() throws RemoteException {
		ensureServices();
		try
		{
			Method m = telephony.getClass().getDeclaredMethod("hangupCall");
			m.invoke(telephony);
		}
		catch (Exception e)
		{
			try
			{
				Method invoked = multiSimService.getClass().getDeclaredMethod("endCall", intParamTypes);
				invoked.setAccessible(true);
				invoked.invoke(multiSimService, cardIndex);
			}
			catch(Exception e2)
			{
				try
				{
					Method invoked = multiSimService.getClass().getDeclaredMethod("endCallOnSubscription", intParamTypes);
					invoked.setAccessible(true);
					invoked.invoke(multiSimService, cardIndex);
				}
				catch (Exception e3)
				{
					throw new RemoteException();
				}
			}
		}
	}

	/**
	 * Calls getCallState(int) with the slot index on simTelephony and unboxes the Integer.
	 * getCardOperator, getCardState, getIMEI, getIMSI and getNetworkType follow the same pattern
	 * with their own method names.
	 */
	public int getCallState() throws RemoteException {
		ensureServices();
		Object result = ReflectUtil.invokeMethod(simTelephony, "getCallState", Integer.valueOf(0),
				intParamTypes, cardIndex);
		return ((Integer) result).intValue();
	}

	public String getCardOperator()
	{
		ensureServices();
		Object result = ReflectUtil.invokeMethod(simTelephony, "getSimOperator", "", intParamTypes, cardIndex);
		return (String) result;
	}

	public int getCardState()
	{
		ensureServices();
		Object result = ReflectUtil.invokeMethod(simTelephony, "getSimState", Integer.valueOf(0), intParamTypes, cardIndex);
		return ((Integer) result).intValue();
	}

	public int getDataState()
	{
		ensureServices();
		// Passes no parameter types and no slot index, so the data state is read without regard to
		// cardIndex.
		Object result = ReflectUtil.invokeMethod(simTelephony, "getDataState", Integer.valueOf(0), null);
		return ((Integer) result).intValue();
	}

	public String getIMEI()
	{
		ensureServices();
		Object result = ReflectUtil.invokeMethod(simTelephony, "getDeviceId", "", intParamTypes, cardIndex);
		return (String) result;
	}

	public String getIMSI()
	{
		ensureServices();
		Object result = ReflectUtil.invokeMethod(simTelephony, "getSubscriberId", "", intParamTypes, cardIndex);
		return (String) result;
	}

	public int getNetworkType()
	{
		ensureServices();
		Object result = ReflectUtil.invokeMethod(simTelephony, "getNetworkType", Integer.valueOf(0), intParamTypes, cardIndex);
		return ((Integer) result).intValue();
	}

	/**
	 * Prefers getPhoneTypeFromProperty(int) and overrides its answer to CDMA for one operator
	 * code. If that lookup or call throws, it falls back to getPhoneType(int), where no override
	 * is applied.
	 */
	public int getPhoneType()
	{
		ensureServices();

		Method method;
		try
		{
			method = simTelephony.getClass().getDeclaredMethod("getPhoneTypeFromProperty", intParamTypes);
			method.setAccessible(true);
			Object result = method.invoke(simTelephony, cardIndex);
			int phoneType = ((Integer) result).intValue();
			// operator code 46003 is always treated as CDMA
			String operator = getCardOperator();
			if ("46003".equals(operator)){
				phoneType = TelephonyManager.PHONE_TYPE_CDMA;
			}
			return phoneType;
		}
		catch (Exception e)
		{
			Object result = ReflectUtil.invokeMethod(simTelephony, "getPhoneType", Integer.valueOf(0), intParamTypes, cardIndex);
			return ((Integer) result).intValue();
		}
		
	}

	/**
	 * Decodes each PDU as CDMA when this slot reports PHONE_TYPE_CDMA, and as GSM otherwise. Each
	 * element of pdus must be a byte[]; the result holds one message per PDU, so an empty input
	 * gives an empty array.
	 */
	public SmsMessageBase[] getSmsMessage(Object[] pdus)
	{
		SmsMessageBase[] result;
		if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
		{
			result = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++)
			{
				SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[i]);
				result[i] = msg;
			}
		}
		else
		{
			result = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++)
			{
				com.android.internal.telephony.gsm.SmsMessage msg = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
				result[i] = msg;
			}
		}
		return result;
	}

	/**
	 * Looks up the "phone" binder afresh on each call rather than returning the cached telephony
	 * field.
	 */
	public ITelephony getTelephonyService() {
		IBinder iBinder = ServiceManager.checkService("phone");
		ITelephony telephonyService = ITelephony.Stub.asInterface(iBinder);
		return telephonyService;
	}

	/**
	 * Same three-step fallback as endCall, but returns the invoked method's Boolean; a null
	 * result, as from a void method, counts as false.
	 */
	public boolean hangUpCall() throws RemoteException
	{
		ensureServices();
		try
		{
			Method m = telephony.getClass().getDeclaredMethod("hangupCall");
			Object ret = m.invoke(telephony);
			return ret != null ? ((Boolean)ret).booleanValue() : false;
		}
		catch(Exception e)
		{
			try
			{
				Method invoked = multiSimService.getClass().getDeclaredMethod("endCall", intParamTypes);
				invoked.setAccessible(true);
				Object ret = invoked.invoke(multiSimService, cardIndex);
				return ret != null ? ((Boolean)ret).booleanValue() : false;
			}
			catch(Exception e2)
			{
				try
				{
					Method invoked = multiSimService.getClass().getDeclaredMethod("endCallOnSubscription", intParamTypes);
					invoked.setAccessible(true);
					Object ret = invoked.invoke(multiSimService, cardIndex);
					return ret != null ? ((Boolean)ret).booleanValue() : false;
				}
				catch (Exception e3)
				{
					throw new RemoteException();
				}
			}
		}
	}

	/**
	 * Any state other than ABSENT or UNKNOWN counts as a card, so a PIN-locked card is reported as
	 * present.
	 */
	public boolean hasIccCard()
	{
		ensureServices();
		int cardState = getCardState();
		return (cardState != TelephonyManager.SIM_STATE_ABSENT)
				&& (cardState != TelephonyManager.SIM_STATE_UNKNOWN);
	}

	/**
	 * 5 is TelephonyManager.SIM_STATE_READY, so this is stricter than hasIccCard: a PIN-locked
	 * card is present but not available.
	 */
	public boolean isAvailable() {
		ensureServices();

		boolean result;
		if (((Integer) ReflectUtil.invokeMethod(simTelephony, "getSimState", Integer.valueOf(0), intParamTypes,
				Integer.valueOf(cardIndex))).intValue() == 5) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Calls the no-argument isRinging on multiSimService without ensureServices, so the answer is
	 * not tied to this slot. Any failure, including an unset service, becomes a RemoteException.
	 */
	public boolean isRinging() throws RemoteException
	{
		try
		{
			Method method = multiSimService.getClass().getDeclaredMethod("isRinging");
			method.setAccessible(true);
			Object invoked = method.invoke(multiSimService);
			return invoked != null ? ((Boolean)invoked).booleanValue() : false;
		}
		catch (Exception e)
		{
			throw new RemoteException();
		}
	}

	/**
	 * Registers through listen(PhoneStateListener, int) on simTelephony. If none is bound, a
	 * DelayedListenTask posted to the main looper calls this method again after 10 seconds,
	 * repeating until a service appears.
	 */
	public void listen(PhoneStateListener listener, int events)
	{
		ensureServices();
		if (simTelephony != null) {
			Class<?>[] paramTypes = new Class[] { PhoneStateListener.class, int.class };
			ReflectUtil.invokeMethod(simTelephony, "listen", null, paramTypes, new Object[] {
					listener, Integer.valueOf(events) });
		} else {
			new Handler(dualManager.context.getMainLooper()).postDelayed(
					new DelayedListenTask(this, listener, events), 10000L);
		}
	}

	public boolean phoneCall(Context context, String number)
	{
		// Every model except the one named here gets an ACTION_CALL activity carrying the slot
		// index. That one model calls callOnSubscription(String, int) directly and returns false
		// on any failure.
		if (!DeviceModelChecker.matchesModel("K-Touch E619"))
		{
			boolean flag = false;
			Intent callIntent = new Intent();
			callIntent.setAction("android.intent.action.CALL");

			for (int i = 0, len = subscriptionExtraKeys.length; i < len; i++)
			{
				callIntent.putExtra(subscriptionExtraKeys[i], cardIndex);
			}
			callIntent.setData(Uri.parse("tel:" + number));
			// NEW_TASK lets the call start from a context that is not an Activity; true is
			// returned only when startActivity did not throw.
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				context.startActivity(callIntent);
				flag = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return flag;
		}

		try
		{
			Method method = multiSimService.getClass().getDeclaredMethod("callOnSubscription", 
					new Class[] { String.class, Integer.TYPE });
			method.setAccessible(true);
			method.invoke(multiSimService, number, Integer.valueOf(cardIndex));
			
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * Resolves sendMode first and returns false if that throws. Mode 1 calls
	 * SmsManager.sendMultipartTextMessage with ArrayList parameters. Modes 0 and 2 call
	 * sendMultipartText on smsService with List parameters, passing the slot index only once even
	 * in mode 2. An unresolved mode or any reflection error returns false.
	 */
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> list,
			ArrayList<PendingIntent> sentIntent, ArrayList<PendingIntent> deliveryIntent)
	{
		ensureServices();
		try
		{
			resolveSendMode();
		}
		catch (Exception e1)
		{
			sendMode = -1;
			return false;
		}
		try
		{
			Class<?>[] paramTypes = new Class[] { String.class, String.class, ArrayList.class, ArrayList.class,
					ArrayList.class, int.class };
			if ((sendMode == 2) || (sendMode == 0))
			{
				paramTypes[2] = List.class;
				paramTypes[3] = List.class;
				paramTypes[4] = List.class;
			}
			if (sendMode == 1)
			{
				Method method = smsManager
						.getClass().getDeclaredMethod("sendMultipartTextMessage", paramTypes);
				method.invoke(smsManager, destinationAddress, scAddress, list, sentIntent, deliveryIntent, cardIndex);
				return true;
			}
			if ((sendMode == 0) || (sendMode == 2))
			{
				Method method = smsService
						.getClass().getDeclaredMethod("sendMultipartText", paramTypes);
				method.invoke(smsService, destinationAddress, scAddress, list, sentIntent, deliveryIntent, cardIndex);
				return true;
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the signature from sendMode: six parameters (three Strings, two PendingIntents and
	 * the slot int) for modes 0 and 1, plus a seventh int for mode 2, which receives cardIndex
	 * twice. Mode 1 goes to SmsManager.sendTextMessage, and modes 0 and 2 go to sendText on
	 * smsService. Mode -1 matches no branch and returns false, as does any reflection error.
	 */
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent)
	{
		ensureServices();
		try
		{
			resolveSendMode();
		}
		catch (Exception e1)
		{
			sendMode = -1;
			return false;
		}
		
		int paramSize;
		if ((sendMode == 1) || (sendMode == 0))
			paramSize = 6;
		else
			paramSize = 7;
		Class<?>[] paramTypes = new Class[paramSize];
		paramTypes[0] = String.class;
		paramTypes[1] = String.class;
		paramTypes[2] = String.class;
		paramTypes[3] = PendingIntent.class;
		paramTypes[4] = PendingIntent.class;
		paramTypes[5] = int.class;
		if (sendMode == 2)
			paramTypes[6] = int.class;

		try {
			if (sendMode == 1)
			{
				Method method = smsManager
						.getClass().getDeclaredMethod("sendTextMessage", paramTypes);
				method.invoke(smsManager, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardIndex);
				return true;
			}
			else if (sendMode == 0)
			{
				Method method = smsService
						.getClass().getDeclaredMethod("sendText", paramTypes);
				method.invoke(smsService, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardIndex);
				return true;
			}
			else if (sendMode == 2)
			{
				Method method = smsService
						.getClass().getDeclaredMethod("sendText", paramTypes);
				method.invoke(smsService, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardIndex, cardIndex);
				return true;
			}
		}
		catch (SecurityException se)
		{
			se.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Calls the no-argument silenceRinger on multiSimService, so it is not slot specific; any
	 * failure becomes a RemoteException.
	 */
	public void silenceRinger() throws RemoteException
	{
		ensureServices();
		try
		{
			Method method = multiSimService.getClass().getDeclaredMethod("silenceRinger");
			method.setAccessible(true);
			method.invoke(multiSimService);
		}
		catch (Exception e)
		{
			throw new RemoteException();
		}
	}

}
