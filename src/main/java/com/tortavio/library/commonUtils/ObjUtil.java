/*
 * Null, emptiness and equality checks, null assertions that apply only in debug, and a single-key
 * JSON lookup. requireNonNull throws only when the CommonUtilsRuntimeContext config has debug set;
 * otherwise null passes through. The isEmpty overloads are chosen by static type, and the Object
 * version handles strings, maps, collections and arrays.
 */
package com.tortavio.library.commonUtils;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjUtil {
	public static <T> T requireNonNull(T obj) {
		// With debug off, a null is returned to the caller unchanged.
		if (CommonUtilsRuntimeContext.getInstance().getConfig().debug && obj == null) {
			throw new NullPointerException();
		}
		return obj;
	}

	public static <T> T requireNonNull(T obj, Object message) {
		if (CommonUtilsRuntimeContext.getInstance().getConfig().debug && obj == null) {
			// String.valueOf turns a null message into the text "null".
			throw new NullPointerException(String.valueOf(message));
		}
		return obj;

	}

	public static boolean isNull(Object obj) {
		return obj == null ? true : false;
	}

	public static boolean isNotNull(Object obj) {
		return isNull(obj) ? false : true;
	}

	public static boolean isEmpty(Object[] objects) {
		return objects == null || objects.length == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !ObjUtil.isEmpty(collection);
	}

	/**
	 * True for null and for an empty string, map or array (of any element type); any other
	 * object is not empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		// Any other non-array object counts as non-empty: int[0] gives true, while Integer 0 gives
		// false.
		return obj.getClass().isArray() && Array.getLength(obj) == 0;
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}

	public static boolean isEqual(Object a, Object b) {
		// Two nulls are equal; otherwise a's equals decides.
		return a == b || (a != null && a.equals(b));
	}

	public static int sizeOf(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static boolean isBlank(String str) {
		// Whitespace-only strings count as blank, e.g. "  " gives true.
		return str == null || str.length() == 0 || str.trim().length() == 0;
	}

	public static String getJsonValue(String json, String key) {
		// Rejects text that is not wrapped in braces before parsing, so " {}" with a leading space
		// gives null.
		if (StringUtil.isBlank(json) || !json.startsWith("{")
				|| !json.endsWith("}")) {
			return null;
		}
		JSONObject jobj;
		try {
			jobj = new JSONObject(json);
			if (jobj.has(key)) {
				// getString coerces non-string values, so {"n":5} gives "5"; a missing key or a
				// parse failure gives null.
				return jobj.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
