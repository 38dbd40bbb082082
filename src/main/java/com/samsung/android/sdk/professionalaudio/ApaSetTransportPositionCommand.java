package com.samsung.android.sdk.professionalaudio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each setter appends its own one-key object, in call order. Calling a setter twice adds a
 * duplicate object.
 */
final class ApaSetTransportPositionCommand extends ApaCommand {
	public ApaSetTransportPositionCommand() {
		super("sync_set_position");
	}

	public ApaSetTransportPositionCommand setBar(int bar) {
		try {
			// Inputs should be put regardless of input values.
			mInputs.put(new JSONObject().put("bar", bar));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	public ApaSetTransportPositionCommand setBeat(int beat) {
		try {
			// Inputs should be put regardless of input values.
			mInputs.put(new JSONObject().put("beat", beat));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	public ApaSetTransportPositionCommand setTick(int tick) {
		try {
			// Inputs should be put regardless of input values.
			mInputs.put(new JSONObject().put("tick", tick));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * NaN or an infinite value makes put throw, so nothing is appended for that call.
	 */
	public ApaSetTransportPositionCommand setBarStartTick(double barStartTick) {
		try {
			// Inputs should be put regardless of input values.
			mInputs.put(new JSONObject().put("bar_start_tick", barStartTick));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}
}
