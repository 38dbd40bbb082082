/*
 * Listener base class whose download callbacks all do nothing, so subclasses override only the
 * events they need.
 */
package com.tortavio.client;

import java.io.File;

public class SimpleDownloadListener {

    public void onStart() {

    }

    public void onProgress(int position) {

    }

    public void onComplete(File file) {

    }

    public void onError(String message) {

    }
}
