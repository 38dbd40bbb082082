package com.bokecc.sdk.mobile.play;

import com.bokecc.sdk.mobile.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.TreeMap;

/**
 * One quality of a video from the play info: its label and its play URLs by route priority.
 * A quality reads {"quality":10,"desp":"清晰","copy":[{"priority":1,"playurl":"..."}]}.
 */
public class Definition {
    private final String label;
    private final TreeMap<Integer, String> urls = new TreeMap<>();

    public Definition(JSONObject definitionInfo, boolean https) throws JSONException {
        label = definitionInfo.optString("desp");
        JSONArray copies = definitionInfo.optJSONArray("copy");
        if (copies != null) {
            for (int i = 0; i < copies.length(); i++) {
                JSONObject copy = copies.getJSONObject(i);
                urls.put(copy.getInt("priority"), HttpUtil.getUrl(copy.getString("playurl"), https));
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public TreeMap<Integer, String> getUrls() {
        return urls;
    }
}
