/*
 * Builds HashMaps from a single key and value, or from any number of KV pairs made with KV.create.
 * toMap delegates to buildMap, which sizes the map by the pair count and inserts pairs in argument
 * order, so a repeated key keeps the last value.
 */
package com.tortavio.library.commonUtils;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class MapUtil {

	public static <K, V> HashMap<K, V> singletonMap(@NonNull K key, V value) {
		HashMap<K, V> r = new HashMap<>();
		r.put(key, value);
		return r;
	}

	@SafeVarargs
	public static <K, V> HashMap<K, V> toMap(@NonNull KV<K, V>... kv) {
		return buildMap(kv);
	}

    @SafeVarargs
    public static <K, V> HashMap<K, V> buildMap(@NonNull KV<K, ? extends V>... kv) {
        HashMap<K, V> r = new HashMap<>(kv.length);
        for (KV<K, ? extends V> keyValue : kv) {
            r.put(keyValue.key, keyValue.value);
        }
        return r;
    }

	/**
	 * The fields are private, but buildMap reads them directly because this class is nested in
	 * MapUtil.
	 */
	public static class KV<K, V> {

        private K key;
        private V value;

        KV(K key, V value){
            this.key = key;
            this.value = value;
        }

        public static <K, V> KV<K, V> create(@NonNull K key, V value) {
			return new KV<>(key, value);
		}
	}

}
