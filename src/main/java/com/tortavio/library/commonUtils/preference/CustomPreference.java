package com.tortavio.library.commonUtils.preference;

import android.content.SharedPreferences;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

/**
 * Preferences kept in a file of their own name, apart from the default ones.
 */
public class CustomPreference extends AbsPreference {

    private final String name;
    private final int mode;

    /**
     * @param mode a Context.MODE_* value for the file
     */
    CustomPreference(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    /**
     * Asked of the app's context each time (the context keeps the loaded file).
     */
    @Override
    public SharedPreferences getPreferences() {
        return CommonUtilsRuntimeContext.getInstance().getContext().getSharedPreferences(name, mode);
    }
}
