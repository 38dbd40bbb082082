package com.brirebex.musicclient;

/**
 * Stand-in for the Doreso SDK's listener: the recognized songs, an error code with its message,
 * or the end of a recording.
 */
public interface DoresoListener {
    void onResult(DoresoMusic[] musics);

    void onError(int code, String message);

    void onComplete();
}
