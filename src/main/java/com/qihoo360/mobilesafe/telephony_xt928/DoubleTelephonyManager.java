/*
 * Presents the device as two SIM cards by pairing the system TelephonyManager services "phone" and
 * "phone2". It also maps card indices to and from the values stored in call-log and SMS provider
 * columns. Each constructor call clears the static card list, reassigns the static telephony
 * fields and rebuilds two card wrappers whose classes depend on the primary service's phone type.
 * One SimStateCallback is fanned out to both cards through a pair of slot-tagged proxies kept in
 * listenerMap. Network-card queries prefer whichever service reports data connected, then fall
 * back on SIM readiness and the last index remembered in nowNetWorkCard.
 */
package com.qihoo360.mobilesafe.telephony_xt928;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.ServiceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.SimPhoneCard;
import unnamed.SimPhoneCardAlt;
import unnamed.SimStateCallback;
import unnamed.SimStateReceiver;

/**
 * Provides access to telephony-related properties of the device. 
 */
public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface{
    /**
     * Static, so every instance and every static helper shares them; each new manager overwrites
     * both references.
     */
    private static TelephonyManager primaryTelephony;
    private static TelephonyManager secondaryTelephony;
    public final Context mContext;

    /**
     * Provider column holding the stored card value for calls; sysSMSColumnName plays the same
     * role for SMS and MMS rows.
     */
    public static final String sysCallColumnName = "network";
    public static final String sysSMSColumnName = "mode";
    
    /**
     * Static and shared with TelephoneEnv, which reads cards by index; initPhoneCards fills it to
     * exactly two entries when it starts empty.
     */
    public static ArrayList<PhoneCardInterface> phoneCardsList = new ArrayList<PhoneCardInterface>();
	  /**
	   * Side effect of cardIndexForPhoneType, starting at -1; getCurrentNetCard returns it when
	   * SIM readiness cannot decide.
	   */
	  public static int nowNetWorkCard=-1;  
    
    /**
     * Constant to indicate a GSM phone.
     */
    public static final int PHONE_TYPE_GSM = TelephonyManager.PHONE_TYPE_GSM;
    
    /**
     * Constant to indicate a CDMA phone.
     */
    public static final int PHONE_TYPE_CDMA = TelephonyManager.PHONE_TYPE_CDMA;
    
    /**
     * Call state: device is neither ringing nor in-call.
     */
    public static final int CALL_STATE_IDLE = TelephonyManager.CALL_STATE_IDLE;
    
    
    /**
     * Call state: Device is ringing.
     */
    public static final int CALL_STATE_RINGING = TelephonyManager.CALL_STATE_RINGING;
    
    
    /**
     * Call state: Device is in active / off-hook state.
     */
    public static final int CALL_STATE_OFFHOOK = TelephonyManager.CALL_STATE_OFFHOOK;
    /**
     * Data connectivity state:
     * Data connected and normal internet traffic can be transceived.
     */
    public static final int DATA_CONNECTED = 2;
    /**
     * Compared against TelephonyManager.getDataState() results; only DATA_CONNECTED is tested in
     * this class.
     */
    public static final int DATA_DISCONNECTED = 0;
    public static final int DATA_CONNECTING = 1;



	/** 提供对手机相关信息的访问.*/
	public DoubleTelephonyManager(Context context) {
		// The application context is kept, so the receiver registered below and the later service
		// lookups are tied to the application rather than to the caller.
		mContext = context.getApplicationContext();
        // Clearing makes the size check in initPhoneCards build fresh cards bound to this instance
        // instead of keeping those of an earlier manager.
        phoneCardsList.clear();
        
        primaryTelephony = (TelephonyManager)mContext.getSystemService("phone");
        secondaryTelephony = (TelephonyManager)mContext.getSystemService("phone2");
        
        initPhoneCards();
		    registerSimStateReceiver();

	}
    
    /**
     * Maps a phone type to a card index and records it in nowNetWorkCard: 2 (CDMA) gives 0, 1
     * (GSM) gives 1, and anything else gives -1.
     */
    private static int cardIndexForPhoneType(int phoneType){
		int tmpCardIndex;
			if(2 == phoneType){
			nowNetWorkCard = 0;
            tmpCardIndex =0 ;
            }
			else if(1 == phoneType){
			nowNetWorkCard = 1;
            tmpCardIndex =1 ;
            }
			else{
				nowNetWorkCard=-1;
                tmpCardIndex =-1 ;   
			}
        return tmpCardIndex ;
		}
	/**
	 * Static accessor that hands out the manager's private callback-to-holder map.
	 */
	public static Map getListenerMap(DoubleTelephonyManager dualTelephonyManager){
	  return dualTelephonyManager.listenerMap;
	    }

		
	
		 /**
		  * Adds cards only while the list holds fewer than two entries, so repeated calls from
		  * getPhoneCardsList and listen do nothing once both exist.
		  */
		 private void initPhoneCards() {
			if (phoneCardsList == null) {  
				phoneCardsList = new ArrayList<PhoneCardInterface>();  
				} 	 
		     
		    		if(phoneCardsList.size()<2){
		    		  // A GSM primary puts SimPhoneCard at index 0 and SimPhoneCardAlt at index 1;
		    		  // any other type swaps the two classes, so the class at each index follows
		    		  // the primary's type.
		    		  if(primaryTelephony.getPhoneType()==1){
						PhoneCardInterface firstCard = new SimPhoneCard(0,this);	
						PhoneCardInterface second  = new SimPhoneCardAlt(1,this);
						phoneCardsList.add(firstCard);
						phoneCardsList.add(second);
					}else{
				     	PhoneCardInterface card1 = new SimPhoneCardAlt(0,this);	
						PhoneCardInterface card2  = new SimPhoneCard(1,this);	
						phoneCardsList.add(card1);
						phoneCardsList.add(card2);
					}
					}
				
		    }
		    
		public static void initPhoneCardsOf(DoubleTelephonyManager manager) {
		 		manager.initPhoneCards();
		 	}	
    /**
     * Get SIM Card description wrappers.
     * 
     * @return Wrappers of all available SIM cards.
     */
		@Override
		public ArrayList<PhoneCardInterface> getPhoneCardsList() {
			// Makes sure both cards exist before copying. The returned clone is shallow, so
			// callers can reorder their copy, but the card objects are shared.
			initPhoneCards();
		
		
			 return (ArrayList<PhoneCardInterface>) phoneCardsList.clone();
		}
	@Override
	public int getCurrentNetCard(Context threadContext) {
		int currentNetCard =0;
		if(DoubleTelephonyManager.DATA_CONNECTED == secondaryTelephony.getDataState()){
			currentNetCard = cardIndexForPhoneType(secondaryTelephony.getPhoneType()) ;
			}
		 else if(DoubleTelephonyManager.DATA_CONNECTED == primaryTelephony.getDataState()){
			 currentNetCard = cardIndexForPhoneType(primaryTelephony.getPhoneType()) ;
		 	}
		else{
			Boolean hasSIMCard = (primaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY);
			Boolean hasSIMCard2 = (secondaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY);
			if( (hasSIMCard && hasSIMCard2 ) ||  (!hasSIMCard && !hasSIMCard2 ) ){
				currentNetCard=nowNetWorkCard;
			}else if( hasSIMCard && !hasSIMCard2 ){
				currentNetCard = cardIndexForPhoneType(primaryTelephony.getPhoneType()) ;
			}else if(hasSIMCard2 && ! hasSIMCard ){
				currentNetCard = cardIndexForPhoneType(secondaryTelephony.getPhoneType()) ;
			}
		 	}
	 return currentNetCard;
	}

	/**
	 * Uses only the two data-connected checks and returns -1 when neither service has data,
	 * leaving nowNetWorkCard unchanged in that case.
	 */
	public int getCurrentNetCardWithUnknowState(Context threadContext) {
	   int adsfl =-1;
	   if(DoubleTelephonyManager.DATA_CONNECTED == secondaryTelephony.getDataState()){
				   adsfl = cardIndexForPhoneType(secondaryTelephony.getPhoneType()) ;
			   }
	   
	   else if(DoubleTelephonyManager.DATA_CONNECTED == primaryTelephony.getDataState()){
		   adsfl = cardIndexForPhoneType(primaryTelephony.getPhoneType()) ;
	   }
	   
		   return adsfl;
      }
     
    
	/**
	 * Holds one ListenerHolder per callback, so repeated listen calls reuse the same two proxies
	 * and can be unregistered with them.
	 */
	private final Map< SimStateCallback, ListenerHolder> listenerMap = new HashMap< SimStateCallback, ListenerHolder>();
	 /**
	  * Pairs a card-0 proxy and a card-1 proxy for one callback with the event mask last pushed to
	  * the cards.
	  */
	 public class ListenerHolder{

	 	public int listenEvents;
	 	public PhoneStateListenerProxy cardZeroListener;
	 	public PhoneStateListenerProxy cardOneListener;
	 	public ListenerHolder(SimStateCallback listener,int listenEvents){
	 		cardZeroListener = new PhoneStateListenerProxy(listener, 0);
	 		cardOneListener = new PhoneStateListenerProxy(listener, 1);
	 		this.listenEvents=listenEvents;
	 		}
	 }
	 
	 /**
	  * A new callback gets a holder and is registered on both cards. For a known callback, an
	  * identical mask returns without re-registering. A mask of 0 drops the map entry and, unless
	  * the stored mask was already 0, passes 0 to both cards so they stop reporting. Any other
	  * change replaces the stored mask and re-registers with it.
	  */
	 @Override
	 public void listen(SimStateCallback listener,int listenEvents){	
		initPhoneCards();
	 	ListenerHolder listenerHolder = this.listenerMap.get(listener);
	 	if(listenerHolder == null){
	 		listenerHolder = new ListenerHolder(listener, listenEvents);
	 		listenerMap.put(listener, listenerHolder);
	 		}else{
	 			if(listenEvents == 0){
	 				listenerMap.remove(listener);
	 				}
	 		
	 		if(listenEvents == listenerHolder.listenEvents){
	 			
	 			return;
	 			}else{
	 				listenerHolder.listenEvents = listenEvents;
	 				}
	 			}
		// only for two cards
		phoneCardsList.get(0).listen(listenerHolder.cardZeroListener, listenerHolder.listenEvents);
		// Both calls assume initPhoneCards above has put exactly two cards at indices 0 and 1.
		phoneCardsList.get(1).listen(listenerHolder.cardOneListener, listenerHolder.listenEvents);
	 	}
	 
	  /**
	   * Registered on the application context for SIM_STATE_CHANGED; each manager constructed
	   * registers its own receiver.
	   */
	  private void registerSimStateReceiver() {
		SimStateReceiver simStateReceiver =new SimStateReceiver(this);
		IntentFilter simStateFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
	 	mContext.registerReceiver(simStateReceiver, simStateFilter);
		
    }

	/**
	 * Returns a copy with one extra trailing column. For example, ["_id","number"] with CALL
	 * becomes ["_id","number","network"]. A null projection is returned unchanged as null.
	 */
	@Override
	public String[] addSimIdColumnToProjection(SysIdType sysIdType, String[] projection) {
        String sysColumnName = null;
        if(null != projection){
        	String[] tmpStrings = new String[projection.length + 1];
        	for(int i = 0 ; i < projection.length; i++){
        		tmpStrings[i] = projection[i];
        		}
        		switch (sysIdType) {

                case CALL:
                	sysColumnName = sysCallColumnName;
                	tmpStrings[tmpStrings.length - 1]=sysColumnName;
                    break;
                case MMS:
                case SMS:
                	sysColumnName = sysSMSColumnName;
                	tmpStrings[tmpStrings.length - 1]=sysColumnName;
                    break;
            }  
        	
        	projection = tmpStrings;
        } // if(null != projection)
		return projection;
	}


    @Override
	public int getSimId(SysIdType sysIdType, Cursor cursor) {
        int simId = 0;
        switch (sysIdType) {

            case CALL:                
			    simId =cursor.getInt(cursor.getColumnIndex(sysCallColumnName));
                break;
            case MMS:
            case SMS:
                simId = cursor.getInt(cursor.getColumnIndex(sysSMSColumnName));
                break;
        }//switch (sysIdType)
        // the system column stores the card as 2 - card index
        return toCardId(2 - simId);
	}




	@Override
	public int getSimId(SysIdType sysIdType, Cursor cursor, int columnIndex) {
		int simId = 0;
        switch (sysIdType) {
            case CALL:
                simId = cursor.getInt(columnIndex);
                break;
            case SMS:
            case MMS:
                simId = cursor.getInt(columnIndex);   
                break;
        }
        return toCardId(2 - simId);
	}

	@Override
	public int getConnectActionCardId(Intent intent) {
		String apnName = intent.getStringExtra("extraInfo");
		 int connectActionCardId =  "ctwap".equals(apnName) ? 0
			: 1;		
		 return  connectActionCardId;
	}

	@Override
	public int getSimIdFromIntent(SysIdType sysIdType, Intent intent) {
		int intentCardId=0;
		switch (sysIdType) {
			case CALL:
				intentCardId = intent.getStringExtra("phone").equals("CDMA")?0:1;
				break;
			case MMS:
			case SMS:
        	intentCardId =  intent.getIntExtra("deliveredBy",2)==1?1:0 ;
			break;
			default:	
			}
				return intentCardId;
	}

	@Override
	public void setSimId(SysIdType sysIdType, ContentValues values, int simId) {

        switch (sysIdType) {
    	    	case CALL:
    	    	values.put(sysCallColumnName, 2 - simId);
    	    	break;
    	    	case SMS:
    	    	case MMS:
    	    	values.put(sysSMSColumnName, 2 - simId);
    	    	break;
    	    	}
	

	}

	@Override
	public Object getSmsFragmentText(String message) {
		 return SmsManager.getDefault().divideMessage(message).clone();
		   
	}

	 /**
     * Wrappers of getMobileDataEnabled().
     * 
     * @param context The context of caller.
     * @return A int value of current mobile data state.
     */
    @Override
    public int getCurrentMobileState(Context context) {
        int mobileInt = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager)(
         		   context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
            mobileInt = cm.getMobileDataEnabled() ?1:0;
        	}
        catch(Exception e){
        };
        return mobileInt;
    }
   
    /**
     * Wrappers of setMobileDataEnabled(). 
     * @param context The context of caller.
     * @param enabled Data enable or not.
     * @param launchDualMobileUI Launch DualMobileUI or not.
     * @return Whether the state was set.
     */
    @Override
    public boolean setMobileDataState(Context context, boolean enabled, boolean launchDualMobileUI) {
		boolean setMobileDataState = false;
		
		 try {
			 ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().
					 getSystemService(Context.CONNECTIVITY_SERVICE);
			 Method setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled",Boolean.TYPE);
			 setMobileDataEnabledMethod.setAccessible(true);
			 setMobileDataEnabledMethod.invoke(cm,Boolean.valueOf(enabled));
			 setMobileDataState = true;
			} catch (Exception e) {
		 }
		return setMobileDataState;
    }

	@Override
	public int beginMMSConnectivity(Context context, int connectActionCardId) {
   	        int result = 0;
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().
                                     getSystemService(Context.CONNECTIVITY_SERVICE);
            Boolean hasSIMCard = (primaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY);
            Boolean hasSIMCard2 = (secondaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY);
            
            if(hasSIMCard && hasSIMCard2 && connectActionCardId != 0){
            	result = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
                                             "enableMMS2");
            }else{
                result = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
                                             "enableMMS");
            }
            return result;
	}

	@Override
	public void endMMSConnectivity(Context context, int connectActionCardId) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().
                                 getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean hasSIMCard = (primaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY);
        Boolean hasSIMCard2 = (secondaryTelephony.getSimState() == TelephonyManager.SIM_STATE_READY);
        
        if(hasSIMCard && hasSIMCard2){
        	if(connectActionCardId == 0){
                cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");
        	}
        	else {
        	    cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS2");
        	}
        }else{
        	cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");
        }
 	
	}

    @Override
    public ITelephony getDefaultTelephonyService() {
        return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
    }
}
