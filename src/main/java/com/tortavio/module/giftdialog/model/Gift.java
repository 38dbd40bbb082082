package com.tortavio.module.giftdialog.model;

/**
 * Server reply of CommonUserAPI.requestWorkGiftList, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class Gift {
}
