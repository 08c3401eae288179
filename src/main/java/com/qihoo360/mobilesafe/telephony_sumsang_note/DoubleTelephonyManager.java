/*
 * Manages a device with two SIM slots for the rest of the program. It exposes each slot as one of
 * two card objects held in a static list shared with TelephoneEnv, and it maps SMS, MMS and
 * call-log rows and broadcast intents to a card index. Most methods call initCards first, so the
 * list holds two cards before they index it. Mobile data and the MMS network feature are switched
 * per card through ConnectivityManager, partly through hidden methods looked up by reflection.
 * State listeners are registered once per callback, with one proxy per card so events come back
 * tagged with their card index.
 */
package com.qihoo360.mobilesafe.telephony_sumsang_note;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.CallLogChecker;
import unnamed.DeviceModelChecker;
import unnamed.LazyPhoneCard;
import unnamed.PhoneTypeSimHelper;
import unnamed.SimStateCallback;

public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface {

    public final Context context;
    /**
     * Static and shared with TelephoneEnv: each new instance clears it and refills it, so every
     * instance sees the same two cards.
     */
    public static ArrayList<PhoneCardInterface> phoneCardsList = new ArrayList();

    public static final int PHONE_TYPE_GSM = 1;
    public static final int PHONE_TYPE_CDMA = 2;

    private final CallLogChecker simColumnChecker;

    public static final int CALL_STATE_IDLE = 0;
    public static final int CALL_STATE_RINGING = 1;
    public static final int CALL_STATE_OFFHOOK = 2;

    /**
     * Compared against each card's getDataState() in getCurrentNetCard.
     */
    public static final int DATA_DISCONNECTED = 0;
    public static final int DATA_CONNECTING = 1;
    public static final int DATA_CONNECTED = 2;

    /**
     * Stays -1 until set; getCurrentNetCard returns it when data is connected on neither card and
     * the ready states don't decide the card.
     */
    public static int nowNetWorkCard = -1;

    /**
     * One entry per registered callback, holding that callback's two per-card proxies and its last
     * events mask.
     */
    private final Map<SimStateCallback, ListenerEntry> listenerMap = new HashMap<SimStateCallback, ListenerEntry>();

    public DoubleTelephonyManager(Context context) {
        this.context = context.getApplicationContext();
        phoneCardsList.clear();
        initCards();
        simColumnChecker = new CallLogChecker(this.context);
    }

    /**
     * Adds two cards only when the list holds fewer than two, so repeated calls from other methods
     * don't grow it.
     */
    private void initCards() {
        if (phoneCardsList == null) {
            phoneCardsList = new ArrayList<PhoneCardInterface>();
        }
        if (phoneCardsList.size() < 2) {
            // on GT-I9152 with ril.MSIMM set the card slots are listed in reverse order
            if (DeviceModelChecker.matchesModel("GT-I9152") && "1".equals(SystemProperties.get("ril.MSIMM"))) {
                LazyPhoneCard card1 = new LazyPhoneCard(1, this);
                LazyPhoneCard card2 = new LazyPhoneCard(0, this);
                phoneCardsList.add(card1);
                phoneCardsList.add(card2);
            } else {
                phoneCardsList.add(new LazyPhoneCard(0, this));
                phoneCardsList.add(new LazyPhoneCard(1, this));
            }
        }
    }


    /**
     * Returns the platform phone type; getSimIdFromIntent compares it with PHONE_TYPE_CDMA (2) to
     * decide how an MMS is matched to a card.
     */
    protected int getPhoneType2() {
        Context appContext = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getPhoneType();
    }

    @Override
    public String[] addSimIdColumnToProjection(SysIdType sysIdType, String[] proj) {
        // Copies the projection into an array one slot longer and puts the SIM column last, e.g.
        // an SMS projection {"_id","body"} becomes {"_id","body",phoneTypeKey}; a null projection
        // gives null.
        if (proj != null) {
            String[] result = new String[proj.length + 1];
            for (int i = 0; i < proj.length; i++) result[i] = proj[i];
            switch (sysIdType) {
                case SMS:
                case MMS:
                    result[result.length - 1] = PhoneTypeSimHelper.getInstance().getPhoneTypeKey();
                    break;
                case CALL:
                    result[result.length - 1] = PhoneTypeSimHelper.getInstance().getNumKey();
                    break;
            }
            return result;
        }
        return null;
    }

    @Override
    public int beginMMSConnectivity(Context context, int newConn) {
        context = context.getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both cards must be ready for the second MMS feature to be used; with only one ready card
        // every request goes to "enableMMS".
        Boolean cardState1 = phoneCardsList.get(0).getCardState() == TelephonyManager.SIM_STATE_READY;
        Boolean cardState2 = phoneCardsList.get(1).getCardState() == TelephonyManager.SIM_STATE_READY;
        // Example: both ready and newConn 1 gives "enableMMS2"; both ready and newConn 0, or card
        // 1 not ready, gives "enableMMS".
        if (cardState1 && cardState2 && newConn != 0) {
            return connMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS2");
        }
        return connMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");
    }

    @Override
    public void endMMSConnectivity(Context context, int newConn) {
        context = context.getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Boolean cardState1 = phoneCardsList.get(0).getCardState() == TelephonyManager.SIM_STATE_READY;
        Boolean cardState2 = phoneCardsList.get(1).getCardState() == TelephonyManager.SIM_STATE_READY;
        // Mirrors beginMMSConnectivity so each start is stopped under the same feature name.
        if (cardState1 && cardState2) {
            if (newConn == 0) {
                connMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
                        "enableMMS");
            } else {
                connMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
                        "enableMMS2");
            }
        } else {
            connMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
                    "enableMMS");
        }
    }

    @Override
    public int getConnectActionCardId(Intent intent) {
        String apnName = intent.getStringExtra("extraInfo");
        // A missing extra is null, which equalsIgnoreCase rejects, so it gives card 1 as well.
        if ("ctwap".equalsIgnoreCase(apnName)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCurrentMobileState(Context context) {
        initCards();
        context = context.getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean enabled = false;
        // On the matched models the "current_data" setting picks the getter: nonzero uses the
        // hidden secondary getter, zero uses the normal one.
        if (DeviceModelChecker.matchesModel("GT-I9502", "GT-N7102")) {
            try {
                Method secondaryGetter = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabledSecondary");
                int currentData = Settings.System.getInt(this.context.getContentResolver(), "current_data");
                if (currentData != 0) {
                    enabled = ((Boolean) secondaryGetter.invoke(connMgr)).booleanValue();
                } else {
                    enabled = connMgr.getMobileDataEnabled();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            enabled = connMgr.getMobileDataEnabled();
        }
        return enabled ? 1 : 0;
    }

    @Override
    public int getCurrentNetCard(Context context) {
        initCards();
        int cardId = 1;
        // Card 1 is checked before card 0, so if both report connected the answer is 1.
        if (DATA_CONNECTED == this.phoneCardsList.get(1).getDataState()) {
            cardId = 1;
        } else if (DATA_CONNECTED == this.phoneCardsList.get(0).getDataState()) {
            cardId = 0;
        } else {
            // 5 is TelephonyManager.SIM_STATE_READY. Only card 0 ready gives 0; only card 1 ready
            // keeps 1; both or neither ready gives nowNetWorkCard.
            Boolean card1Ready = Boolean.valueOf(this.phoneCardsList.get(0).getCardState() == 5);
            Boolean card2Ready = Boolean.valueOf(this.phoneCardsList.get(1).getCardState() == 5);
            if (card1Ready.booleanValue() && !card2Ready.booleanValue()) {
                cardId = 0;
            } else if (card1Ready.booleanValue() || !card2Ready.booleanValue()) {
                cardId = nowNetWorkCard;
            }
        }
        return cardId;
    }

    @Override
    public ITelephony getDefaultTelephonyService() {
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }

    @Override
    public ArrayList<PhoneCardInterface> getPhoneCardsList() {
        initCards();
        // Returns a shallow copy, so callers can't add or remove cards in the shared list, though
        // they share the card objects.
        return (ArrayList<PhoneCardInterface>) phoneCardsList.clone();
    }

    @Override
    public int getSimId(SysIdType sysIdType, Cursor cursor) {
        int idx = 0;
        switch (sysIdType) {
            case SMS:
            case MMS:
                idx = cursor.getInt(cursor.getColumnIndex(PhoneTypeSimHelper.getInstance().getPhoneTypeKey()));
                break;
            case CALL:
                // The call-log column is 1-based, so subtracting 1 gives the 0-based slot that
                // mapSimSlot expects; setSimId adds the 1 back.
                idx = cursor.getInt(cursor.getColumnIndex(PhoneTypeSimHelper.getInstance().getNumKey())) - 1;
                break;
        }
        idx = PhoneTypeSimHelper.getInstance().mapSimSlot(sysIdType, idx);
        return toCardIndex(idx);
    }

    @Override
    public int getSimId(SysIdType sysIdType, Cursor cursor, int simIdIdx) {
        int idx = 0;
        switch (sysIdType) {
            case SMS:
            case MMS:
                // Same mapping as the method above, but with a column index the caller already
                // resolved, which saves a getColumnIndex per row.
                idx = cursor.getInt(simIdIdx);
                break;
            case CALL:
                idx = cursor.getInt(simIdIdx) - 1;
                break;
        }
        idx = PhoneTypeSimHelper.getInstance().mapSimSlot(sysIdType, idx);
        return toCardIndex(idx);
    }

    @Override
    public int getSimIdFromIntent(SysIdType sysIdType, Intent intent) {
        int cardId = 0;
        switch (sysIdType) {
            case CALL:
                // -1 marks a missing extra.
                int numAlt = intent.getIntExtra(PhoneTypeSimHelper.getInstance().getNumAltKey(), -1);
                if (DeviceModelChecker.matchesModel("GT-I9152")) {
                    if (numAlt == 0) {
                        return 0;
                    } else if (1 == numAlt) {
                        return 1;
                    } else {
                        return toCardIndex(numAlt);
                    }
                }
                // Without the extra, the "CURRENT_NETWORK" system setting is returned as-is when
                // present.
                if (numAlt == -1) {
                    numAlt = Settings.System.getInt(context.getContentResolver(), "CURRENT_NETWORK", -1);
                    if (numAlt != -1) {
                        return numAlt;
                    }
                }
                if (numAlt == 0) {
                    // A value of 0 is read as card 0 unless only card 1 is available. Otherwise
                    // the value is 1-based, e.g. extra 2 gives toCardIndex(1).
                    if (phoneCardsList.get(1).isAvailable() && !phoneCardsList.get(0).isAvailable()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
                return toCardIndex(numAlt - 1);     // 转为内部使用的 cardId
            case MMS:
                // On a CDMA phone the WAP push action picks the card: the GSM push goes to card 1,
                // the plain push to card 0.
                if (getPhoneType2() == PHONE_TYPE_CDMA) {
                    String action = intent.getAction();
                    if (action.equals("android.provider.Telephony.WAP_PUSH_GSM_RECEIVED")) {
                        // Without a break, any other action falls into the SMS case below.
                        return 1;
                    } else if (action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
                        return 0;
                    }
                    // any other action is resolved the same way as an SMS below
                } else {
                    // On other phones a "3gpp" format extra picks card 1, and anything else, null
                    // included, picks card 0.
                    String contentType = intent.getStringExtra("format");
                    if ("3gpp".equalsIgnoreCase(contentType)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            case SMS:
                if (DeviceModelChecker.matchesModel("GT-I9152")) {
                    // On the matched model the format key holds an int slot, read with the same 0
                    // and 1 rules as the call case.
                    int simId = intent.getIntExtra(PhoneTypeSimHelper.getInstance().getFormatKey(), -1);
                    if (simId == 0) {
                        if (phoneCardsList.get(1).isAvailable() && !phoneCardsList.get(0).isAvailable()) {
                            cardId = 1;
                        } else {
                            cardId = 0;
                        }
                    } else if (1 == simId) {
                        cardId = 1;
                    } else {
                        cardId = toCardIndex(simId);
                    }
                } else {
                    String format = intent.getStringExtra(PhoneTypeSimHelper.getInstance().getFormatKey());
                    if ("3gpp".equalsIgnoreCase(format)) {
                        cardId = 1;
                    } else {
                        cardId = 0;
                    }
                }
                break;
        }
        return cardId;
    }

    @Override
    public Object getSmsFragmentText(String body) {
        // divideMessage returns an ArrayList of parts; the clone is handed back typed as Object.
        return android.telephony.SmsManager.getDefault().divideMessage(body).clone();
    }

    @Override
    public void listen(SimStateCallback callback, int events) {
        initCards();

        // The first call for a callback creates and registers its proxies. Later calls skip when
        // the mask is unchanged, and LISTEN_NONE drops the entry but still unregisters both
        // proxies below.
        ListenerEntry entry = listenerMap.get(callback);
        if (entry == null) {
            entry = new ListenerEntry(callback, events);
            listenerMap.put(callback, entry);
        } else {
            if (events == PhoneStateListener.LISTEN_NONE) {
                listenerMap.remove(callback);
            }
            if (events == entry.lastState) {
                return;
            }
            entry.lastState = events;
        }

        // Both cards get the same mask, each through its own proxy, so events carry the card index
        // they came from.
        phoneCardsList.get(0).listen(entry.card0Listener, events);
        phoneCardsList.get(1).listen(entry.card1Listener, events);
    }

    @Override
    public boolean setMobileDataState(Context context, boolean simCard1, boolean simCard2) {
        boolean b = false;
        try {
            context = context.getApplicationContext();
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final Method m1 = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            m1.setAccessible(true);
            final Method m2 = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabledSecondary", boolean.class);
            m2.setAccessible(true);
            // True only when both hidden setters run. If the second throws, the first has already
            // been applied and the result is still false.
            m1.invoke(connMgr, simCard1);
            m2.invoke(connMgr, simCard2);
            b = true;
        } catch (Exception e) {
        }
        return b;
    }

    @Override
    public void setSimId(SysIdType sysIdType, ContentValues cv, int idx) {
        switch (sysIdType) {
            case SMS:
            case MMS:
                // mapSimNum turns the card index back into the value stored under the phone-type
                // column, the reverse of getSimId.
                cv.put(PhoneTypeSimHelper.getInstance().getPhoneTypeKey(), PhoneTypeSimHelper.getInstance().mapSimNum(sysIdType, idx));

                if (DeviceModelChecker.matchesModel("GT-I9152")) {
                    // idx indexes the shared card list, so it must be 0 or 1 here.
                    String imsi = phoneCardsList.get(idx).getIMSI();
                    cv.put("sim_imsi", imsi);
                }
                break;
            case CALL:
                // 用checker确定system db是否含该column
                // 若没有则直接跳过
                if (!simColumnChecker.isColumnWritable(PhoneTypeSimHelper.getInstance().getNumKey())) {
                    break;
                }
                idx = PhoneTypeSimHelper.getInstance().mapSimNum(sysIdType, idx);
                // Stored 1-based to match the minus one in getSimId.
                cv.put(PhoneTypeSimHelper.getInstance().getNumKey(), idx + 1);
                break;
        }
    }

    /**
     * Keeps the per-card proxies so the same listener objects can be re-registered or
     * unregistered, and keeps lastState so listen can skip repeated masks.
     */
    class ListenerEntry {
        PhoneStateListenerProxy card0Listener;
        PhoneStateListenerProxy card1Listener;
        int lastState;

        public ListenerEntry(SimStateCallback callback, int events) {
            card0Listener = new PhoneStateListenerProxy(callback, 0);
            card1Listener = new PhoneStateListenerProxy(callback, 1);
            lastState = events;
        }
    }
}
