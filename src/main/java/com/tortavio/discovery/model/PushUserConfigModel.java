package com.tortavio.discovery.model;

/**
 * Server reply of LhKtvApi.getPushConfig, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class PushUserConfigModel {
}
