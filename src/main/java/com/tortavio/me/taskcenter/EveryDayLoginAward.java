package com.tortavio.me.taskcenter;

/**
 * Server reply of CommonUserAPI.getEveryDayLoginAwards, filled by Gson.
 */
public class EveryDayLoginAward {
    public static class EveryDayLoginAwardItem {
        public static class Award {
        }
    }
}
