/*
 * Builds a "sync_set_frame" command. The constructor already appends one {"frame"} object, so
 * calling setFrame again appends a second frame entry instead of replacing the first.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONException;
import org.json.JSONObject;

final class ApaSetTransportFrameCommand extends ApaCommand {

	public ApaSetTransportFrameCommand(int frame) {
		super("sync_set_frame");
		setFrame(frame);
	}

	public ApaSetTransportFrameCommand setFrame(int frame) {
		try {
			// Inputs should be put regardless of input values.
			mInputs.put(new JSONObject().put("frame", frame));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}
}
