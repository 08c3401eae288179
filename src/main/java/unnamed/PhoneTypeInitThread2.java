/*
 * Background probe that finds a SIM service exposing getPhoneTypeFromProperty(int), adds the phone
 * types it reports for slots 0 and 1, and stores a platform type on the TelephoneEnv. Each run
 * then bumps the env's retry count. While that count stays at most 5, the thread sleeps five
 * seconds and calls initPlatformType again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.telephony_qrd.TelephoneEnv;

import java.lang.reflect.Method;

public class PhoneTypeInitThread2 extends Thread
{
	final TelephoneEnv env;
	private final Context context;
	public PhoneTypeInitThread2(TelephoneEnv _env, Context context) 
	{
		super();
		this.env = _env;
		this.context = context;
	}

	public void run() 
	{
		super.run();
		Method method = null;
		Object obj = null;
		int i;
		// The first candidate service that declares the method ends the scan; services that are
		// null or lack the method are skipped.
		for (i = 0; i < TelephoneEnv.getSimServiceNames().length; i++)
		{
			obj = context.getApplicationContext().getSystemService(TelephoneEnv.getSimServiceNames()[i]);
			if (obj == null)
				continue;
			try
			{
				method = obj.getClass().getDeclaredMethod("getPhoneTypeFromProperty", new Class[] { int.class });
				if (method != null)
					break;
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			
		}
		try
		{
			method.setAccessible(true);
			// Example: types 1 and 2 sum to 3 and select platform type 2. A sum of 2 or any other
			// sum selects 1. So does a missing method, whose null reference throws into the catch.
			i = ((Integer) method.invoke(obj, new Object[] { Integer.valueOf(0) })).intValue();
			i += ((Integer) method.invoke(obj, new Object[] { Integer.valueOf(1) })).intValue();
			if (i == 2)
				TelephoneEnv.setPlatformType(env, 1);
			else if (i == 3)
				TelephoneEnv.setPlatformType(env, 2);
			else
				TelephoneEnv.setPlatformType(env, 1);
			Log.i("MSM", "initPhoneType successfully!platformType:" + TelephoneEnv.getPlatformType(env));
		}
		catch (Exception e2)
		{
			Log.i("MSM", "initPhoneType exception");
			TelephoneEnv.setPlatformType(env, 1);
		}
		TelephoneEnv.setRetryCount(env, TelephoneEnv.getRetryCount(env) + 1);
		if (TelephoneEnv.getRetryCount(env) <= 5)
		{
			try
			{
				Thread.sleep(5000L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			TelephoneEnv.initPlatformType(env, context);
		}
	}

}
