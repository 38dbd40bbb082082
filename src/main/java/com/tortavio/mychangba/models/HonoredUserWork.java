package com.tortavio.mychangba.models;

/**
 * Server reply of CommonUserAPI.requestHonoredUserWorks, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class HonoredUserWork {
}
