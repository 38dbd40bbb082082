/*
 * Reads string fields, mainly "errorcode", from both Gson JsonObject and org.json JSONObject
 * results, returning "" for null input instead of throwing.
 */
package com.tortavio.utils;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public class JsonUtil {
    /**
     * A null object or field name, or a missing or null field, gives "" instead of throwing.
     */
    public static String getStringField(JsonObject result, String fieldName)
    {
        if(result == null || fieldName == null)
            return "";
        return result.has(fieldName) && !result.get(fieldName).isJsonNull() ? result.get(fieldName).getAsString() : "";
    }
    public static String getErrorCode(JsonObject result)
    {
       return getStringField(result,"errorcode");
    }
    public static boolean isResultOk(JsonObject result)
    {
        // The comparison ignores case, so "OK" also passes; a missing errorcode gives "" and
        // therefore false.
        return "ok".equalsIgnoreCase(getStringField(result,"errorcode"));
    }
    public static String getStringField(JSONObject result, String fieldName)
    {
        if(result == null || fieldName == null)
            return "";
        // optString gives "" when the key is missing.
        return result.optString(fieldName);
    }
    public static String getErrorCode(JSONObject result)
    {
        return getStringField(result,"errorcode");
    }
}
