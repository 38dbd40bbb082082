package com.tortavio.emotion.model;

/**
 * Server reply of CommonUserAPI.requestAllSmileyPasters, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class EmotionPackageList {
}
