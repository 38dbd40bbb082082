package com.tortavio.framework.component.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tortavio.context.KTVApplication;

import java.io.Serializable;

/**
 * App-wide events over local broadcasts: receivers register for actions, and the post calls send
 * the app's named events.
 */
public class BroadcastEventBus {

    /**
     * The user's profile changed (e.g. a new head photo): screens redraw it from the session.
     */
    public static final String ACTION_UPLOAD_USERINFO = "com.tortavio.broadcastupload_userinfo";
    public static final String ACTION_MEMBER_INFO_CHANGED = "com.tortavio.broadcastmember_info_changed";
    public static final String ACTION_GOLD_COIN_CHANGED = "com.tortavio.broadcastgold_coin_changed";
    /**
     * Prefix of the action of post(event); the event's class name follows.
     */
    public static final String ACTION_EVENT_PREFIX = "com.tortavio.broadcastevent.";

    public static final String EXTRA_USER_ID = "userid";
    public static final String EXTRA_GOLD_COIN = "gold_coin";
    public static final String EXTRA_EVENT = "event";

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(KTVApplication.getApplicationContext());
    }

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager().registerReceiver(receiver, filter);
    }

    /**
     * A null or unregistered receiver is ignored.
     */
    public static void unregister(BroadcastReceiver receiver) {
        if (receiver != null) {
            manager().unregisterReceiver(receiver);
        }
    }

    public static void sendBroadcast(Intent intent) {
        manager().sendBroadcast(intent);
    }

    public static void postUserInfoChanged() {
        sendBroadcast(new Intent(ACTION_UPLOAD_USERINFO));
    }

    public static void postMemberInfoChanged() {
        sendBroadcast(new Intent(ACTION_MEMBER_INFO_CHANGED));
    }

    public static void postGoldCoinChanged(String userId, int goldCoin) {
        Intent intent = new Intent(ACTION_GOLD_COIN_CHANGED);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_GOLD_COIN, goldCoin);
        sendBroadcast(intent);
    }

    /**
     * Sends the event under ACTION_EVENT_PREFIX + its class name, with the event in EXTRA_EVENT
     * when it is Serializable.
     */
    public static void post(Object event) {
        Intent intent = new Intent(actionOf(event.getClass()));
        if (event instanceof Serializable) {
            intent.putExtra(EXTRA_EVENT, (Serializable) event);
        }
        sendBroadcast(intent);
    }

    public static String actionOf(Class<?> eventClass) {
        return ACTION_EVENT_PREFIX + eventClass.getName();
    }
}
