package com.tortavio.models;

/**
 * Server reply of LiveAPI.getAllMissions, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class LiveroomMission {
}
