/*
 * Parses a command reply, which must be a JSON array whose element 0 holds an integer "result". It
 * keeps the raw string so subclasses can parse the other elements again, one getter at a time.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ApaCommandResult {
    String mJsonString;
    private boolean mResult;

    ApaCommandResult(String jsonString) {
        mJsonString = jsonString;

        try {
            JSONTokener token = new JSONTokener(jsonString);
            // On a JSONException, for example when element 0 has no "result", the exception is
            // printed and mResult stays false.
            JSONArray jsonArray = (JSONArray) token.nextValue();

            JSONObject jsonObject = jsonArray.getJSONObject(0);
            int res = jsonObject.getInt("result");

            // Any positive value counts as success: 1 gives true, while 0 or -1 gives false.
            if (res > 0)
                mResult = true;
            else
                mResult = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean result() {
        return mResult;
    }


}
