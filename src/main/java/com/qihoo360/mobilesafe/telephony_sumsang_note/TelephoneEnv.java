/*
 * Supplies per-card telephony settings for the dual-SIM setup: card types chosen from the phone
 * type at construction, APN queries through a content resolver, and operator codes read from
 * DoubleTelephonyManager's shared card list. Several APN members return null or do nothing.
 */
package com.qihoo360.mobilesafe.telephony_sumsang_note;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

public class TelephoneEnv extends TelephoneEnvInterface {
    private int firstCardType;   // 第一张卡类型
    private int secondCardType; // 第二张卡类型

    public TelephoneEnv(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm.getPhoneType();
        // A CDMA phone gives card types 0 and 1, any other phone type gives 2 and 3.
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            firstCardType = 0;
            secondCardType = 1;
        } else {
            firstCardType = 2;
            secondCardType = 3;
        }
    }

    @Override
    public Cursor getApnCursor(Context context, int type, String dbName,
                               String[] proj, String selectStr, String[] params, String sortByStr) {
        Cursor c = null;
        ContentResolver resolver = context.getContentResolver();
        Uri carrierUri = getCarrierUri(type);
        // A non-empty dbName is appended to the carrier URI as an extra path segment before the
        // query.
        if (!TextUtils.isEmpty(dbName)) {
            carrierUri = Uri.withAppendedPath(carrierUri, dbName);
        }
        c = resolver.query(carrierUri, proj, selectStr, params, sortByStr);
        return c;
    }

    @Override
    public Intent getApnSetIntent() {
        return null;
    }

    @Override
    public int getCardType(int simType) {
        // Only simType 1 selects the second card; any other value, such as 0 or -1, gives the
        // first card's type.
        return simType == 1 ? secondCardType : firstCardType;
    }

    @Override
    public Uri getCarrierUri(int type) {
        Uri res = null;

        return res;
    }

    @Override
    public String getOperatorNumeric(int cardIndex) {
        // Reads the static list that DoubleTelephonyManager fills, so a DoubleTelephonyManager
        // must have been constructed first and cardIndex must be 0 or 1.
        return DoubleTelephonyManager.phoneCardsList.get(cardIndex).getCardOperator();
    }

    @Override
    public Uri getPreferAPNUri(int type) {
        return null;
    }

    @Override
    public void setPrefApn(Context context, int type, int apnId) {
    }
}
