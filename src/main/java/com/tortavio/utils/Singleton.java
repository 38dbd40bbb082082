/*
 * Lazily creates the value with create() under a lock on this instance and caches it; if create()
 * returns null, the next get calls it again.
 */
package com.tortavio.utils;

public abstract class Singleton<T> {

	private T value;

	protected abstract T create();

	public final T get() {
		synchronized (this) {
			if (value == null) {
				value = create();
			}

			return value;
		}
	}
}
