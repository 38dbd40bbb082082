/*
 * Reads the connection list from a "connections" reply. Element 0 is the status read by the base
 * class, and each later element is one {"input", "output"} pair turned into a OneConnection. The
 * JSON is parsed again on each getConnections call.
 */
package com.samsung.android.sdk.professionalaudio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

final class ApaGetAllConnectionsCommandResult extends ApaCommandResult {
    ApaGetAllConnectionsCommandResult(String json) {
        super(json);
    }

    public List<OneConnection> getConnections() {
        // Returns null when the status was not positive, so callers must check for null before
        // using the list.
        if (!result())
            return null;

        try {
            JSONTokener token = new JSONTokener(mJsonString);
            JSONArray jsonArray = (JSONArray) token.nextValue();
            int cnt = jsonArray.length();
            List<OneConnection> list = new ArrayList<OneConnection>(cnt);
            // Starts at 1 to skip the status object. A reply with only the status gives an empty
            // list, and any element missing "input" or "output" makes the whole call return null.
            for (int i = 1; i < cnt; i++)
                list.add(new OneConnection(jsonArray.getJSONObject(i).getString("input"),
                        jsonArray.getJSONObject(i).getString("output")));
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final class OneConnection {
        private String mInputPortName;
        private String mOutputPortName;

        OneConnection(String inPort, String outPort) {
            mInputPortName = inPort;
            mOutputPortName = outPort;
        }

        public String getInput() {
            return mInputPortName;
        }

        public String getOutput() {
            return mOutputPortName;
        }
    }
}
