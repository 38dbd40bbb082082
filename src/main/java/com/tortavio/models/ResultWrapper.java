package com.tortavio.models;

/**
 * Server reply of CommonUserAPI.getMemberProductInfo, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class ResultWrapper<T> {
}
