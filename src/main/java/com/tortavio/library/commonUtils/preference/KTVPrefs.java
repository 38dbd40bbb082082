package com.tortavio.library.commonUtils.preference;

import android.support.annotation.NonNull;

public class KTVPrefs {
    private static DefaultPreference defaultInstance;

    /**
     * @return 获取custom preference实例，可以自定义区分放在不同文件。
     */
    @NonNull
    public static IPreference getCustom( @NonNull String name) {
        // Each call builds a new instance, and all of them share the one background write thread.
        return new CustomPreference(name, 0);
    }


    @NonNull
    public static IPreference getDefault() {
        if (defaultInstance == null) {
            defaultInstance = DefaultPreference.getInstance();
        }
        return defaultInstance;
    }

    public static boolean getBoolean(@NonNull String key) {
        // A missing key reads as true.
        return getDefault().getBoolean2(key, true);
    }
}
