package com.tortavio.models;

/**
 * Server reply of CommonUserAPI.requestContributors, CommonUserAPI.requestLuxuryRank, filled by
 * Gson. No code reads its fields yet, so it declares none.
 */
public class LuxuryCount {
}
