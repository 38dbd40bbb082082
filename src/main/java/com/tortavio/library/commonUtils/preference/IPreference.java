/*
 * Preference store contract: typed getters take a default, and typed puts save asynchronously and
 * return the store so calls can be chained. getPreferences exposes the SharedPreferences that
 * AbsPreference reads and writes through.
 */
package com.tortavio.library.commonUtils.preference;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public interface IPreference {

    void remove(String key);

    /**
     * In AbsPreference, this and getAll2 see stored values only, not writes still pending.
     */
    boolean contains2(String key);

    void clear();

    String getString(String key, String defValue);
    int getInt(String key, int defValue);

    Set<String> getStringSet2(String key, Set<String> defValue);

    long getLong(String key, long defValue);

    float getFloat2(String key, float defValue);

    boolean getBoolean(String key, boolean defValue);

    /**
     * 保存String类型的数据(异步)
     */
    IPreference putString(String key, String value);

    /**
     * 保存int类型的数据(异步)
     */
    IPreference putInt(String key, int value);

    /**
     * 保存String 集合类型的数据(异步)
     */
    IPreference putStringSet2(String key, Set<String> value);

    /**
     * 保存Long类型的数据(异步)
     */
    IPreference putLong2(String key, long value);

    /**
     * 保存Float类型的数据(异步)
     */
    IPreference putFloat2(String key, float value);

    /**
     * 保存Boolean类型的数据(异步)
     */
    IPreference putBoolean(String key, boolean value);

    /**
     * Reads a value of the default's type (String, Integer, Long, Float, Boolean or a String set).
     */
    <T> T get(String key, T defValue);

    /**
     * 保存一个值(异步)，按值的类型保存；null 删除该键
     */
    IPreference put(String key, Object value);

    Map<String, ?> getAll2();

    /**
     * AbsPreference calls this for every read and every queued write, so all of them go to
     * whatever file it returns.
     */
    SharedPreferences getPreferences();
}
