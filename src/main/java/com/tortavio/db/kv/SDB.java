/*
 * Declares a key-value store where each value lives under a type string and a key, and is read
 * back as a requested class.
 */
package com.tortavio.db.kv;

import java.util.List;

public interface SDB {

    <T> boolean put(String type, String key, T value);

    boolean contains(String type, String key);

    <T> T get(String type, String key, Class<T> classType);

    <T> List<T> getList(String type, Class<T> classType);

}
