package com.tortavio.module.ktv.square.component.vocalconcert.model;

/**
 * Server reply of LiveAPI.getConcertList, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class ConcertList {
}
