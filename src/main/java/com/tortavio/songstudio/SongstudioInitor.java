package com.tortavio.songstudio;

import android.content.Context;
import android.util.Log;

/**
 * Loads the native songstudio library once for every class that declares native methods. The
 * library is not part of this build and can't be had, so loading fails; that is recorded and the
 * engine (Songstudio) then works with its Java stand-ins. Native methods of the other classes
 * stay unusable.
 */
public class SongstudioInitor {

    private static final String TAG = "SongstudioInitor";
    private static final String LIBRARY_NAME = "songstudio";

    private static SongstudioInitor instance;
    private static boolean loadTried = false;
    private static boolean libraryLoaded = false;

    private SongstudioInitor() {
    }

    /**
     * The loader needs no context of its own; one instance serves the app.
     */
    public static synchronized SongstudioInitor getInstance(Context context) {
        if (instance == null) {
            instance = new SongstudioInitor();
        }
        return instance;
    }

    /**
     * Tries once; later calls return the first answer.
     */
    public static synchronized boolean loadSongstudioLibrary() {
        if (!loadTried) {
            loadTried = true;
            try {
                System.loadLibrary(LIBRARY_NAME);
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                Log.w(TAG, "native " + LIBRARY_NAME + " not available, using the Java engine");
            }
        }
        return libraryLoaded;
    }

    /**
     * Makes sure the engine is ready before a studio is used.
     */
    public void check() {
        loadSongstudioLibrary();
    }
}
