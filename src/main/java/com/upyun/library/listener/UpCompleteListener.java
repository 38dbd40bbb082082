package com.upyun.library.listener;

/**
 * isComplete tells success from failure; result carries the text.
 */
public interface UpCompleteListener {
    /**
     * Called when an upload finishes.
     * 
     * @param isComplete
     *            if true then complete upload, else not.
     * @param result
     *            : result text of the upload.
     */
    void onComplete(boolean isComplete, String result);
}
