/*
 * Defines the shared envelope fields (action, signature, token, type, user id, version) carried on
 * top of Message, plus constant codes for request actions and conversation types. Each
 * conversation type is given twice, once as a String for the type field and once as an int, with
 * matching numbers.
 */
package com.tortavio.message.models;

public class BaseMessage extends Message {
    public static final String ACTION_REQ = "req";
    public static final String ACTION_REQ_MORE = "req_more";
    public static final String ACTION_SEND = "send";
    public static final String ACTION_DELETE = "delete";
    /**
     * The String and int forms of a type must stay equal in value, e.g. "2" and 2 for club, since
     * the String form is what the type field holds.
     */
    public static final String TYPE_CLUB = "2";
    public static final int TYPE_CLUB_MSG = 2;
    public static final String TYPE_PERSIONAL = "1";
    public static final int TYPE_PERSIONAL_MSG = 1;
    public static final String TYPE_GROUP = "0";
    public static final int TYPE_GROUP_MSG = 0;
    public static final String TYPE_PERSIONAL_GREET = "102";
    public static final int TYPE_PERSIONAL_GREET_MSG = 102;
    /**
     * Starts as an empty string rather than null, so getAction never returns null unless
     * setAction(null) is called.
     */
    private String action = "";
    public String signature;
    public String token;
    public String type;
    public String userid;
    public String version;

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
