package com.ixmerix.payment.model;

/**
 * Server reply of LHPaymentApi.fetchProductList, filled by Gson. No code reads its fields yet, so
 * it declares none.
 */
public class LHProductList {
}
