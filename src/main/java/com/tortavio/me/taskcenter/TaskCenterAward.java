package com.tortavio.me.taskcenter;

/**
 * Server reply of CommonUserAPI.getEveryDayLoginTasks, filled by Gson. No code reads its fields
 * yet, so it declares none.
 */
public class TaskCenterAward {
}
