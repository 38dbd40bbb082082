/*
 * A one-method callback whose call accepts any number of arguments.
 */
package com.tortavio.songlib;

/**
 * 一个回调：调用方在事情完成后带上它的结果调用 call
 */
public interface Action1<T> {

    void call(Object... args);
}
