/*
 * Builds a "sync_set_timeout" command with a double timeout. The constructor appends one
 * {"timeout"} entry, and each further setTimeout call appends another one rather than replacing
 * it.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONException;
import org.json.JSONObject;

final class ApaSetTransportTimeoutCommand extends ApaCommand {
	public ApaSetTransportTimeoutCommand(double timeout) {
		super("sync_set_timeout");
		setTimeout(timeout);
	}

	public ApaSetTransportTimeoutCommand setTimeout(double timeout) {
		try {
			// Inputs should be put regardless of input values.
			mInputs.put(new JSONObject().put("timeout", timeout));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}
}
