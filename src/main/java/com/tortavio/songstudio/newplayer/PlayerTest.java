/*
 * Declares only a package-private native method, with no Java logic.
 */
package com.tortavio.songstudio.newplayer;

public class PlayerTest {
    native void testQueueAdd();
}
