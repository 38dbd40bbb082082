package com.brirebex.musicclient;

import java.io.File;

/**
 * Stand-in for the Doreso SDK's recognizer interface: record a clip, send a clip, stop, cancel.
 */
public interface DoresoBaseManage {
    void startRecord(File file);

    void startRecognize(File file);

    void stop();

    void cancel();
}
