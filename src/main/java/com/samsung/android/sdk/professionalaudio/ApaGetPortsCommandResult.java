/*
 * Turns a "ports" reply into OnePort objects. Each element after the status names one port under
 * "input" or "output" and gives its "type". Returns null on a non-positive status or when any
 * element is malformed.
 */
package com.samsung.android.sdk.professionalaudio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

final class ApaGetPortsCommandResult extends ApaCommandResult {
    ApaGetPortsCommandResult(String json) {
        super(json);
    }

    public List<OnePort> getPorts() {
        if (!result())
            return null;

        try {
            JSONTokener token = new JSONTokener(mJsonString);
            JSONArray jsonArray = (JSONArray) token.nextValue();
            int cnt = jsonArray.length();
            List<OnePort> list = new ArrayList<OnePort>(cnt);
            for (int i = 1; i < cnt; i++) {
                // Direction comes only from the presence of the "input" key. Any element without
                // it is read as an output port, so it must then have an "output" key or the whole
                // call returns null.
                if (jsonArray.getJSONObject(i).has("input")) {
                    String port = jsonArray.getJSONObject(i).getString("input");
                    String type = jsonArray.getJSONObject(i).getString("type");
                    // A type whose text ends in "midi" marks a MIDI port, otherwise an audio port.
                    // For example, {"input": "p", "type": "x_midi"} gives input = true, midi =
                    // true.
                    if (type.endsWith("midi"))
                        list.add(new OnePort(true, true, port, type));
                    else
                        list.add(new OnePort(true, false, port, type));
                } else {
                    String port = jsonArray.getJSONObject(i).getString("output");
                    String type = jsonArray.getJSONObject(i).getString("type");
                    if (type.endsWith("midi"))
                        list.add(new OnePort(false, true, port, type));
                    else
                        list.add(new OnePort(false, false, port, type));
                }
            }

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Immutable description of one port: its name, its raw type text, and the direction and MIDI
     * flags taken from that type.
     */
    public static final class OnePort {
        private boolean mIsInputPort;
        private boolean mIsMidiPort;
        private String mPortName;
        private String mTypeName;


        OnePort(boolean isInput, boolean isMidi, String portName, String typeName) {
            mIsInputPort = isInput;
            mPortName = portName;
            mTypeName = typeName;
            mIsMidiPort = isMidi;
        }

        public String getPort() {
            return mPortName;
        }

        public String getType() {
            return mTypeName;
        }

        public boolean isInputPort() {
            return mIsInputPort;
        }

        public boolean isMidiPort() {
            return mIsMidiPort;
        }
    }

}
