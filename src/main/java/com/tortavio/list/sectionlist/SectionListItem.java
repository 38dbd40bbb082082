/*
 * Serializable list item that reports an integer type code from getItemType, with the known codes
 * declared here as constants. Callers compare the returned code with these values to tell kinds of
 * rows apart, so each kind needs its own value. As written, every constant is distinct, and some
 * are in decimal while others are in hex.
 */
package com.tortavio.list.sectionlist;

import java.io.Serializable;

public interface SectionListItem extends Serializable {
    /**
     * Interface fields are implicitly public static final, so these codes are compile-time
     * constants that can be used in switch cases.
     */
    int TYPE_AUTO_RAP_NORMAL_SONG = 0x56;

    int TYPE_NORMAL_SONG = 0x51;

    int TYPE_SHOW_MORE = 0x52;

    int TYPE_SHOW_TEXT_ICON = 0x53;

    int TYPE_WISH_WALL_SONG = 0x54;

    int TYPE_LOACAL_SONG_HEADER_SECTION = 0x55;

    int TYPE_PLAYLIST = 0x81;

    int TYPE_COMMON_CLICK_SECTION = 0x1;
    int TYPE_EMPTY_DIVIDER_SECTION = 0x3;


    int TYPE_COMMON_TEXT_SECTION = 0x80;
    int TYPE_COMMON_SECTION = 0x10;
    int TYPE_COMMON_USER = 0x61;

    int TYPE_YOUR_INTERESTED_PEOPLE = 0X31;
    int TYPE_YOUR_CONTACT_PEOPLE = 0X32;
    int TYPE_COMMON_TEXT_EMPTY_SECTION = 0x34;

    int TYPE_ADDRESS_BOOK_ACCESS = 0x33;
    int TYPE_CHANGBAFAMOUS_ITEM = 0x35;

    int TYPE_MEMBER_FUNCTION_SUBSETION = 0x41;
    /**
     * Written in decimal: 777 equals 0x309, right after the 0x300 to 0x308 block below, so a new
     * code in that block must skip it.
     */
    int MAN_FIX_WORK = 777;

    /**
     * 0x00CD is 205 in decimal and differs from 0x0205 (517) just below; mixing the two notations
     * makes a clash easy to miss.
     */
    int TYPE_TEACHING_ITEM = 0x00CD;
    int TYPE_TEACHING_MORE = 0x0204;
    int TYPE_MUSIC_LESSON = 0x0206;
    int TYPE_MUSIC_LESSON_SECTION = 0x0205;

    int TYPE_RECOMMEND_TOPIC_TWO_ITEM = 0x22;
    int TYPE_HOTTEST_BOARD = 0x23;
    int TYPE_HOTTEST_WORK = 0x21;
    int TYPE_FAMILY_LIST = 0x171;

    int TYPE_CATEGORY_LIST = 0x180;

    int TYPE_GAME_GIFT_ITEM = 0x71;
    int TYPE_GAME_ACTIVITY_ITEM = 0x72;
    int TYPE_GAME_ITEM = 0x11;
    int TYPE_BOARD_TWO_ITEM = 0x121;
    int TYPE_BOARD_SONG_TWO_ITEM = 0x92;
    int TYPE_CHORUS_SONG = 0x91;
    int TYPE_FAMILY_MEMBERS = 0x93;
    int TYPE_EMPTY = 0x94;
    int TYPE_MESSAGE_FRIEDNS = 0x101;

    int TYPE_STAR_COMPETITOR_DETAIL_ITEM = 0x0048;
    int TYPE_BOARD_ITEM = 0x111;
    int TYPE_SEARCH_FEEDBACK = 0x12;
    int TYPE_SEARCH_EMPTY = 0x13;

    int TYPE_SEARCH_RECORD = 0x160;
    int TYPE_SEARCH_CLEAR = 0x161;
    int TYPE_CHAT_BUBBLE_SIMPLE = 0x162;

    int TYPE_CHAT_BUBBLE_ITEM = 0x163;
    int TYPE_PERSONAL_PEOFILE_PICTURE_SIMPLE = 0x164;

    int TYPE_PERSONAL_PEOFILE_PICTURE_ITEM = 0x165;

    int TYPE_LIVE_ROOM_ITME = 0x131;

    int TYPE_LIVE_ROOM_RECOMMEND_USER_ITME = 0x132;

    int TYPE_HOT_RINGING = 0x207;

    int TYPE_CHORUS_FILTER_SWITCH = 0x201;

    int TYPE_SYNTHESIZE_SORT_TITLE = 0x202;

    int TYPE_AUTORAP_MUSIC = 0x200;

    int TYPE_HOT_SING = 0x400;

    int TYPE_ARTIST_RELATED_COMPETITION = 0x250;
    int TYPE_ARTIST = 0x251;
    int TYPE_RECORD = 0x500;

    int TYPE_AUTORAP_SEARCH_LRC_TAB = 0x190;

    int TYPE_NEARBY = 0x192;
    int TYPE_NEARBY_LIVE = 0x191;

    int TYPE_CLUB_WORK = 0x300;
    int TYPE_CLUB_ONLINE_KTV = 0x301;
    int TYPE_CLUB_ANNOUNCE = 0x302;
    int TYPE_CLUB_TAG = 0x303;
    int TYPE_SONG_INFO_LOCATION = 0x304;

    int TYPE_EXPEND = 0x305;

    int TYPE_PK_SONG = 0x306;

    int TYPE_SEARCH_LRC_SONG = 0x307;

    int TYPE_SING_TAB_PLAYLIST = 0x308;


    /**
     * Returns one of the codes above; it should stay the same for a given item, because equal
     * codes are treated as the same kind of row.
     */
    int getItemType();
}
