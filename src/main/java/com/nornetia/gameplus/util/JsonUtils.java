package com.nornetia.gameplus.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * The top-level fields of a JSON object, each value as a string (nested objects and arrays as
	 * their JSON text, null as null); null when the text is not a JSON object.
	 */
	public static Map<String, String> bindDataToModel(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, object.isNull(key) ? null : object.get(key).toString());
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
