/*
 * Builds a "connect" command. Each put appends one {"input", "output"} object after the command
 * object and returns this, so put(a, b).put(c, d) yields a three-element array.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONException;
import org.json.JSONObject;

final class ApaConnectCommand extends ApaCommand {
    public ApaConnectCommand() {
        super("connect");
    }

    public ApaConnectCommand put(String input, String output) {
        try {
            mInputs.put(new JSONObject().put("input", input)
                    .put("output", output));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
