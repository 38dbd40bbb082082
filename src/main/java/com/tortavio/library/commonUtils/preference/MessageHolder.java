/*
 * Carries one queued write from enqueue to the handler: the key, the value (null for remove and
 * clear) and the AbsPreference whose editor applies it.
 */
package com.tortavio.library.commonUtils.preference;

public class MessageHolder {

    /**
     * 所有权持有者
     */
    public final AbsPreference owner;
    /**
     * 保存的key
     */
    public final String key;
    /**
     * 保存的值
     */
    public final Object value;

    MessageHolder(String key, Object value, AbsPreference owner) {
        this.key = key;
        this.value = value;
        this.owner = owner;
    }
}
