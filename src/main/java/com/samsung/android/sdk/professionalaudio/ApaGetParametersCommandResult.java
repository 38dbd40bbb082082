/*
 * Builds a SapaService.Parameters from a "getparameters" reply. Keys may be spread over any
 * elements after the status object. Returns null on a non-positive status or a JSON error.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ApaGetParametersCommandResult extends ApaCommandResult {
    ApaGetParametersCommandResult(String json) {
        super(json);
    }

    public SapaService.Parameters getParameters() {

        if (!result())
            return null;

        SapaService.Parameters param = new SapaService.Parameters();
        try {
            JSONTokener token = new JSONTokener(mJsonString);
            JSONArray jsonArray = (JSONArray) token.nextValue();
            int cnt = jsonArray.length();

            // Every element after the status is scanned, and only the keys present are set. If two
            // elements carry the same key, the later one wins. Keys never sent leave the
            // Parameters defaults untouched.
            for (int i = 1; i < cnt; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.has("latency"))
                    param.setLatency(obj.getString("latency"));
                if (obj.has("samplerate"))
                    param.setSampleRate(obj.getInt("samplerate"));
                if (obj.has("buffersize"))
                    param.setBufferSize(obj.getInt("buffersize"));
                if (obj.has("availablesapaprocessorcount"))
                    param.setAvailableSapaProcessorCount(obj.getInt("availablesapaprocessorcount"));
            }
            return param;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
