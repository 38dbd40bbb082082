package com.tortavio.models;

/**
 * Server reply of SongAPI.discardAndPickWish, SongAPI.pickUpWish, filled by Gson. No code reads
 * its fields yet, so it declares none.
 */
public class ResultBean {
}
