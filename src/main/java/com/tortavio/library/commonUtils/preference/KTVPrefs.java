package com.tortavio.library.commonUtils.preference;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class KTVPrefs {
    private static DefaultPreference defaultInstance;
    private static final Map<String, IPreference> customInstances = new HashMap<>();

    /**
     * @return 获取custom preference实例，可以自定义区分放在不同文件。
     */
    @NonNull
    public static IPreference getCustom( @NonNull String name) {
        // One instance per file, so a value put through one call is read back by the next before
        // it is written; all of them share the one background write thread.
        synchronized (customInstances) {
            IPreference preference = customInstances.get(name);
            if (preference == null) {
                preference = new CustomPreference(name, 0);
                customInstances.put(name, preference);
            }
            return preference;
        }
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
        return getDefault().getBoolean(key, true);
    }
}
