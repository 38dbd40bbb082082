package com.tortavio.module.member.model;

/**
 * Server reply of CommonUserAPI.getMemberShareInfo, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class MemberShareModel {
}
