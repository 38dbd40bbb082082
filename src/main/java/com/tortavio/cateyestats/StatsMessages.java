/*
 * Keeps, for each package name, one StatsMessages that holds the latest messages and a count per
 * event. Instances stay in a static map for the life of the process. Every method is synchronized,
 * so callers on several threads share the same state.
 */
package com.tortavio.cateyestats;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 本地统计消息：保存最近的事件和每个事件的次数，一个包名一个实例
 */
public class StatsMessages {
    /** How many recent messages are kept. */
    private static final int MAX_RECENT = 100;
    private static final Map<String, StatsMessages> instances = new HashMap<>();

    private final LinkedList<String> recent = new LinkedList<>();
    private final Map<String, Integer> counts = new HashMap<>();

    private StatsMessages() {
    }

    /**
     * Being static and synchronized, two first calls with the same package name still make only
     * one instance.
     */
    public static synchronized StatsMessages getInstance(Context context, String packageName) {
        StatsMessages messages = instances.get(packageName);
        if (messages == null) {
            messages = new StatsMessages();
            instances.put(packageName, messages);
        }
        return messages;
    }

    /**
     * The message's "report" value is the event it counts for.
     */
    public synchronized void addMessage(JSONObject message) {
        recent.addFirst(message.toString());
        // The 101st message drops the oldest one.
        if (recent.size() > MAX_RECENT) {
            recent.removeLast();
        }
        // A message with no "report" value is counted under the event "".
        String event = message.optString("report");
        Integer count = counts.get(event);
        counts.put(event, count == null ? 1 : count + 1);
    }

    /**
     * The newest messages first, at most limit of them.
     */
    public synchronized String[] getRecentMessages(int limit) {
        // A negative limit gives none; a limit of 10 with 3 stored gives 3.
        int n = Math.max(0, Math.min(limit, recent.size()));
        // The sublist is copied into the array, so the caller gets a snapshot.
        return recent.subList(0, n).toArray(new String[0]);
    }

    public synchronized int getMessageCount(String event) {
        Integer count = counts.get(event);
        return count == null ? 0 : count;
    }
}
