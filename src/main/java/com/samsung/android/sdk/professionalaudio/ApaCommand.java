/*
 * Base for commands sent to the professional audio service. It builds a JSON array whose element 0
 * is {"command": name}; subclasses append input objects after it. toJsonString serializes the
 * array, and newResult wraps the reply, with subclasses overriding it to return a typed result.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApaCommand {
    JSONArray mInputs;

    ApaCommand(String cmdName) {
        mInputs = new JSONArray();

        try {
            mInputs.put(new JSONObject().put("command", cmdName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String toJsonString() {
        return mInputs.toString();
    }

    ApaCommandResult newResult(String json) {
        return new ApaCommandResult(json);
    }
}
