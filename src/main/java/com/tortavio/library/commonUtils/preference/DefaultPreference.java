package com.tortavio.library.commonUtils.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

/**
 * The app's default preferences file (the one PreferenceManager names), one instance per process.
 */
public class DefaultPreference extends AbsPreference {

    private static DefaultPreference instance;

    private DefaultPreference() {
    }

    public static synchronized DefaultPreference getInstance() {
        if (instance == null) {
            instance = new DefaultPreference();
        }
        return instance;
    }

    /**
     * Asked of the app's context each time (the context keeps the loaded file).
     */
    @Override
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(
                CommonUtilsRuntimeContext.getInstance().getContext());
    }
}
