package com.tortavio.family.models;

/**
 * Server reply of FamilyAPI.getLocationAround, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class FamilyAdress {
}
