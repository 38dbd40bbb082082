/*
 * Mutable event holding a user id and an integer follow status, both filled by setters and zero
 * until set.
 */
package com.tortavio.event;

public class FollowEvent {
    private int userId;
    private int status;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
