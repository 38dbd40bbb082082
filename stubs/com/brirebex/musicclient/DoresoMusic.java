package com.brirebex.musicclient;

/**
 * Stand-in for one song of a Doreso answer.
 */
public class DoresoMusic {
    private final String name;
    private final String artist;

    public DoresoMusic(String name, String artist) {
        this.name = name;
        this.artist = artist;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }
}
