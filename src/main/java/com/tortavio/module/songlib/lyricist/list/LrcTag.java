package com.tortavio.module.songlib.lyricist.list;

/**
 * Server reply of SongAPI.getAutoMusicArrangementSongs, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class LrcTag {
}
