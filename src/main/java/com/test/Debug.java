/*
 * Collects compile-time switches and logging entry points. Each boolean switch is final and false,
 * so any code branching on one is always skipped. The logging methods have empty bodies, so
 * callers in the view, device and input classes produce no output, and format strings and
 * arguments are never applied.
 */
package com.test;

public class Debug {
	
	/**
	 * Being static final constants, these are inlined at each use site, so changing one means
	 * recompiling its users.
	 */
	public static final boolean DEBUG_LOG_RESPONSE_XML = false;
	public static final boolean DEBUG_LOG_DETAIL = false;
	public static final boolean DEBUG_DUMP_MEMORY_INFO = false;
	public static final boolean DEBUG_TEST_VIEW = false;
	public static final boolean DEBUG_TRACE = false;
	public static final boolean VALIDITY_DEBUG = false;
	public static final boolean DEBUG_WITHOUT_IMEI = false;
	public static final boolean DEBUG_LOG_RAW_TOUCH_EVENT = false;
	public static final boolean DEBUG_LOG_TOUCH_EVENT = false;
	public static final boolean DEBUG_LOG_CRYPT_KEY = false;
	public static final boolean DEBUG_REMOVE_SAVE_DATA_FILE = false;
	public static final boolean DEBUG_DOWNLOAD_ASSERT = false;
	public static final boolean DEBUG_UNAVAILABLE_EXTERNAL_STORAGE = false;
	public static final boolean DEBUG_LOG_SPEC_INFO = false;
	public static final boolean DEBUG_SAVE_ERROR_LOG = false;
	public static final boolean DEBUG_DISABLE_EVIDENCE = false;
	public static final boolean DEBUG_INVALIDITY_WEBVIEW = false;
	public static final boolean DEBUG_USE_SET_FIXED_SIZE = false;
	
	/**
	 * Not final, so any class can reassign these tags. The empty logging methods shown here do not
	 * read them.
	 */
	public static String TAG = "RJ-java";
	public static String TAG_GP = "RJ-GP";

	// Logging is disabled: all output methods are no-ops.
	public static void log(String text) {
	}

	public static void log(String text, Object... args) {
	}
	
	public static void logWithTag(String text, String TAG, Object... args){
	}

	public static void logGP(String text, Object... args) {
	}

	public static void log_cjh(String text) {
	}

	public static void log_cjh(String text, Object... args) {
	}

	public static void warning(String text, Object... args) {
	}

	public static void err(String text, Object... args) {
	}

	public static void detail(String text, Object... args) {
	}

}
