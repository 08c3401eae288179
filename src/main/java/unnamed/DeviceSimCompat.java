/*
 * Picks, once per process, a per-device variant that tells callers which intent extra keys name
 * the SIM slot or subscription, and how to shift slot ids between the system numbering and the
 * legacy numbering. getInstance tests the device model and the ro.product.brand property in a
 * fixed order and caches the first matching subclass in a static field. If nothing matches, it
 * falls back to the base class, whose id conversions return the id unchanged and whose key getters
 * give the common names. Each nested subclass overrides only the members where its devices differ.
 * The constructor is private, so callers go through getInstance.
 */
package unnamed;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;

public class DeviceSimCompat {
	/**
	 * Cached result of getInstance; it is null until the first call, and after that every call
	 * returns the same object.
	 */
	private static DeviceSimCompat instance = null;
	private DeviceSimCompat() {
		
	}
	/**
	 * The first matching test wins, so order matters: for example, a device matching "Lenovo S680"
	 * gets LenovoS680Compat before the brand is even read, and a ZTE-brand device is settled
	 * before any K-Touch, Huawei or later model test runs.
	 */
	public static DeviceSimCompat getInstance() {
		if (instance != null) {
			return instance;
		}
		if (DeviceModelChecker.matchesModel("Lenovo S680")) {
			instance = new LenovoS680Compat();
		} else if (DeviceModelChecker.matchesModel("ZTE N880F", "ZTE N880G")) {
			instance = new ZteN880Compat();
		} else {
			// The brand is lower-cased and trimmed before the comparison, so " ZTE " and "Zte"
			// both count; a null or empty property leaves isZTE false.
			String cpuBrand = SystemProperties.get("ro.product.brand");
			boolean isZTE = false;
			if (!TextUtils.isEmpty(cpuBrand)) {
				isZTE = "zte".equals(cpuBrand.toLowerCase().trim());
			}
			// Any ZTE-brand device whose model does not match "ZTE V956" takes ZteV956Compat here,
			// so for ZTE-brand devices the later "ZTE V955" test is never reached.
			if (isZTE && !DeviceModelChecker.matchesModel("ZTE V956")) {
				instance = new ZteV956Compat();
			} else if (DeviceModelChecker.matchesModel("K-Touch W619",
					"K-Touch E619")) {
				instance = new KTouchW619Compat();
			} else if (DeviceModelChecker.matchesModel("K-Touch W806+")) {
				instance = new KTouchW806Compat();
			} else if (DeviceModelChecker.matchesModel("K-Touch U86")) {
				instance = new KTouchU86Compat();
			} else {
				// The brand is read again for the Huawei test with the same lower-case and trim
				// normalisation, and a "huawei" brand takes HuaweiCompat before any of the GT-
				// model tests.
				String cpuBrand2 = SystemProperties
						.get("ro.product.brand");
				boolean isHuawei = false;
				if (!TextUtils.isEmpty(cpuBrand2)) {
					isHuawei = "huawei".equals(cpuBrand2.toLowerCase()
							.trim());
				}
				if (isHuawei) {
					instance = new HuaweiCompat();
				} else if (DeviceModelChecker.matchesModel("GT-S7562",
						"GT-S7562i", "GT-I8262D", "GT-S7572",
						"GT-I8552")) {
					instance = new GtS7562Compat();
				} else if (DeviceModelChecker
						.matchesModel("MOT-XT788")) {
					instance = new MotXt788Compat();
				} else if (DeviceModelChecker
						.matchesModel("XT685")) {
					instance = new Xt685Compat();
				} else if (DeviceModelChecker
						.matchesModel("ZTE V955")) {
					instance = new ZteV955Compat();
				}else if (DeviceModelChecker
						.matchesModel("Lenovo A765e", "Lenovo A580", "Lenovo S850e")) {
					instance = new LenovoA765eCompat();
				}else if (DeviceModelChecker
						.matchesModel("Lenovo S686")) {
					instance = new LenovoS686Compat();
				}else if (DeviceModelChecker
						.matchesModel("HS-U9", "E30")) {
					instance = new HsU9Compat();
				}else if (DeviceModelChecker
						.matchesModel("HS-EG950")) {
					instance = new HsEg950Compat();
				} else {
					// No model or brand matched, so the base class keeps ids unchanged and uses
					// the default keys.
					instance = new DeviceSimCompat();
				}
			}
		}
		return instance;
	}
	/**
	 * Converts a system slot id to the legacy numbering for the given id type; the base mapping is
	 * identity, and fromLegacyId must stay its inverse so that a round trip returns the original
	 * id.
	 */
	public int toLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
		return sysId;
	}
	public int fromLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
		return sysId;
	}
	/**
	 * Default extra key names: getSubIdExtra and getSimIdExtra both give "sub_id", and the two
	 * subscription getters both give "subscription", unless a subclass overrides them.
	 */
	public String getSubIdExtra() {
		return "sub_id";
	}
	public String getSimIdExtra() {
        return "sub_id";
    }
	public String getSubscriptionExtra() {
		return "subscription";
	}
	public String getSubscriptionAlias() {
		return "subscription";
	}
	
	/**
	 * Chosen for the GT-S7562 group of models; it uses "sim_id" for both id keys and "simId" for
	 * the subscription extra, while getSubscriptionAlias keeps the default.
	 */
	final static class GtS7562Compat extends DeviceSimCompat {
		@Override
		public final String getSubIdExtra() {
			return "sim_id";
		}
		@Override
		public final String getSimIdExtra() {
			return "sim_id";
		}
		public final String getSubscriptionExtra() {
			return "simId";
		}
	}
	final static class HuaweiCompat extends DeviceSimCompat {
		@Override
		public final String getSimIdExtra() {
			return "subscription";
		}
	}
	final static class KTouchW806Compat extends DeviceSimCompat {
		@Override
		public final String getSimIdExtra() {
			return "simtype";
		}
	}
	/**
	 * Only the subscription keys change here; slot ids pass through unchanged and getSimIdExtra
	 * stays "sub_id".
	 */
	final static class KTouchW619Compat extends DeviceSimCompat {
		public final String getSubscriptionExtra() {
			return "Subscription";
		}
		public final String getSubscriptionAlias() {
			return "sub_id";
		}
	}
	/**
	 * For CALL ids the legacy number is one lower than the system number: system id 1 becomes
	 * legacy 0, and fromLegacyId turns 0 back into 1. Other id types are unchanged.
	 */
	final static class KTouchU86Compat extends DeviceSimCompat {
		@Override
		public final int toLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			// type must not be null, because equals is called on it.
			if (type.equals(DoubleTelephonyManagerInterface.SysIdType.CALL)) {
				return sysId - 1;
			}
			return sysId;
		}
		@Override
		public final int fromLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			if (type.equals(DoubleTelephonyManagerInterface.SysIdType.CALL)) {
				return sysId + 1;
			}
			return sysId;
		}
		@Override
		public final String getSimIdExtra() {
			return "simtype";
		}
	}
	/**
	 * Same CALL shift of one as the other ZTE variants; the default branches call
	 * super.toLegacyId, which in the base class returns sysId unchanged, so non-CALL ids pass
	 * through in both directions.
	 */
	final static class ZteV955Compat extends DeviceSimCompat {
		@Override
		public final int toLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			// A switch on a null type throws NullPointerException.
			switch (type) {
			case CALL:
				return sysId - 1;
			default:
				return super.toLegacyId(type, sysId);
			}
		}
		@Override
		public final int fromLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			switch (type) {
			case CALL:
				return sysId + 1;
			default:
				return super.toLegacyId(type, sysId);
			}
		}
		@Override
		public final String getSimIdExtra() {
			return "mode_id";
		}
	}
	/**
	 * CALL ids shift by three: system id 3 maps to legacy 0, and legacy 1 maps back to 4. Other
	 * types pass through.
	 */
	final static class Xt685Compat extends DeviceSimCompat {
		@Override
		public final int toLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			if (type.equals(DoubleTelephonyManagerInterface.SysIdType.CALL)) {
				return sysId - 3;
			}
			return sysId;
		}
		@Override
		public final int fromLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			if (type.equals(DoubleTelephonyManagerInterface.SysIdType.CALL)) {
				return sysId + 3;
			}
			return sysId;
		}
		@Override
		public final String getSimIdExtra() {
			return "simtype";
		}
	}
	/**
	 * Restates the default "sub_id" for getSubIdExtra and changes only the SIM id key, to
	 * "subslotcard".
	 */
	final static class MotXt788Compat extends DeviceSimCompat {
		@Override
		public final String getSubIdExtra() {
			return "sub_id";
		}
		@Override
		public final String getSimIdExtra() {
			return "subslotcard";
		}
	}
	/**
	 * Reached for any ZTE-brand device other than model ZTE V956 (see getInstance); it combines
	 * the CALL shift of one with "mode_id" and the capitalised "Subscription" and "sub_id" keys
	 * also used by the K-Touch W619 variant.
	 */
	final static class ZteV956Compat extends DeviceSimCompat {
		@Override
		public final int toLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			switch (type) {
			case CALL:
				return sysId - 1;
			default:
				return super.toLegacyId(type, sysId);
			}
		}
		@Override
		public final int fromLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			switch (type) {
			case CALL:
				return sysId + 1;
			default:
				return super.toLegacyId(type, sysId);
			}
		}
		@Override
		public final String getSimIdExtra() {
			return "mode_id";
		}
		public final String getSubscriptionExtra() {
			return "Subscription";
		}
		public final String getSubscriptionAlias() {
			return "sub_id";
		}
	}
	/**
	 * Chosen for ZTE N880F and N880G before the brand test; the enum is compared with ==, which
	 * behaves like equals here but returns sysId unchanged instead of throwing when type is null.
	 */
	final static class ZteN880Compat extends DeviceSimCompat {
		@Override
		public final int toLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			if (type == DoubleTelephonyManagerInterface.SysIdType.CALL) {
				return sysId - 1;
			}
			return sysId;
		}
		@Override
		public final int fromLegacyId(DoubleTelephonyManagerInterface.SysIdType type, int sysId) {
			if (type == DoubleTelephonyManagerInterface.SysIdType.CALL) {
				return sysId + 1;
			}
			return sysId;
		}
		@Override
		public final String getSimIdExtra() {
			return "mode_id";
		}
	}
	/**
	 * Lenovo S680 and S686 share the "sim_slot_type" key but are selected by separate tests in
	 * getInstance.
	 */
	final static class LenovoS680Compat extends DeviceSimCompat {
		@Override
		public final String getSimIdExtra() {
			return "sim_slot_type";
		}
	}
	final static class LenovoS686Compat extends DeviceSimCompat {
		@Override
		public final String getSimIdExtra() {
			return "sim_slot_type";
		}
	}
	/**
	 * Used for Lenovo A765e, A580 and S850e.
	 */
	final static class LenovoA765eCompat extends DeviceSimCompat {
		@Override
		public final String getSimIdExtra() {
			return "sim_imsi";
		}
	}
	/**
	 * HS-U9/E30 and HS-EG950 both use "subtype" as the SIM id key.
	 */
	final static class HsU9Compat extends DeviceSimCompat {
		@Override
		public final String getSimIdExtra() {
			return "subtype";
		}
	}
	final static class HsEg950Compat extends DeviceSimCompat {
		@Override
		public final String getSimIdExtra() {
			return "subtype";
		}
	}
}
