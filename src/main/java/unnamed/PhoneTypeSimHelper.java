/*
 * A synchronized singleton, picked by device model on first use, that gives extra key names for
 * phone-type intents. Both the base class and its one subclass pass slots and numbers through
 * unchanged, so only the key names differ.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

public class PhoneTypeSimHelper {
    private static PhoneTypeSimHelper instance;

    private PhoneTypeSimHelper() {
    }

    public static synchronized PhoneTypeSimHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        if (DeviceModelChecker.isModel("GT-I9152")) {
            instance = new PhoneTypeSlotHelper();
        } else {
            instance = new PhoneTypeSimHelper();
        }
        return instance;
    }

    public int mapSimSlot(SysIdType sourceType, int simNum) {
        return simNum;
    }

    public int mapSimNum(SysIdType sourceType, int simSlot) {
        return simSlot;
    }

    public String getPhoneTypeKey() {
        return "phonetype";
    }

    public String getNumKey() {
        return "simnum";
    }

    /**
     * In the base class the alternate number key has the same name as getNumKey; only the subclass
     * gives them distinct values.
     */
    public String getNumAltKey() {
        return "simnum";
    }

    public String getFormatKey() {
        return "format";
    }

    /**
     * Its format key reuses the alternate number key's name.
     */
    static final class PhoneTypeSlotHelper extends PhoneTypeSimHelper {
        private PhoneTypeSlotHelper() {
            super();
        }

        @Override
        public final String getPhoneTypeKey() {
            return "sim_slot";
        }

        @Override
        public final String getNumKey() {
            return "sim_id";
        }

        @Override
        public final String getNumAltKey() {
            return "simSlot";
        }

        @Override
        public final String getFormatKey() {
            return "simSlot";
        }
    }
}
