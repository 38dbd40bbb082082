/*
 * Hands StatsNode objects from one caller to another through a static map keyed by node id, so the
 * state is shared by every caller in the process. A node is stored with putNode and removed by
 * either takeNode or discardNode.
 */
package com.tortavio.common.datastats;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;

public class StatsNodeHelper {
    private static LinkedList<StatsNode> pendingNodes = new LinkedList<>();
    private static HashMap<String, StatsNode> nodeMap = new HashMap<>();

    public static void putNode(String nodeId, @NonNull StatsNode newStats) {
        nodeMap.put(nodeId, newStats);
    }

    public static boolean containsNode(String nodeId) {
        return nodeMap.containsKey(nodeId);
    }

    /**
     * Returns null when nothing is stored under the id. Because the entry is removed, a second
     * take of the same id also returns null.
     */
    public static StatsNode takeNode(String nodeId) {
        StatsNode statsNode = nodeMap.remove(nodeId);
        return statsNode;
    }

    public static void discardNode(String nodeId) {
        nodeMap.remove(nodeId);
    }
}
