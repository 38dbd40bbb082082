/*
 * Process-wide holder for a single integer mode. It is created lazily through a Singleton whose
 * create() calls the private constructor. mode starts at 1, and reset() sets it back to 1. Every
 * caller shares this one instance, so a setMode by one caller is seen by all the others.
 */
package com.tortavio.module.searchbar;

import com.tortavio.utils.Singleton;

public class FromSugHelper {

    private static Singleton<FromSugHelper> singletonHolder = new Singleton<FromSugHelper>() {
        @Override
        protected FromSugHelper create() {
            return createInstance();
        }

        protected FromSugHelper createInstance() {
            return new FromSugHelper();
        }
    };

    private int mode = 1;

    private FromSugHelper(){
    }

    public static FromSugHelper getInstance(){
        return singletonHolder.get();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void reset(){
        mode = 1;
    }
}
