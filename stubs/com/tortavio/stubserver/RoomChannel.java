package com.tortavio.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the backend's live-room channel (the room websocket) on 127.0.0.1, over the
 * Java-WebSocket server. A "joinroom" message puts the sender in that room, is answered to it
 * with the room's member count and is told to the others; any other message is relayed to every
 * client in its "roomid", the sender too. It keeps the messages it received for tests.
 */
public class RoomChannel extends WebSocketServer {
    private final Map<String, List<WebSocket>> rooms = new HashMap<>();
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final CountDownLatch started = new CountDownLatch(1);

    public RoomChannel() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts and waits until it listens. */
    public RoomChannel startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    /** The address a client connects to: ws://127.0.0.1:port */
    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** The messages received so far, oldest first. */
    public List<JsonObject> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last message of type received, or null. */
    public JsonObject lastMessage(String type) {
        List<JsonObject> all = getReceived();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).has("type") && type.equals(all.get(i).get("type").getAsString())) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Sends message to every client in roomId, as the server would. */
    public void sendToRoom(String roomId, JsonObject message) {
        synchronized (rooms) {
            List<WebSocket> members = rooms.get(roomId);
            if (members != null) {
                for (WebSocket member : members) {
                    // A member still closing takes nothing, and the rest still hear it.
                    if (member.isOpen()) {
                        member.send(message.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (rooms) {
            for (List<WebSocket> members : rooms.values()) {
                members.remove(conn);
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject message = new JsonParser().parse(text).getAsJsonObject();
        received.add(message);
        String roomId = message.has("roomid") ? message.get("roomid").getAsString() : "";
        String type = message.has("type") ? message.get("type").getAsString() : "";
        if ("joinroom".equals(type)) {
            synchronized (rooms) {
                List<WebSocket> members = rooms.get(roomId);
                if (members == null) {
                    members = new ArrayList<>();
                    rooms.put(roomId, members);
                }
                if (!members.contains(conn)) {
                    members.add(conn);
                }
                message.addProperty("count", members.size());
            }
        }
        sendToRoom(roomId, message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
