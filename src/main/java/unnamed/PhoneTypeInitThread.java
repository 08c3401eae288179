/*
 * Sets a TelephoneEnv's platform type. It looks for a system service whose class declares
 * getPhoneTypeFromProperty(int), calls it for indexes 0 and 1, and maps the sum of the two results
 * to a type. Any failure along the way falls back to type 1. Each run raises the env's init count,
 * which limits how often initPhoneType is called again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.TelephoneEnv;

import java.lang.reflect.Method;

public class PhoneTypeInitThread extends Thread {

	private final Context	context;
	final TelephoneEnv env;

	public PhoneTypeInitThread(final TelephoneEnv telephoneEnv,
			Context context) {
		super();
		this.env = telephoneEnv;
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		Object service = null;
		Method method = null;
		int count = 0;

		// find a telephony service that exposes getPhoneTypeFromProperty
		while (count < TelephoneEnv.getServiceNames().length) {
			// Services are tried in getServiceNames order, and the loop stops at the first one
			// that declares the method. If none does, method stays null, and setAccessible below
			// throws into the fallback branch.
			service = context.getApplicationContext().getSystemService(
					TelephoneEnv.getServiceNames()[count]);
			if (service != null) {
				try {
					method = service.getClass().getDeclaredMethod(
							"getPhoneTypeFromProperty",
							new Class[] { Integer.TYPE });
					if (method != null) {
						break;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
			count ++;
		}

		try {
			// setAccessible lets the hidden method be invoked even if it is not public.
			method.setAccessible(true);
			// Example: results 1 and 2 sum to 3, giving platform type 2; a sum of 2, or any other
			// sum, gives type 1.
			int k = ((Integer) method.invoke(service, new Object[] { Integer.valueOf(0) })).intValue()
					+ ((Integer) method.invoke(service, new Object[] { Integer.valueOf(1) })).intValue();
			if (k != 2) {
				if (k == 3) {
					TelephoneEnv.setPlatformType(this.env, 2);
				} else {
					TelephoneEnv.setPlatformType(this.env, 1);
				}
			} else
				TelephoneEnv.setPlatformType(this.env, 1);
			Log.i("MSM",
					"initPhoneType successfully!platformType:"
							+ TelephoneEnv.getPlatformType(this.env));
		} catch (Exception localException) {
			Log.i("MSM", "initPhoneType exception");
			// A missing method, a failed invoke or a non-Integer result all end here with type 1.
			TelephoneEnv.setPlatformType(this.env, 1);
		}
		// start another attempt after 5 seconds while the attempt count is at most 5
		TelephoneEnv.setInitCount(this.env,TelephoneEnv.getInitCount(this.env) + 1);
		// Example: after the sixth increment the count is 6, so the thread returns without
		// sleeping or starting initPhoneType again.
		if (TelephoneEnv.getInitCount(this.env) > 5)
			return;
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		TelephoneEnv.initPhoneType(this.env, this.context);
	}
}
