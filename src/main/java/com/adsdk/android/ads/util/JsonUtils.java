/*
 * Helpers for writing into an org.json JSONObject. A null target is ignored, and any JSONException
 * is printed and swallowed, so callers never see a failure. put picks the typed helper from the
 * value's runtime class and hands anything else to the generic put.
 */
package com.adsdk.android.ads.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static void put(JSONObject json, String key, Object value) {
		if (json == null) return;
		// instanceof is false for null, so a null value takes the generic branch, where org.json
		// removes the key.
		if (value instanceof String) {
			putString(json, key, (String) value);
		} else if (value instanceof Integer) {
			putInt(json, key, (Integer) value);
		} else if (value instanceof Long) {
			putLong(json, key, (Long) value);
		} else if (value instanceof Double) {
			putDouble(json, key, (Double) value);
		} else if (value instanceof Boolean) {
			putBoolean(json, key, (Boolean) value);
		} else {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void putBoolean(JSONObject json, String key, boolean value) {
		if (json == null)
			return;
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putDouble(JSONObject json, String key, double value) {
		if (json == null)
			return;
		try {
			// org.json rejects NaN and infinite doubles with a JSONException. Here it is only
			// logged, and the key keeps its previous value.
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putInt(JSONObject json, String key, int value) {
		if (json == null)
			return;
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putJSONObject(JSONObject json, String key, JSONObject value) {
		if (json == null)
			return;
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putLong(JSONObject json, String key, long value) {
		if (json == null)
			return;
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putString(JSONObject json, String key, String value) {
		if (json == null)
			return;
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
