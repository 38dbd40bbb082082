/*
 * Sends group requests over ZMQ request/reply sockets on one worker thread and turns each reply
 * into an update for TortavioIM. dispatch takes either a ready ZMQRequest or text to send;
 * sendMessage builds the send message and aims it at port 5555 of the server config's IM host.
 * submit queues each request together with the current context, and request opens a socket, waits
 * up to five seconds for one reply and destroys the socket. onReply stores the server id of each
 * sent message in messageIds, which getMessageId reads from any thread.
 */
package com.tortavio.im;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.message.models.BaseMessage;
import com.tortavio.message.models.TopicMessage;
import com.tortavio.message.models.ZMQRequest;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ZMQ side of the IM client: group requests (history, send, delete) as JSON over a request/reply
 * socket, one at a time on its own thread. Replies go to the listener through TortavioIM: history
 * as type 3 ("req") or 4 ("req_more"), a send receipt as type 5.
 */
public class ZmqProcessor {
    private static final String TAG = "IM_TAG";
    private static final int PORT = 5555;
    private static final int TIMEOUT_MS = 5000;

    private final TortavioIM imClient;
    private final Gson gson = new Gson();
    /** Server message id by the unique id the app gave the message. */
    private final Map<String, Long> messageIds = new ConcurrentHashMap<>();
    /**
     * The executor and the context are created and dropped together under this object's lock.
     */
    private ExecutorService executor;
    private ZContext context;

    ZmqProcessor(TortavioIM imClient) {
        this.imClient = imClient;
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            context = new ZContext();
        }
    }

    /**
     * Types: 19 a ZMQRequest, 20 a Pair of {group id, text} and the local message id.
     */
    @SuppressWarnings("unchecked")
    public void dispatch(int type, Object data) {
        switch (type) {
            case 19: {
                // The address comes from the request itself, not from the host config.
                final ZMQRequest request = (ZMQRequest) data;
                submit(request.getUrl(), request.getZmqMessage());
                break;
            }
            case 20: {
                // For example, a Pair of {"88", "hi"} and 1234L sends "hi" to group 88 with the
                // unique id "1234".
                Pair<String[], Long> pair = (Pair<String[], Long>) data;
                sendMessage(pair.first[0], pair.first[1], pair.second);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends text to a group; the local message id is the message's unique id.
     */
    public void sendMessage(String groupId, String data, long msgId) {
        BaseMessage message = new ZmqMessageBuilder()
                .setAction(BaseMessage.ACTION_SEND)
                .setGroupId(groupId)
                .setContent(data)
                .setUniqueId(String.valueOf(msgId))
                .build();
        // The host is read from the server config on every send.
        String host = KTVApplication.mServerConfig == null ? null : KTVApplication.mServerConfig.getGroupzmqhost();
        submit("tcp://" + host + ":" + PORT, message);
    }

    /**
     * The server's id of a sent message, or 0 before its receipt arrived.
     */
    public long getMessageId(String uniqueId) {
        // A null unique id, like an unknown one, gives 0.
        Long id = uniqueId == null ? null : messageIds.get(uniqueId);
        return id == null ? 0 : id;
    }

    public synchronized void stop() {
        if (executor != null) {
            // The context close is queued behind requests already submitted, so they still run
            // with their captured context before it closes. shutdown lets them finish, and submit
            // drops anything sent after the field is cleared.
            final ExecutorService oldExecutor = executor;
            executor = null;
            final ZContext old = context;
            context = null;
            oldExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    old.close();
                }
            });
            oldExecutor.shutdown();
        }
    }

    public void release() {
        stop();
    }

    /**
     * Synchronized with stop so the executor and the context are read as a pair. ctx is captured
     * so the task uses the context it was queued with, even after stop clears the field.
     */
    private synchronized void submit(final String url, final BaseMessage message) {
        if (executor == null) {
            return;
        }
        final ZContext ctx = context;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request(ctx, url, message);
            }
        });
    }

    private void request(ZContext ctx, String url, BaseMessage message) {
        ZMQ.Socket socket = ctx.createSocket(SocketType.REQ);
        try {
            // With linger 0, closing drops unsent data instead of blocking. The receive timeout is
            // 5000 ms.
            socket.setLinger(0);
            socket.setReceiveTimeOut(TIMEOUT_MS);
            socket.connect(url);
            socket.send(gson.toJson(message));
            String reply = socket.recvStr();
            // recvStr returns null when the timeout passes, which reports -4 and dispatches no
            // update.
            if (reply == null) {
                imClient.onStatus(-4, "zmq timeout " + url);
                return;
            }
            onReply(message.getAction(), new JsonParser().parse(reply).getAsJsonObject());
        } catch (RuntimeException e) {
            KTVLog.e(TAG, e);
            imClient.onStatus(-4, "zmq error " + url);
        } finally {
            // The socket is destroyed on every path, timeout and error included.
            ctx.destroySocket(socket);
        }
    }

    private void onReply(String action, JsonObject reply) {
        // The pair is {groupid, topicid}, with null for a key that is missing or JSON null.
        String[] ids = {string(reply, "groupid"), string(reply, "topicid")};
        if (BaseMessage.ACTION_SEND.equals(action)) {
            // msgid is 0 when the reply has none.
            long msgId = reply.has("msgid") ? reply.get("msgid").getAsLong() : 0;
            String uniqueId = string(reply, "uniqueid");
            // The id is stored only when the reply carries uniqueid, but the type 5 receipt is
            // dispatched either way.
            if (uniqueId != null) {
                messageIds.put(uniqueId, msgId);
            }
            imClient.dispatchUpdate(5, new Pair<>(ids, msgId));
        } else if (BaseMessage.ACTION_REQ.equals(action) || BaseMessage.ACTION_REQ_MORE.equals(action)) {
            List<TopicMessage> list = new ArrayList<>();
            // A reply without a list still dispatches an empty list.
            JsonArray array = reply.has("list") ? reply.getAsJsonArray("list") : new JsonArray();
            for (JsonElement e : array) {
                list.add(gson.fromJson(e, TopicMessage.class));
            }
            // "req" becomes type 3 and "req_more" type 4. Replies to any other action produce no
            // update.
            imClient.dispatchUpdate(BaseMessage.ACTION_REQ.equals(action) ? 3 : 4, new Pair<>(ids, list));
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
