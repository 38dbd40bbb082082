package com.tortavio.models;

/**
 * Server reply of UserAPI.getExportingUserWorkStatus, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class ExportUserWork {
}
