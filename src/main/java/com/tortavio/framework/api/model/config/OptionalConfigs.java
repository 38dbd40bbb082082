package com.tortavio.framework.api.model.config;

/**
 * Server reply of CommonUserAPI.requestOptionalConfig, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class OptionalConfigs {
}
