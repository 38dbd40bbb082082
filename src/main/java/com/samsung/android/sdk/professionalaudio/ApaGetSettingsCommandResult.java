/*
 * Builds a SapaService.Settings from a "getsettings" reply. It scans every element after the
 * status for "defaultlatency" and "usbcontrol", read as integers, and a later element overrides an
 * earlier one. Returns null on a non-positive status or a JSON error.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ApaGetSettingsCommandResult extends ApaCommandResult {
    ApaGetSettingsCommandResult(String json) {
        super(json);
    }

    public SapaService.Settings getSettings() {

        if (!result())
            return null;

        SapaService.Settings set = new SapaService.Settings();
        try {
            JSONTokener token = new JSONTokener(mJsonString);
            JSONArray jsonArray = (JSONArray) token.nextValue();
            int cnt = jsonArray.length();

            for (int i = 1; i < cnt; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.has("defaultlatency"))
                    set.setDefaultLatency(obj.getInt("defaultlatency"));
                if (obj.has("usbcontrol"))
                    set.setUSBControl(obj.getInt("usbcontrol"));

            }
            return set;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    ApaCommandResult newResult(String json) {
        return new ApaGetSettingsCommandResult(json);
    }
}
