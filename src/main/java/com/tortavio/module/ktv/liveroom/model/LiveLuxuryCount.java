package com.tortavio.module.ktv.liveroom.model;

/**
 * Server reply of CommonUserAPI.requestContributors, CommonUserAPI.requestLiveLuxuryRank,
 * CommonUserAPI.requestLuxuryRank, filled by Gson. No code reads its fields yet, so it declares
 * none.
 */
public class LiveLuxuryCount {
}
