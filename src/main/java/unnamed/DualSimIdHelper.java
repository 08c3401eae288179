/*
 * Supplies the intent extra key names and slot-to-number conversions used for dual-SIM intents, as
 * a process-wide singleton chosen by device model on the first getInstance call. The base class
 * maps slots and numbers one to one and returns default keys. Three nested subclasses override the
 * keys for specific models. One of them also remaps numbers differently for calls than for
 * messages.
 */
package unnamed;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;

public class DualSimIdHelper {
    /**
     * Created once and then returned to every caller; the model checks are not repeated.
     */
    private static DualSimIdHelper instance;

    public static DualSimIdHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        if (DeviceModelChecker.isModel("GT-I9082")) {
            instance = new SimSlotHelper();
        } else if (DeviceModelChecker.isModel("GT-B9062")) {
            instance = new SlotMapSimHelper();
        } else if (DeviceModelChecker.isModel("GT-B9120")) {
            instance = new BandSimHelper();
        } else {
            instance = new DualSimIdHelper();
        }
        return instance;
    }

    public int mapSimSlot(SysIdType sourceType, int simNum) {
        return simNum;
    }

    public int mapSimNum(SysIdType sourceType, int simSlot) {
        return simSlot;
    }

    /**
     * By default the slot and number keys share one name, and so do the ID and phone keys.
     */
    public String getSlotKey() {
        return "sim_id";
    }

    public String getIdKey() {
        return "simId";
    }

    public String getNumKey() {
        return "sim_id";
    }

    public String getPhoneKey() {
        return "simId";
    }

    /**
     * Uses the same four keys as SlotMapSimHelper but keeps the base class's identity mapping.
     */
    static final class BandSimHelper extends DualSimIdHelper {
        private BandSimHelper() {
            super();
        }

        @Override
        public final String getIdKey() {
            return "simnum";
        }

        @Override
        public final String getNumKey() {
            return "simnum";
        }

        @Override
        public final String getPhoneKey() {
            return "phone";
        }

        @Override
        public final String getSlotKey() {
            return "band";
        }
    }

    /**
     * Changes only the phone and slot keys; the ID and number keys keep the base names.
     */
    static final class SimSlotHelper extends DualSimIdHelper {
        private SimSlotHelper() {
            super();
        }

        @Override
        public final String getPhoneKey() {
            return "simSlot";
        }

        @Override
        public final String getSlotKey() {
            return "sim_slot";
        }
    }

    static final class SlotMapSimHelper extends DualSimIdHelper {
        private SlotMapSimHelper() {
            super();
        }

        /**
         * For CALL, number 2 means slot 0 and any other number means slot 1. For SMS and MMS,
         * number 1 means slot 0 and any other number means slot 1. A type outside these cases
         * returns the input unchanged.
         */
        @Override
        public final int mapSimSlot(SysIdType sourceType, int simNum) {
            int simSlot = simNum;
            switch (sourceType) {
                case CALL:
                    if (simNum == 2) {
                        simSlot = 0;
                        break;
                    } else {
                        simSlot = 1;
                        break;
                    }
                case SMS:
                case MMS:
                    if (simNum == 1) {
                        simSlot = 0;
                        break;
                    } else {
                        simSlot = 1;
                        break;
                    }
            }
            return simSlot;
        }

        /**
         * Inverse of mapSimSlot for slots 0 and 1. CALL gives slot 0 as 2 and slot 1 as 1, while
         * SMS and MMS give slot 0 as 1 and slot 1 as 0. Feeding either result back into mapSimSlot
         * returns the original slot.
         */
        @Override
        public final int mapSimNum(SysIdType sourceType, int simSlot) {
            int simNum = simSlot;
            switch (sourceType) {
                case CALL:
                    if (simSlot == 0) {
                        simNum = 2;
                        break;
                    } else {
                        simNum = 1;
                        break;
                    }
                case SMS:
                case MMS:
                    if (simSlot == 1) {
                        simNum = 0;
                        break;
                    } else {
                        simNum = 1;
                        break;
                    }
            }
            return simNum;
        }

        @Override
        public final String getIdKey() {
            return "simnum";
        }

        @Override
        public final String getNumKey() {
            return "simnum";
        }

        @Override
        public final String getPhoneKey() {
            return "phone";
        }

        @Override
        public final String getSlotKey() {
            return "band";
        }
    }
}
