/*
 * Maps the ids a given SysIdType key uses between subscription and slot numbering, and names the
 * keys under which the subscription is stored. getInstance picks one implementation per process by
 * device model and caches it. The base class returns ids unchanged, while the three nested
 * subclasses remap only the CALL key and pass every other key to the base.
 */
package unnamed;

import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

import java.lang.reflect.Method;

public class SysIdStrategy {
	private static SysIdStrategy instance;
	
	private SysIdStrategy(){}
	
	/**
	 * The first call decides, and later calls return the cached instance; the model checks run in
	 * order, and the base class is the default.
	 */
	public static SysIdStrategy getInstance(){
		if (instance != null) return instance;
		if (DeviceModelChecker.matchesModel("HS-U8", "EPHONE W8")) {
	 		instance = new FlagSysIdStrategy();
	 	}
		else if(DeviceModelChecker.matchesModel("S8600")){
			instance = new MappedSysIdStrategy();
 		}
        else if(DeviceModelChecker.matchesModel("HUAWEI Y210-0010", "HUAWEI Y210-2010")){
 			instance = new HuaweiSysIdStrategy();
        }
        else{
			instance = new SysIdStrategy();
        }
		return instance;
	}
	
	public int toSubId(DoubleTelephonyManagerInterface.SysIdType key, int id){
		return id;
	}
	
	public int toSlotId(DoubleTelephonyManagerInterface.SysIdType key, int id){
		return id;
	}
	
	public String getSubIdKey(){
		return "sub_id";
	}
	
	public String getSubKeyName(){
		return "sub_id";
	}
	
	public String getAltSubKey(){
		return "Subscription";
	}
	
	public String getDefaultSubKey(){
		return "sub_id";
	}
	
	/**
	 * Slot numbers depend on the model: 1 and 4 for the first model checked, 2 and 4 for the
	 * second, otherwise 0 and 1. For CALL, altSlot maps to subscription 1 and anything else to 0.
	 * Example with 2 and 4: slot 4 gives sub 1, sub 1 gives slot 4, and sub 0 gives slot 2.
	 */
	static final class HuaweiSysIdStrategy extends SysIdStrategy {
        private int subSlot = 0;
        private int altSlot = 1;
        
        public HuaweiSysIdStrategy(){
        	if(DeviceModelChecker.matchesModel("HUAWEI Y210-2010")){
				subSlot = 1;
				altSlot = 4;
			}
			else if(DeviceModelChecker.matchesModel("HUAWEI Y210-0010")){
				subSlot = 2;
				altSlot = 4;
			}
        }
        
        @Override
        public final int toSubId(DoubleTelephonyManagerInterface.SysIdType key, int id) {
 			switch(key){
 			case CALL:
 				return id == altSlot ? 1 : 0;
 			default:
 				return super.toSubId(key, id);
 			}
        }
        
        @Override
        public final int toSlotId(DoubleTelephonyManagerInterface.SysIdType key, int id) {
 			switch(key){
 			case CALL:
 				return id == 1 ? altSlot : subSlot;
 			default:
 				return super.toSlotId(key, id);
 			}
        }
        
        @Override
        public final String getSubKeyName(){
 			return "subscription";
        }
	}
	
	/**
	 * Fixed CALL mapping: slot 4 is subscription 1 and any other slot is subscription 0. In
	 * reverse, subscription 1 is slot 4 and anything else is slot 1, so subscriptions 0 and 1
	 * round-trip through slots 1 and 4.
	 */
	static final class MappedSysIdStrategy extends SysIdStrategy {
        @Override
        public final int toSubId(DoubleTelephonyManagerInterface.SysIdType key, int id) {
 			switch(key){
 			case CALL:
 				return id == 4 ? 1 : 0;
 			default:
 				return super.toSubId(key, id);
 			}
        }
        
        @Override
        public final int toSlotId(DoubleTelephonyManagerInterface.SysIdType key, int id) {
 			switch(key){
 			case CALL:
 				return id == 1 ? 4 : 1;
 			default:
 				return super.toSlotId(key, id);
 			}
        }
        
        @Override
        public final String getSubKeyName(){
 			return "subscription";
        }
	}
	
	/**
	 * Delegates the CALL mapping to TelephonyManager methods found by reflection.
	 */
	static final class FlagSysIdStrategy extends SysIdStrategy {
        @Override
        public final int toSubId(DoubleTelephonyManagerInterface.SysIdType key, int id) {
            int subId = 0;
 			switch(key){
 			case CALL:
				try{
					final TelephonyManager manager = TelephonyManager.getDefault();
					final Method method = manager.getClass().
							getDeclaredMethod("getSimSubByFlag", int.class);
					// Only a flag of 1 yields subscription 1; any other flag, or any reflection
					// failure, leaves 0.
					final int flag = (Integer) method.invoke(manager, id);
					subId = (flag == 1) ? 1 : 0;
				}catch(Exception ex){}
 				break;
 			default:
 				subId = super.toSubId(key, id);
 			}
            return subId;
        }
        
        @Override
        public final int toSlotId(DoubleTelephonyManagerInterface.SysIdType key, int id) {
        	int simFlag = id;
 			switch(key){
 			case CALL:
				try{
					final TelephonyManager manager = TelephonyManager.getDefault();
					final Method method = manager.getClass().
							getDeclaredMethod("getSimFlag", int.class);
					// If the lookup or the call fails, the incoming id is returned unchanged.
					simFlag = (Integer) method.invoke(manager, id);
				}catch(Exception ex){}
 				break;
 			default:
 				simFlag = super.toSlotId(key, id);
 			}
 			return simFlag;
        }
        
        @Override
        public final String getSubKeyName(){
 			return "subtype";
        }
	}
}
