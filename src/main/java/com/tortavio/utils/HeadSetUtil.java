/*
 * Keeps one shared registry of headset listeners and an enabled flag; the instance is created on
 * the first getInstance call. Listeners are kept on a stack, so getTopListener returns the most
 * recently added listener that is still registered. OnHeadSetListener declares the connect and
 * disconnect callbacks and the play, next and previous button callbacks.
 */
package com.tortavio.utils;

import java.util.Stack;

public class HeadSetUtil {
    private Stack<OnHeadSetListener> listeners;
    private boolean enabled;

    private static HeadSetUtil instance;
    public static HeadSetUtil getInstance(){
        if(instance == null){
            instance = new HeadSetUtil();
        }
        return instance;
    }
    public HeadSetUtil(){
        listeners = new Stack<OnHeadSetListener>();
        enabled = true;
    }
    public void addListener(OnHeadSetListener listener){
        // Duplicates, judged by equals, are ignored, so adding a listener that is already
        // registered does not move it to the top.
        if(!listeners.contains(listener)){
            listeners.push(listener);
        }
    }
    public void removeListener(OnHeadSetListener listener){
        listeners.remove(listener);
    }
    public OnHeadSetListener getTopListener(){
        if(listeners.size() == 0)
            return null;
        return listeners.lastElement();
    }
    public void setEnabled(boolean isEnabled){
        enabled = isEnabled;
    }
    public boolean isEnabled(){
        return enabled;
    }
    public interface OnHeadSetListener{
        void onHeadSetConnected();
        void onHeadSetDisconnected();
        void onPlayPressed();
        void onNextPressed();
        void onPrevPressed();
    }
}
