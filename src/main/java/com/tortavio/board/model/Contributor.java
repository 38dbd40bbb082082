package com.tortavio.board.model;

/**
 * Server reply of CommonUserAPI.getActiveContributors, CommonUserAPI.getWorkContributors,
 * CommonUserAPI.requestWorkContributors, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class Contributor {
}
