/*
 * On a successful payment result, sets the activity's current Mc from plusMc; a failed result
 * changes nothing.
 */
package com.test;

import com.nornetia.gameplus.GamePlus;

final class PayCallback
        implements GamePlus.PayCallback {
    @Override
	public final void onResult(boolean isOk, String signedData, String signature) {
        if (isOk) {
            RooneyJActivity.setCurrentMc(RooneyJActivity.plusMc);
        }
    }
}
