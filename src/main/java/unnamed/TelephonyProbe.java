/*
 * A base for probes of what a device's telephony stack offers. It checks content provider columns,
 * and it checks class, field and method presence by reflection. It also reads the product brand
 * property and builds the call log and SMS URIs. Subclasses supply getSimCount, and the probes
 * return false on the lookup failures they catch instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class TelephonyProbe {

	// true when the content provider at uri exposes every given column
	public static boolean hasColumns(Context context, Uri uri,
			String... strings) {
		int j = strings.length;
		try {
			// The query asks for every column with no filter, and only the column names of the
			// result are used.
			Cursor cursor = context.getContentResolver()
					.query(uri, null, null, null, null);
			if (cursor != null) {
				int columnCount = cursor.getColumnCount();
				int containsCount = 0;
				// Each requested name adds one when any column matches it. Example: asking for a
				// and b against columns a and c gives 1 of 2, so false. With no names requested, 0
				// equals 0, and any non-null cursor gives true.
				for (int i = 0; i < j;i ++) {
					for (int m = 0; m < columnCount; m++) {
						String colunmName = cursor.getColumnName(m);
						if (colunmName.equals(strings[i])) {
							containsCount++;
							break;
						}
					}
				}
				if (containsCount == j) {
					cursor.close();
					return true;
				}
			}
			// When the query returns null, close throws, and the empty catch turns that into
			// false.
			cursor.close();
		} catch (Exception localException) {
		}
		return false;
	}

	public abstract int getSimCount(Context paramContext);

	public String getBrand() {
		return SystemProperties.get("ro.product.brand");
	}

	/**
	 * getDeclaredField matches only fields declared on that class itself, not inherited ones.
	 */
	public boolean hasField(String className, String fieldName) {
		Class clazz;
		try {
			clazz = Class.forName(className);
			if (clazz == null) {
				return false;
			}
			Field declaredField = clazz.getDeclaredField(fieldName);
			if (declaredField != null) {
				return true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * getDeclaredMethod needs an exact match of the parameter types and ignores inherited methods.
	 */
	public boolean hasMethod(String className, String methodName,
			Class<?>[] classes) {
		Class clazz;
		try {
			clazz = Class.forName(className);
			if (clazz == null) {
				return false;
			}
			Method declaredMethod = clazz.getDeclaredMethod(methodName, classes);
			if (declaredMethod != null) {
				return true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Class.forName also initializes the class when it is found.
	 */
	public boolean isClassPresent(String fullClassName) {
		try {
			Class clazz = Class.forName(fullClassName);
			if (clazz != null) {
				return true;
			}
		} catch (ClassNotFoundException localClassNotFoundException) {
		}
		return false;
	}

	public Uri getCallLogUri() {
		return Uri.parse("content://call_log/calls");
	}

	public Uri getSmsUri() {
		return Uri.parse("content://sms");
	}
}
