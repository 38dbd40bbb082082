package com.tortavio.module.microphone.model;

/**
 * Server reply of UserAPI.getProductList, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class ProductListModel {
}
