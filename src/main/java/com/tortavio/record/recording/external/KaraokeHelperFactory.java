package com.tortavio.record.recording.external;

import android.content.Context;
import android.os.Build;

/**
 * Picks the in-ear monitoring helper for the phone's maker.
 */
public class KaraokeHelperFactory {

    public enum ExternalModel {
        NONE, HUAWEI, SAMSUNG, VIVO_NEW
    }

    public static ExternalModel getExternalModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return ExternalModel.HUAWEI;
        }
        if (manufacturer.equalsIgnoreCase("samsung")) {
            return ExternalModel.SAMSUNG;
        }
        // The vivo karaoke service only answers on models named "vivo ...".
        if (manufacturer.equalsIgnoreCase("vivo") && model.contains("vivo")) {
            return ExternalModel.VIVO_NEW;
        }
        return ExternalModel.NONE;
    }

    /**
     * The helper for this phone, null when it has no karaoke mode.
     */
    public static IKaraokeHelper getKaraokeHelper(Context context) {
        switch (getExternalModel()) {
            case HUAWEI:
                return new HuaweiKaraokeMediaHelper(context);
            case SAMSUNG:
                return new SamsungKaraokeMediaHelperNew(context);
            case VIVO_NEW:
                return new VIVOX5KaraokeMediaHelper(context);
            default:
                return null;
        }
    }
}
