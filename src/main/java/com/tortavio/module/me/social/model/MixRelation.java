package com.tortavio.module.me.social.model;

/**
 * Server reply of CommonUserAPI.searchMixedRelations, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class MixRelation {
}
