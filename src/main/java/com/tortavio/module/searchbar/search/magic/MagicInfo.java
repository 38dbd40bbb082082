package com.tortavio.module.searchbar.search.magic;

/**
 * Server reply of SongAPI.getSearchMagicInfo, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class MagicInfo {
}
