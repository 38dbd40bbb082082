/*
 * Concrete KTVSubscriber that keeps the base error handling, no-op callbacks and the toast flag
 * set to false.
 */
package com.rx;

public class SimpleKTVSubscriber<T> extends KTVSubscriber<T> {
}
