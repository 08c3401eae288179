/*
 * Adapts PhoneStateListener callbacks to a SimStateCallback, adding the slot index fixed at
 * construction to each event so a single callback can tell the two cards apart.
 */
package com.qihoo360.mobilesafe.telephony_xt928;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import unnamed.SimStateCallback;

public class PhoneStateListenerProxy extends PhoneStateListener {
	/**
	 * Receives every forwarded event; only call state, cell location and service state changes are
	 * overridden and passed on.
	 */
	private SimStateCallback target;
	private final int slot;
	public PhoneStateListenerProxy(SimStateCallback _target, int slot){
		super();
		target = _target;
		this.slot = slot;
		}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
        target.onCallStateChanged(state, incomingNumber, slot);
   }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        target.onCellLocationChanged(location, slot);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        target.onServiceStateChanged(serviceState, slot);
    }
}
