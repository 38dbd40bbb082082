package com.tortavio.module.songlib.model;

/**
 * Server reply of SongAPI.getCompetitionByArtist, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class ArtistRelatedCompetition {
}
