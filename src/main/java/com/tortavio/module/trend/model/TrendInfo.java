package com.tortavio.module.trend.model;

/**
 * Server reply of SongAPI.getTrendDetails, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class TrendInfo {
}
