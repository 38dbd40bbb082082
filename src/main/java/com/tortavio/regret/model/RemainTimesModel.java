package com.tortavio.regret.model;

/**
 * Server reply of CommonUserAPI.recoverWorkFromRegret, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class RemainTimesModel {
}
