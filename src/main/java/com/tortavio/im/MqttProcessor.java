/*
 * Runs the MQTT connection of the IM client on a single worker thread. start queues a connect,
 * dispatch queues publish or subscribe requests, and stop queues a disconnect and then shuts the
 * worker down. Requests that use the client run in the order they were queued. After a stop, the
 * next start makes a new executor whose first task waits for the old one to finish, so the old
 * disconnect completes before the new connect. TortavioIM.onStatus hears 0 on connect, -1 when
 * there is no host, -2 when a connect or request fails, and -3 when the connection is lost.
 */
package com.tortavio.im;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.message.models.TopicMessage;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * MQTT side of the IM client, connected to the IM host of the server config on port 1883.
 * Requests run one at a time on its own thread, in the order they are dispatched.
 * Topics: chat messages are published to "chat/send", presence to "presence/&lt;userid&gt;",
 * groups are "group/&lt;groupid&gt;" and personal messages arrive on "user/&lt;userid&gt;".
 */
public class MqttProcessor {
    private static final String TAG = "IM_TAG";
    static final int PORT = 1883;

    private final TortavioIM imClient;
    private final Gson gson = new Gson();
    /**
     * Null means stopped; dispatch drops requests while it is null.
     */
    private ExecutorService executor;
    /**
     * The executor that stop shut down, kept until the next start so that start's connect can wait
     * for it to finish.
     */
    private ExecutorService stopping;
    private MqttClient client;

    MqttProcessor(TortavioIM imClient) {
        this.imClient = imClient;
    }

    public synchronized void start() {
        // Calling start while running reuses the same executor and just queues one more connect.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The field is taken and cleared together, so only the first start after a stop waits for
        // the old executor.
        final ExecutorService previous = stopping;
        stopping = null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        // Waits with no time limit until the old executor's queued tasks, its
                        // disconnect included, are done. If the wait is interrupted, the connect
                        // is skipped and the interrupt flag is set again.
                        previous.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                connect();
            }
        });
    }

    /**
     * Types: 1 chat message (String[] userid, token, text), 2 online, 3 offline, 7 subscribe
     * groups (String[] group ids), 5 unsubscribe groups. Dropped while stopped.
     */
    public synchronized void dispatch(final int type, final Object data) {
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handle(type, data);
            }
        });
    }

    public synchronized void stop() {
        if (executor == null) {
            return;
        }
        // The disconnect is queued behind requests already dispatched, so those still run.
        // shutdown lets queued tasks finish but accepts no new ones.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
        executor.shutdown();
        stopping = executor;
        executor = null;
    }

    public void release() {
        stop();
    }

    private void connect() {
        // Connecting while already connected does nothing.
        if (client != null && client.isConnected()) {
            return;
        }
        String host = KTVApplication.mServerConfig == null ? null : KTVApplication.mServerConfig.getGroupzmqhost();
        // A missing config or an empty host reports -1, and no client is made.
        if (host == null || host.length() == 0) {
            imClient.onStatus(-1, "no im host");
            return;
        }
        // A client that is no longer connected is closed before a new one replaces it.
        if (client != null) {
            disconnect();
        }
        try {
            client = new MqttClient("tcp://" + host + ":" + PORT, "android_" + UUID.randomUUID(), new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    imClient.onStatus(-3, String.valueOf(cause));
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    onMessage(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session keeps no subscriptions from earlier connections. The personal topic
            // is therefore subscribed after every connect, and group topics return only through a
            // new type 7 request.
            options.setCleanSession(true);
            // Keep-alive interval in seconds.
            options.setKeepAliveInterval(60);
            client.connect(options);
            String userId = currentUserId();
            // With nobody logged in, the client connects without subscribing to a personal topic.
            if (userId != null) {
                client.subscribe("user/" + userId, 0);
            }
            // Status 0 is sent only after both the connect and the personal subscription have
            // succeeded.
            imClient.onStatus(0, "connected");
        } catch (MqttException e) {
            KTVLog.e(TAG, e);
            imClient.onStatus(-2, e.getMessage());
        }
    }

    private void disconnect() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            KTVLog.e(TAG, e);
        }
        client = null;
    }

    private void handle(int type, Object data) {
        // A request made while disconnected reports -2 and is dropped, not retried.
        if (client == null || !client.isConnected()) {
            imClient.onStatus(-2, "not connected");
            return;
        }
        try {
            switch (type) {
                case 1: {
                    // For example, {"42", "t", "hi"} is published as
                    // {"userid":"42","token":"t","content":"hi"}, with QoS 1 and not retained.
                    String[] chat = (String[]) data;
                    JsonObject payload = new JsonObject();
                    payload.addProperty("userid", chat[0]);
                    payload.addProperty("token", chat[1]);
                    payload.addProperty("content", chat[2]);
                    client.publish("chat/send", payload.toString().getBytes(StandardCharsets.UTF_8), 1, false);
                    break;
                }
                case 2:
                case 3: {
                    String userId = currentUserId();
                    if (userId != null) {
                        // Presence is published with QoS 0 only while a user is logged in. Type 2
                        // publishes "online" and type 3 "offline".
                        byte[] state = (type == 2 ? "online" : "offline").getBytes(StandardCharsets.UTF_8);
                        client.publish("presence/" + userId, state, 0, false);
                    }
                    break;
                }
                case 7:
                    // Each group id becomes its own topic, subscribed with QoS 0. For example,
                    // "88" becomes "group/88".
                    for (String groupId : (String[]) data) {
                        client.subscribe("group/" + groupId, 0);
                    }
                    break;
                case 5:
                    for (String groupId : (String[]) data) {
                        client.unsubscribe("group/" + groupId);
                    }
                    break;
                // Any other type is ignored without a status.
                default:
                    break;
            }
        } catch (MqttException e) {
            KTVLog.e(TAG, e);
            imClient.onStatus(-2, e.getMessage());
        }
    }

    /**
     * A group message goes to the listener as type 7 with the group id, a personal one as type 6
     * with the sender's id.
     */
    private void onMessage(String topic, String payload) {
        // The payload is parsed as a TopicMessage whatever the topic is. A topic that matches
        // neither prefix is then ignored.
        TopicMessage message = gson.fromJson(payload, TopicMessage.class);
        if (topic.startsWith("group/")) {
            // The group id is the rest of the topic, so "group/88" gives "88".
            imClient.dispatchUpdate(7, new Pair<>(topic.substring("group/".length()), message));
        } else if (topic.startsWith("user/")) {
            imClient.dispatchUpdate(6, new Pair<>(String.valueOf(message.getSourceid()), message));
        }
    }

    static String currentUserId() {
        // Returns null when nobody is logged in or the session has no user.
        if (!UserSessionManager.isAleadyLogin()) {
            return null;
        }
        KTVUser user = UserSessionManager.getCurrentUser();
        return user == null ? null : String.valueOf(user.getUserid());
    }
}
