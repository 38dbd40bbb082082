package com.tortavio.record.shortvideo.prop.livedata;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import rx.functions.Func0;

/**
 * Keeps objects (presenters) per owner screen under a key: the first get creates one with the
 * factory, later gets of the same owner and key return it. Entries go with their owner.
 */
public class ObjectProvider {
    private static final Map<Object, ObjectProvider> PROVIDERS = new WeakHashMap<>();

    private final Map<String, Object> objects = new HashMap<>();

    public static synchronized ObjectProvider of(Object owner) {
        ObjectProvider provider = PROVIDERS.get(owner);
        if (provider == null) {
            provider = new ObjectProvider();
            PROVIDERS.put(owner, provider);
        }
        return provider;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, Func0<T> factory) {
        Object object = objects.get(key);
        if (object == null) {
            object = factory.call();
            objects.put(key, object);
        }
        return (T) object;
    }
}
