/*
 * Supplies per-card APN details: carrier content URIs and queries, preferred-APN URIs and updates,
 * the operator numeric taken from DoubleTelephonyManager's shared card list, and an intent for the
 * phone app's DualSimSetting screen. Both carrier URIs are the same Telephony.Carriers URI, so the
 * card index changes only preferred-APN handling, operator lookup and card type.
 */
package com.qihoo360.mobilesafe.telephony_xt928;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

public class TelephoneEnv extends TelephoneEnvInterface {
	/**
	 * Identical to secondCarrierUri, so getCarrierUri returns the same URI for every index.
	 */
	private final Uri defaultCarrierUri = Telephony.Carriers.CONTENT_URI;
	private final Uri secondCarrierUri = Telephony.Carriers.CONTENT_URI;

	@Override
	public Uri getCarrierUri(final int cardIndex) {
		return cardIndex == 0 ? defaultCarrierUri : secondCarrierUri;
	}

	@Override
	public Cursor getApnCursor(final Context context, final int cardIndex,
			final String apnTag, final String[] apnProject, final String where,
			final String[] selectionArgs, final String sortOrder) {
		final ContentResolver resolver = context.getContentResolver();
		Uri uri = null;
		final Uri basecarrierUri = getCarrierUri(cardIndex);
		// A null or empty tag queries the base carrier URI; otherwise the tag is appended as one
		// path segment.
		if(TextUtils.isEmpty(apnTag)){
			uri = basecarrierUri;
		}else{
			uri =  Uri.withAppendedPath(basecarrierUri, apnTag);
		}
		return resolver.query(uri, apnProject, where, selectionArgs, sortOrder);
	}

	@Override
	public String getOperatorNumeric(final int cardIndex) {
		// Reads the static list directly, so a DoubleTelephonyManager must have filled it first;
		// an index outside its bounds throws IndexOutOfBoundsException.
		return
		DoubleTelephonyManager.phoneCardsList.get(cardIndex).getCardOperator();
	}
	
	@Override
    public Uri getPreferAPNUri(final int cardIndex) {
		// Index 0 maps to preferapn; every other index maps to preferapn2.
		return cardIndex == 0 ? preferApnUri : preferApnUri2;
    }
	
	@Override
	public Intent getApnSetIntent() {
    	final Intent intentApnEdit = new Intent(Intent.ACTION_MAIN);
		intentApnEdit.setClassName("com.android.phone",
			"com.android.phone.DualSimSetting");
		return intentApnEdit;
	}

	/**
	 * Only simId 1 gives type 1; every other value, including negatives, gives 0.
	 */
	@Override
	public int getCardType(int simId) {
		int carType = 0;
		if(1 == simId){
			carType = 1;
		}
		
		return carType;
	}
	
	/**
	 * Instance initializers run before any method is called, so getPreferAPNUri can use these
	 * fields even though they are declared after it.
	 */
	private final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	private final Uri preferApnUri2 = Uri.parse("content://telephony/carriers/preferapn2");


	@Override
	public void setPrefApn(Context context, int slotIndex, int apnPosition) {
		final ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
        values.put("apn_id",apnPosition);
		try {
			resolver.update(getPreferAPNUri(slotIndex), values,null,null);
		} catch (Exception e) {
			Log.e("TelephoneEnvInterface", "", e);
		}
    }
}
