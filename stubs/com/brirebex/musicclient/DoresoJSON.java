package com.brirebex.musicclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Doreso SDK's answer parser. An answer reads
 * {"status":{"code":0,"msg":"..."},"metadata":{"music":[{"title":"...","artist":"..."}]}}.
 */
public class DoresoJSON {

    public static DoresoResult parseStatus(String json) throws JSONException {
        JSONObject status = new JSONObject(json).getJSONObject("status");
        return new DoresoResult(status.getInt("code"), status.optString("msg"));
    }

    public static DoresoMusic[] parseResult(String json) throws JSONException {
        JSONObject metadata = new JSONObject(json).optJSONObject("metadata");
        JSONArray music = metadata == null ? null : metadata.optJSONArray("music");
        if (music == null) {
            return new DoresoMusic[0];
        }
        DoresoMusic[] result = new DoresoMusic[music.length()];
        for (int i = 0; i < music.length(); i++) {
            JSONObject item = music.getJSONObject(i);
            result[i] = new DoresoMusic(item.optString("title"), item.optString("artist"));
        }
        return result;
    }
}
