/*
 * Builds a "disconnect" command. Each put appends one object holding the input and output port
 * names and returns this, so several port pairs can be chained into one command.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONException;
import org.json.JSONObject;

final class ApaDisconnectCommand extends ApaCommand {
    public ApaDisconnectCommand() {
        super("disconnect");
    }

    public ApaDisconnectCommand put(String input, String output) {
        try {
            mInputs.put(new JSONObject().put("output", output)
                    .put("input", input));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
