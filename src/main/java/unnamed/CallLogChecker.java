/*
 * Tests whether the call-log provider accepts a given column by inserting a throwaway call entry
 * that carries it and then deleting that entry. isColumnWritable caches each verdict per column
 * name, so the insert-and-delete probe runs at most once per name per instance.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallLogChecker {
	private final Context context;
	private final Uri callLogUri;

	/**
	 * Maps a column name to its probe verdict. False results are cached too, and the map is
	 * guarded by its own lock.
	 */
	private final Map<String, Boolean> resultCache;

	public CallLogChecker(Context context) {
		this.context = context;
		this.callLogUri = CallLog.Calls.CONTENT_URI;
		resultCache = new HashMap<String, Boolean>();
	}

	private static boolean probeColumnWritable(Context context, Uri uri,
			String columnName) {
		boolean result = true;

		ContentValues values = new ContentValues();
		values.put(columnName, "1");
		values.put(CallLog.Calls.NUMBER, "123456789");
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, 0);
		values.put(CallLog.Calls.TYPE, 1);
		values.put(CallLog.Calls.NEW, 0);

		ContentResolver cr = context.getContentResolver();
		try {
			Uri newUri = cr.insert(uri, values);
			if (newUri != null) {
				Log.i("CallLogProbe", newUri.toString());
				int count = cr.delete(CallLog.Calls.CONTENT_URI,
						CallLog.Calls.NUMBER + "=?",
						new String[] { "123456789" });
				// A count other than one counts as not writable. For example, two rows are deleted
				// when an existing entry shares the fixed number.
				result = (count == 1);
			} else {
				result = false;
			}
		} catch (Exception e) {
			Log.i("CallLogProbe", "", e);
			result = false;
		}

		return result;
	}

	public boolean isColumnWritable(String name) {
		boolean result = false;

		synchronized (resultCache) {
			if (resultCache.containsKey(name)) {
				result = resultCache.get(name);
			} else {
				result = probeColumnWritable(context, callLogUri, name);

				resultCache.put(name, result);
			}
		}

		return result;
	}
}
