/*
 * Builds an "updateusbdeviceinfo" command that reports whether a USB device is attached.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONException;
import org.json.JSONObject;

final class ApaUpdateUsbDeviceInfoCommand extends ApaCommand {
    public ApaUpdateUsbDeviceInfoCommand() {
        super("updateusbdeviceinfo");
    }

    public ApaUpdateUsbDeviceInfoCommand setAttached(boolean attach) {
        try {
            // The flag is sent as the integer 1 or 0, not as a JSON boolean. Each call appends
            // another {"attached"} object, so calling it twice leaves two entries.
            if (attach)
                mInputs.put(new JSONObject().put("attached", 1));
            else
                mInputs.put(new JSONObject().put("attached", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
