package com.tortavio.manualrepair;

/**
 * Server reply of BoardAPI.observeGanshengUploadSign, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class UploadMafixSign {
}
