/*
 * Exposes a public static int flag through a getter and declares a native String method, whose
 * output test() prints.
 */
package com.tortavio.utils;

public class Gao {
    public static int jflag;

    public static int getJFlag(){
        return jflag;
    }
    public static native String o(String input);
    public static void test(){
        System.out.println(o("http://"));
    }
}
