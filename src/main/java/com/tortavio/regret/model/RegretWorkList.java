package com.tortavio.regret.model;

/**
 * Server reply of CommonUserAPI.getRegretWorkList, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class RegretWorkList {
}
