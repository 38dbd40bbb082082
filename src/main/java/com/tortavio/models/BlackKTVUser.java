package com.tortavio.models;

/**
 * A user on the current user's blacklist, as CommonUserAPI's blacklist request answers it: a
 * KTVUser with the same keys.
 */
public class BlackKTVUser extends KTVUser {
    private static final long serialVersionUID = 1L;
}
