package com.tortavio.module.giftdialog.model;

/**
 * Server reply of UserAPI.getGiftPackageConfig, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class GiftPackage {
}
