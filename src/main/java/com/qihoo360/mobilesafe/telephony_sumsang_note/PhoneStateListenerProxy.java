/*
 * Adapts the platform's single-SIM PhoneStateListener to a two-card callback: each of the three
 * forwarded events is passed on with the card index fixed at construction. DoubleTelephonyManager
 * creates two of these per callback, one for card 0 and one for card 1.
 */
package com.qihoo360.mobilesafe.telephony_sumsang_note;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import unnamed.SimStateCallback;

public class PhoneStateListenerProxy extends PhoneStateListener {

    private SimStateCallback callback;
    private final int cardIndex;

    public PhoneStateListenerProxy( SimStateCallback callback, int cardIndex) {
        this.callback = callback;
        this.cardIndex = cardIndex;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        callback.onCallStateChanged(state, incomingNumber, cardIndex);
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        callback.onCellLocationChanged(location, cardIndex);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        callback.onServiceStateChanged(serviceState, cardIndex);
    }
}
