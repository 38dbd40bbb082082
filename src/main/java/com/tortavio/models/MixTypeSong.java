package com.tortavio.models;

/**
 * Server reply of SongAPI.getChannelShow, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class MixTypeSong {
}
