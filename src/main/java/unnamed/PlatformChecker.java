/*
 * Chooses which telephony adaptation package the app loads, plus a matching numeric code, and
 * stores both in static fields. getPlatform triggers initPlatform, which first clears a persisted
 * crash flag if the app version changed. It then either falls back to the default package when the
 * flag is set, or loads the platform config asset and asks resolvePlatform for a section name.
 * resolvePlatform tries chipset checks first and then matches CPU hardware and device model
 * against each section, with the lowest priority winning. markCrashFlag persists the fallback so
 * that later launches of the same version skip detection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Iterator;

public class PlatformChecker {
    /**
     * Holds the chosen section's pe_pkg value or the default package string; initPlatform runs
     * detection only while this is null or empty.
     */
    public static String platformPackage = null;
    /**
     * Holds the chosen section's pac_code and keeps its previous value when that entry is missing
     * or not an integer. markCrashFlag and the crash-flag branch of initPlatform set it to 100101.
     */
    public static int pacCode = 100000;

    private static boolean debugEnabled = false;

    public static String readCpuHardware() {
        String hardware = "";
        String cpuInfoPath = "/proc/cpuinfo";

        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(cpuInfoPath);
            localBufferedReader = new BufferedReader(fr);
            String info = null;
            // Scans the lines lower-cased and stops at the first one containing hardware that also
            // has a colon. Only the text between the first and second colon is kept, so Hardware :
            // ABC123 yields abc123. With no match or an unreadable file, the result is empty.
            while ((info = localBufferedReader.readLine()) != null) {
                info = info.toLowerCase();
                if (info.contains("hardware")) {
                    String[] cpuList = info.split(":");
                    if (cpuList != null && cpuList.length >= 2) {
                        hardware = cpuList[1].toLowerCase().trim();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (debugEnabled) Log.w("PlatformChecker", "read cpu info file exception : ", e);
        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                if (debugEnabled) Log.w("PlatformChecker", "close cpu info file exception : ", e);
            }
        }

        return hardware;
    }

    private static String resolvePlatform(Context context, PlatformConfig platformConfig) {
        String result = "default";

        // Chipset checks take precedence over config matching. A result of 1 ends with default
        // without reaching the CPU-code fallback below.
        int geminiSupport = getGeminiSupport(context);
        if (geminiSupport == 2) {
            result = "MTK";
        } else if (geminiSupport == 1) {
            result = "default";
        } else if (isSprdDevice()) {
            result = "sp";
        } else {
            String model = Build.MODEL;
            String hardware = readCpuHardware();

            // Only when debugEnabled is set can a non-empty first line of these files on external
            // storage replace the detected model and hardware.
            if (debugEnabled) {
                model = readFileLine("acmesoft/SafeBox/model.txt", model);
                hardware = readFileLine("acmesoft/SafeBox/hardware.txt", hardware);

                Log.i("PlatformChecker", "read from hardware: model=" + model + " && hardware=" + hardware);
            }

            Iterator<String> platforms = platformConfig.sectionNames();
            if (null != platforms) {
                int priority = Integer.MAX_VALUE;
                while (platforms.hasNext()) {
                    String platform = platforms.next();

                    String matchCpu = platformConfig.getValue(platform, "match_cpu");
                    // match_cpu and match_model are comma lists compared case-insensitively but
                    // untrimmed, so a space after a comma becomes part of the entry.
                    if (!TextUtils.isEmpty(matchCpu) && !TextUtils.isEmpty(hardware)) {
                        String[] cpus = matchCpu.split(",");
                        for (String cpu : cpus) {
                            if (hardware.equalsIgnoreCase(cpu)) {
                                // A missing or non-numeric priority becomes Integer.MAX_VALUE.
                                // Under the strict comparison this can never beat the starting
                                // value, so such a section is never chosen.
                                int itemPrio = 0x7fffffff;
                                try {
                                    itemPrio = Integer.valueOf(platformConfig.getValue(platform, "priority"));
                                } catch (Exception e) {
                                }

                                // lower value wins
                                if (priority > itemPrio) {
                                    // On equal priority, the section met first keeps its place.
                                    // For example, a CPU match at priority 5 followed by a model
                                    // match at priority 3 ends with the second section.
                                    result = platform;
                                    priority = itemPrio;
                                }
                            }
                        }
                    }

                    // Model matching runs for every section even after a CPU match and shares the
                    // same running priority, so a better model match can override a CPU match.
                    String matchModel = platformConfig.getValue(platform, "match_model");
                    if (!TextUtils.isEmpty(matchModel) && !TextUtils.isEmpty(model)) {
                        String[] models = matchModel.split(",");
                        for (String item : models) {
                            if (model.equalsIgnoreCase(item)) {
                                int itemPrio = 0x7fffffff;
                                try {
                                    itemPrio = Integer.valueOf(platformConfig.getValue(platform, "priority"));
                                } catch (Exception e) {
                                }

                                // lower value wins
                                if (priority > itemPrio) {
                                    result = platform;
                                    priority = itemPrio;
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no section matched with a usable priority. The CPU-code resolver then
            // supplies the name, and its detected code is stored in CpuModelResolver.lastCode.
            if ("default".equals(result)) {
                CpuModelResolver pacReso = new CpuModelResolver(context);
                byte code = pacReso.detectCode();
                result = pacReso.nameFor(code);
                CpuModelResolver.lastCode = code;
            }
        }

        return result;
    }

    /**
     * Returns the first line of a file under external storage, or defaultValue when the file is
     * missing or unreadable or its first line is empty.
     */
    private static String readFileLine(String name, String defaultValue) {
        String result = defaultValue;

        File externalStorage = Environment.getExternalStorageDirectory();
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(new File(externalStorage.getAbsolutePath(), name));
            localBufferedReader = new BufferedReader(fr);
            String info = null;
            if ((info = localBufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(info)) {
                    result = info;
                }
            }
        } catch (Exception e) {
            if (debugEnabled) Log.w("PlatformChecker", "read file exception : ", e);
        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                if (debugEnabled) Log.w("PlatformChecker", "close file exception : ", e);
            }
        }

        return result;
    }

    public static void initPlatform(Context context) {
        if (TextUtils.isEmpty(platformPackage)) {
            // Must run before the crash-flag check so that a flag saved by an earlier app version
            // is cleared first.
            checkAppVersion(context);

            if (!(isCrashFlagged(context))) {
                InputStream dataInput = null;
                PlatformConfig platformConfig = new PlatformConfig();
                try {
                    ConfigStore cmStore = ConfigStore.getInstance(context);
                    dataInput = cmStore.openAsset("adaption_platform.dat");
                    // A null stream from openAsset, like an IOException, selects the default
                    // package while leaving pacCode unchanged.
                    if (null != dataInput) {
                        platformConfig.load(dataInput);

                        String platform = resolvePlatform(context, platformConfig);

                        // This brand and section combination is forced onto the default package
                        // through markCrashFlag, which also persists the flag for the current app
                        // version.
                        if (("qrd_cpu".equals(platform)) && "Coolpad".equals(SystemProperties.get("ro.product.brand"))) {
                            // qrd_cpu on Coolpad falls back to the default telephony package
                            markCrashFlag(context);
                        } else {
                            // The chosen section's name is the key for pe_pkg and pac_code; a
                            // pac_code that fails to parse leaves pacCode as it was.
                            platformPackage = platformConfig.getValue(platform, "pe_pkg");
                            try {
                                pacCode = Integer.valueOf(platformConfig.getValue(platform, "pac_code"));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        platformPackage = "telephonydefault";
                    }
                } catch (IOException e) {
                    platformPackage = "telephonydefault";
                } finally {
                    if (dataInput != null) {
                        try {
                            dataInput.close();
                        } catch (IOException e) {
                        }
                    }
                }

                if (debugEnabled) Log.i("PlatformChecker", "dump pac super class, check if mixed.");
            } else {
                // With the crash flag set, no config is read, and the fallback package and code
                // match those that markCrashFlag sets.
                pacCode = 100101;
                platformPackage = "telephonydefault";
            }
        }
    }

    public static String getPlatform(Context context) {
        // Only a null package triggers initialisation here, while initPlatform itself also treats
        // an empty string as unset.
        if (null == platformPackage) {
            initPlatform(context);
        }
        return platformPackage;
    }

    private static boolean isSprdDevice() {
        boolean result = false;
        String sprdDevPath = "/sys/class/mach_class/mach_dev";

        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader(sprdDevPath));
            String info1 = localBufferedReader.readLine();
            // True only when the file's first line equals this token, ignoring case; a missing
            // file leaves false.
            if ("SPRD".equalsIgnoreCase(info1)) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception ex) {

        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    public static String getAppVersion(Context context) {
        String result;
        PackageManager mPackageManager = context.getPackageManager();
        try {
            String vName = mPackageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            String vCode = String.valueOf(mPackageManager.getPackageInfo(context.getPackageName(), 0).versionCode);
            // Builds versionName_versionCode, so name 2.1 with code 45 gives 2.1_45. A null
            // versionName becomes the text null.
            result = new StringBuilder(String.valueOf(vName)).append("_").append(vCode).toString();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            // If the package lookup fails, the current time is used instead. Two calls can then
            // differ, and checkAppVersion would clear the flag.
            result = String.valueOf(System.currentTimeMillis());
        }
        return result;
    }

    public static boolean isCrashFlagged(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("key_load_crash", false);
    }

    public static boolean hasCrashFlag(Context context) {
        return isCrashFlagged(context);
    }

    public static void checkAppVersion(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When no version has been stored, the current version is the default, so the comparison
        // matches and nothing is removed. Both keys are cleared only when a stored version differs
        // from the running one.
        String versionInDb = prefs.getString("key_load_crash_version", getAppVersion(context));
        if (!getAppVersion(context).equals(versionInDb)) {
            // clear the cached crash flag.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("key_load_crash").remove("key_load_crash_version").commit();
        }
    }

    public static void markCrashFlag(Context context) {
        // Sets the in-memory fallback immediately and commits the flag together with the current
        // version, so the fallback sticks until the app version changes.
        pacCode = 100101;
        platformPackage = "telephonydefault";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_load_crash", true);
        editor.putString("key_load_crash_version", getAppVersion(context));
        editor.commit();
    }

    // return 0 : error ; 1 : default method ; 2 : MTK method
    private static int getGeminiSupport(Context context) {
        int result = 0;
        // Both dual-SIM methods must exist on the runtime TelephonyManager class. If either is
        // absent, getDeclaredMethod throws and the result stays 0.
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService("phone");
        try {
            Class<? extends TelephonyManager> cls = mTelephonyManager.getClass();
            Method methodOmap = cls.getDeclaredMethod("listenGemini", PhoneStateListener.class, int.class, int.class);
            Method methodPmap = cls.getDeclaredMethod("getDeviceIdGemini", int.class);
            if (methodOmap != null && methodPmap != null) {
                String gemini = SystemProperties.get("ro.mediatek.gemini_support");
                // Boolean.parseBoolean gives true only for the text true in any case, so an unset
                // or different property value gives 1.
                result = Boolean.parseBoolean(gemini) ? 2 : 1;
            } else {
                result = 0;
            }

        } catch (Exception e) {
        }
        return result;
    }
}
