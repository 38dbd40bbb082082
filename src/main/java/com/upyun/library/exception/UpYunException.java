/*
 * Checked exception that carries only a message string.
 */
package com.upyun.library.exception;

public class UpYunException extends Exception {
    private static final long serialVersionUID = 3854772125385537971L;
    
    public UpYunException(String msg) {
        super(msg);
    }

}
