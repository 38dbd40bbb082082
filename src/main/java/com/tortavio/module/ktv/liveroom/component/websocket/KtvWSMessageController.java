package com.tortavio.module.ktv.liveroom.component.websocket;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.KTVUser;
import com.tortavio.models.Song;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.giftdialog.model.GiftType;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.liveroom.model.LiveSong;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsWorldBroadcastMessageModel;
import com.tortavio.module.ktv.liveroom.component.websocket.newws.KtvRxWebSocketMessageType;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间消息控制器：房间的 websocket 频道。connect joins a room's channel; every message is a JSON
 * object with a "type" and the room id, and each one that arrives is handed, on the main thread,
 * to the listeners, parsed into the model KtvRxWebSocketMessageType names for its type (a chat
 * message's as its content type asks, see chatModelClass).
 */
public class KtvWSMessageController {
    private static final KtvWSMessageController instance = new KtvWSMessageController();

    /**
     * Hears the messages of the room channel.
     *
     * @param model the message parsed into its type's model, or the JSON object itself for a type
     *              without one
     */
    public interface IRoomMessageListener {
        void onRoomMessage(String type, Object model);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final List<IRoomMessageListener> listeners = new ArrayList<>();
    /** Messages sent before the channel opened, sent on open. */
    private final List<String> pending = new ArrayList<>();
    private WebSocketClient client;
    private boolean open;
    /** The room joined last. */
    private String currentRoomId;
    private IWebSocketStateListener stateListener;

    private KtvWSMessageController() {
    }

    public static KtvWSMessageController getInstance() {
        return instance;
    }

    /**
     * Shows a room message to the user; an empty message shows nothing.
     */
    public void showMessage(String message) {
        if (message != null && message.length() > 0) {
            SnackbarMaker.showMessage(message);
        }
    }

    /**
     * Opens the channel at address (ws://host:port) and joins roomId; the channel of a room joined
     * before is closed.
     */
    public synchronized void connect(String address, String roomId) {
        disconnect();
        currentRoomId = roomId;
        JsonObject join = message("joinroom", roomId);
        addSenderName(join);
        pending.add(join.toString());
        client = new WebSocketClient(URI.create(address)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                onChannelOpen(this);
            }

            @Override
            public void onMessage(String text) {
                synchronized (KtvWSMessageController.this) {
                    if (this != KtvWSMessageController.this.client) {
                        return;
                    }
                }
                dispatch(text);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                onChannelClosed(this, code, reason);
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client.connect();
    }

    /**
     * Hears, on the main thread, the channel open and close other than by disconnect; null for none.
     */
    public void setStateListener(IWebSocketStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public synchronized void disconnect() {
        if (client != null) {
            client.close();
            client = null;
        }
        open = false;
        pending.clear();
    }

    private synchronized void onChannelOpen(WebSocketClient openedClient) {
        if (openedClient != client) {
            return;
        }
        open = true;
        for (String text : pending) {
            client.send(text);
        }
        pending.clear();
        tellState(true, 0, null);
    }

    private synchronized void onChannelClosed(WebSocketClient closedClient, int code, String reason) {
        if (closedClient == client) {
            open = false;
            tellState(false, code, reason);
        }
    }

    private void tellState(final boolean opened, final int code, final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWebSocketStateListener listener = stateListener;
                if (listener != null && opened) {
                    listener.onOpen();
                } else if (listener != null) {
                    listener.onClosed(code, reason);
                }
            }
        });
    }

    private void dispatch(String text) {
        final JsonObject json = new JsonParser().parse(text).getAsJsonObject();
        final String type = json.has("type") ? json.get("type").getAsString() : "";
        Class modelClass = KtvRxWebSocketMessageType.getModelClass(type);
        if (modelClass == LiveMessage.class && json.has("contenttype")) {
            modelClass = chatModelClass(json.get("contenttype").getAsInt());
        }
        final Object model = modelClass != null ? gson.fromJson(json, modelClass) : json;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRoomMessageListener listener : new ArrayList<>(listeners)) {
                    listener.onRoomMessage(type, model);
                }
            }
        });
    }

    /**
     * The model of a chat message by its content type: a red packet (-9) and a world broadcast
     * (-20) have their own, the chat list binds them as such.
     */
    private static Class chatModelClass(int contentType) {
        return contentType == -9 ? LiveRedPacketGiftMessage.class
                : contentType == -20 ? KtvWsWorldBroadcastMessageModel.class : LiveMessage.class;
    }

    public void addMessageListener(IRoomMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(IRoomMessageListener listener) {
        listeners.remove(listener);
    }

    public String getCurrentUserId() {
        KTVUser user = UserSessionManager.getCurrentUser();
        return user != null ? String.valueOf(user.getUserid()) : "";
    }

    /**
     * Sends a message of type to the room, from the current user.
     */
    public synchronized void send(JsonObject message) {
        if (open && client != null) {
            client.send(message.toString());
        } else if (client != null) {
            pending.add(message.toString());
        }
    }

    private JsonObject message(String type, String roomId) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("roomid", roomId);
        json.addProperty("senderid", getCurrentUserId());
        return json;
    }

    /** The current user's nickname, or "" when signed out. */
    private static void addSenderName(JsonObject json) {
        KTVUser user = UserSessionManager.getCurrentUser();
        json.addProperty("sendername", user != null ? user.getNickname() : "");
    }

    private JsonObject micOrderMessage(String type, String roomId, String userId, String nickName, Song song) {
        JsonObject json = message(type, roomId);
        json.addProperty("targetid", userId);
        json.addProperty("targetname", nickName);
        if (song != null) {
            json.addProperty("songid", song.getSongId());
        }
        return json;
    }

    /**
     * 踢出麦序或放弃排麦
     */
    public void removeFromMicOrder(String roomId, String userId, String nickName, Song song) {
        send(micOrderMessage("removemicorder", roomId, userId, nickName, song));
    }

    /**
     * 提升麦序：把排在 position 的用户提到第一个
     */
    public void raiseMicOrder(String roomId, String userId, String nickName, Song song, int position) {
        JsonObject json = micOrderMessage("raisemicorder", roomId, userId, nickName, song);
        json.addProperty("position", position);
        send(json);
    }

    /**
     * 申请合唱 singerId 的歌
     */
    public void applyChorus(String roomId, String singerId, int songId, int lyricType) {
        JsonObject json = message("applychorus", roomId);
        json.addProperty("targetid", singerId);
        json.addProperty("songid", songId);
        json.addProperty("choruslyrictype", lyricType);
        addSenderName(json);
        send(json);
    }

    /**
     * 点歌：在房间里点 liveSong，msg 随点歌附上
     */
    public void requestSong(String roomId, LiveSong liveSong, String msg) {
        JsonObject json = message("requestsong", roomId);
        addSenderName(json);
        json.addProperty("msg", msg);
        json.add("song", gson.toJsonTree(liveSong).getAsJsonObject().get("song"));
        send(json);
    }

    /**
     * 选定合唱者：userId 与当前用户合唱 songId
     */
    public void chooseChorusSinger(String roomId, String userId, int songId, int lyricType) {
        JsonObject json = message("choosechorus", roomId);
        json.addProperty("targetid", userId);
        json.addProperty("songid", songId);
        json.addProperty("choruslyrictype", lyricType);
        send(json);
    }

    /**
     * 欢迎进入房间的 userId
     */
    public void sendWelcome(String roomId, String userId) {
        JsonObject json = message("welcome", roomId);
        json.addProperty("targetid", userId);
        send(json);
    }

    /**
     * 系统表情（掌声 30001、欢呼 30002）发到当前房间的公聊
     */
    public void sendEmoji(String emojiText, String emojiCode) {
        JsonObject json = message("publicchat", currentRoomId);
        json.addProperty("msg", emojiText);
        json.addProperty("emojicode", emojiCode);
        addSenderName(json);
        send(json);
    }

    /**
     * Tells the room that the current user now follows targetId.
     */
    public void sendFollowedMessage(String roomId, String targetId, String targetName) {
        JsonObject json = message("followed", roomId);
        json.addProperty("targetid", targetId);
        json.addProperty("targetname", targetName);
        send(json);
    }

    /**
     * 抱 userId 上麦（pullonmic）或下麦（pulldownmic）
     */
    public void pullMic(String type, String roomId, String userId, String nickName) {
        send(micOrderMessage(type, roomId, userId, nickName, null));
    }

    /**
     * 送礼后把礼物消息发到房间：count 个 gift 送给 targetId
     */
    public void sendGift(String roomId, GiftType gift, int count, String targetId, String targetName) {
        JsonObject json = message("givegift", roomId);
        addSenderName(json);
        json.addProperty("targetid", targetId);
        json.addProperty("targetname", targetName);
        json.addProperty("contenttype", -1);
        json.addProperty("count", count);
        JsonObject liveGift = new JsonObject();
        liveGift.addProperty("id", String.valueOf(gift.getId()));
        liveGift.addProperty("name", gift.getName());
        liveGift.addProperty("quanlifier", gift.getQuanlifier());
        json.add("livegiftmodel", liveGift);
        send(json);
    }
}
