package com.tortavio.module.login;

/**
 * A part of a screen that may handle the back key before the screen does.
 */
public interface IOnBackPressed {

    /**
     * @return true when the back press was handled here and the screen must not close
     */
    boolean onBackPressed();
}
