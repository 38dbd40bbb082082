package com.tortavio.me.setting.wochangba.model;

/**
 * Server reply of UserAPI.doUnbindPartnerPhone, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class WoTortaVioStatus {
}
