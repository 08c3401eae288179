/*
 * Secondary-line phone-state listener that keeps a final reference to the PhoneStateListenerProxy
 * it was created for, adding no callbacks.
 */
package unnamed;

import com.motorola.telephony.SecondaryPhoneStateListener;
import com.qihoo360.mobilesafe.telephony_xt800.PhoneStateListenerProxy;

public class ProxyPhoneStateListener extends SecondaryPhoneStateListener{

	final PhoneStateListenerProxy proxy;
	public ProxyPhoneStateListener(PhoneStateListenerProxy stateListenerProxy) {
		super();
		this.proxy = stateListenerProxy;
	}
	
}
