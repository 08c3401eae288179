/*
 * Holds the intent-extra and setting key strings used to tag a card, plus id resolvers that return
 * their input unchanged, through one lazily created instance.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

public class SubscriptionKeys
{
	private static SubscriptionKeys instance;

	private SubscriptionKeys() {}
	
	public static SubscriptionKeys getInstance()
	{
		// Created on the first call and reused after.
		if (instance != null) return instance;
		instance = new SubscriptionKeys();
		return instance;
	}
	
	/**
	 * The type is ignored; the id comes back as given.
	 */
	public int resolveSubId(DoubleTelephonyManagerInterface.SysIdType type, int i){
        return i;
    }
    
    public int resolveSlotId(DoubleTelephonyManagerInterface.SysIdType type, int i){
        return i;
    }

	public String getSlotCardKey() {
		return "subslotcard";
	}
	
	public String getSubscriptionKey() {
		return "Subscription";
	}
	
	public String getSubscriptionExtraKey() {
		return "subscription";
	}
	
	public String getPhoneIdKey() {
		return "phone_id";
	}
	
	/**
	 * Returns the same key as getPhoneIdKey.
	 */
	public String getPhoneIdAltKey() {
		return "phone_id";
	}
	
	public String getSubsIdKey() {
		return "subs_id";
	}
}
