package com.tortavio.pay;

/**
 * Server reply of PaymentAPI.createSignOrder, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class AlipayOrderInfo {
}
