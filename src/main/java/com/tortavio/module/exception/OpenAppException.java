/*
 * A checked exception that carries a message and its underlying cause.
 */
package com.tortavio.module.exception;

/**
 * 打开其他应用或页面失败
 */
public class OpenAppException extends Exception {

    public OpenAppException(String message, Throwable cause) {
        super(message, cause);
    }
}
