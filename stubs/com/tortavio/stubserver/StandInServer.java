package com.tortavio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: a plain HTTP server on 127.0.0.1 that answers every action
 * ("ac" param) in the envelope the app reads, {"errorcode":"ok","result":...}. It keeps in memory
 * what the app posts (users and profile edits, follows, feedback, rooms, playlists) and answers
 * reads from it; an action it holds nothing for gets an empty result. start() sets the setting
 * "ktv.server" that TortavioUrlRewriter reads, so every host the code names comes here.
 * Run: java ... com.tortavio.stubserver.StandInServer [port]
 */
public class StandInServer {
    public static final String SERVER_SETTING = "ktv.server";

    /** One request as it arrived. */
    public static class Received {
        public String method;
        public String path;
        public String action;
        public String contentType;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts: part name to the file's bytes. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    private final int requestedPort;
    private HttpServer server;
    private RoomChannel channel;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Map<String, String[]> scriptedErrors = new HashMap<>();
    private final Map<String, JsonElement> cannedResults = new HashMap<>();
    private final Map<String, String[]> rawAnswers = new HashMap<>();
    private final Map<String, Integer> rawStatuses = new HashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<Integer, JsonObject> roomsByOwner = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> playlistsByUser = new HashMap<>();
    private int currentUserId;
    private int nextId = 10001;

    public StandInServer() {
        this(0);
    }

    public StandInServer(int port) {
        this.requestedPort = port;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        server.start();
        System.out.println("Stand-in server at " + server.getBaseUrl() + " (" + SERVER_SETTING + ")");
    }

    /** Starts on 127.0.0.1 and points the app at it through the setting. */
    public synchronized StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        channel = new RoomChannel();
        try {
            channel.startAndWait();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty(SERVER_SETTING, getBaseUrl());
        return this;
    }

    /**
     * Not synchronized while stopping: HttpServer.stop waits for the request in hand, whose
     * handler takes this lock.
     */
    public void stop() {
        HttpServer running;
        RoomChannel open;
        synchronized (this) {
            running = server;
            open = channel;
            server = null;
            channel = null;
        }
        if (running != null) {
            running.stop(0);
        }
        if (open != null) {
            try {
                open.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        System.clearProperty(SERVER_SETTING);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The live-room channel (websocket) whose address the rooms carry as "wsip". */
    public RoomChannel getChannel() {
        return channel;
    }

    /** The requests received so far, oldest first. */
    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request of action, or null. */
    public Received lastRequest(String action) {
        List<Received> all = getReceived();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).action)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The next request of action is answered with this errorcode and errortext. */
    public synchronized void failNext(String action, String errorCode, String errorText) {
        failNext(action, errorCode, errorText, "");
    }

    /** As failNext, with this result in the error envelope (e.g. "-3", not enough coins). */
    public synchronized void failNext(String action, String errorCode, String errorText, String result) {
        scriptedErrors.put(action, new String[]{errorCode, errorText, result});
    }

    /** Every later request of action is answered with this result (JSON text). */
    public synchronized void setResult(String action, String resultJson) {
        cannedResults.put(action, new com.google.gson.JsonParser().parse(resultJson));
    }

    /**
     * Every later request to path (the URL path, e.g. "/servlet/playinfo") is answered with this
     * body and content type as they are, outside the envelope: for services with formats of
     * their own.
     */
    public synchronized void answer(String path, String contentType, String body) {
        rawAnswers.put(path, new String[]{contentType, body});
        rawStatuses.remove(path);
    }

    /**
     * Every later request to path is answered with this HTTP status and, when given, a Location
     * header (a redirect), with an empty body.
     */
    public synchronized void answerStatus(String path, int status, String location) {
        rawStatuses.put(path, status);
        rawAnswers.put(path, new String[]{"text/plain", "", location});
    }

    private void handle(HttpExchange exchange) throws IOException {
        Received request = read(exchange);
        received.add(request);
        String body;
        String contentType = "application/json; charset=utf-8";
        synchronized (this) {
            String[] raw = rawAnswers.get(request.path);
            String[] error = request.action == null ? null : scriptedErrors.remove(request.action);
            if (raw != null) {
                contentType = raw[0];
                body = raw[1];
            } else if (error != null) {
                JsonObject envelope = new JsonObject();
                envelope.addProperty("errorcode", error[0]);
                envelope.addProperty("errortext", error[1]);
                envelope.addProperty("result", error[2]);
                body = envelope.toString();
            } else if (request.path.endsWith("getIpInfo.php")) {
                body = "{\"code\":0,\"data\":{\"ip\":\"127.0.0.1\",\"city\":\"\",\"isp\":\"\"}}";
            } else {
                JsonObject envelope = new JsonObject();
                envelope.addProperty("errorcode", "ok");
                JsonElement canned = cannedResults.get(request.action);
                envelope.add("result", canned != null ? canned : answer(request));
                body = envelope.toString();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        int status = 200;
        synchronized (this) {
            String[] raw = rawAnswers.get(request.path);
            if (rawStatuses.containsKey(request.path)) {
                status = rawStatuses.get(request.path);
                if (raw[2] != null) {
                    exchange.getResponseHeaders().set("Location", raw[2]);
                }
            }
        }
        exchange.sendResponseHeaders(status, status != 200 && bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the actions ----

    private JsonElement answer(Received r) {
        String action = r.action == null ? "" : r.action;
        String name = action.substring(action.lastIndexOf('.') + 1).toLowerCase();
        Map<String, String> p = r.params;
        switch (action) {
            case "account.login.login":
            case "account.register.userregister":
                return socialAccount(signIn(p, action.startsWith("account.register")));
            case "account.login.logout":
                currentUserId = 0;
                return new JsonObject();
            case "account.update.update":
            case "user.update.update":
                return updateProfile(r);
            case "relation.follow.followuser":
                followsOf(intParam(p, "userid", currentUserId)).add(intParam(p, "follow", 0));
                return new JsonObject();
            case "batchfollowuser":
                for (String id : p.getOrDefault("useridlist", "").split(",")) {
                    if (id.matches("\\d+")) {
                        followsOf(currentUserId).add(Integer.parseInt(id));
                    }
                }
                return new JsonObject();
            case "relation.follow.cancelfollow":
                followsOf(intParam(p, "userid", currentUserId)).remove(intParam(p, "follow", 0));
                return new JsonObject();
            case "relation.follow.getfollowlist":
                return usersJson(followsOf(intParam(p, "userid", currentUserId)), 2);
            case "relation.follow.getfanlist":
            {
                JsonObject fans = new JsonObject();
                fans.add("fanlist", usersJson(fansOf(intParam(p, "userid", currentUserId)), 1));
                return fans;
            }
            case "user.user.getuserinfo":
                return userOrEmpty(intParam(p, "userid", currentUserId));
            case "user.user.getuserpersonalnum": {
                int userId = intParam(p, "userid", currentUserId);
                JsonObject nums = new JsonObject();
                nums.addProperty("follownum", followsOf(userId).size());
                nums.addProperty("fansnum", fansOf(userId).size());
                // 0 none, 1 followed by them, 2 following them, 3 both: seen from the request's user.
                int viewer = requestUserId(p);
                nums.addProperty("relation", (followsOf(viewer).contains(userId) ? 2 : 0)
                        + (followsOf(userId).contains(viewer) ? 1 : 0));
                return nums;
            }
            case "feedback.Feedback.create": {
                JsonObject item = paramsJson(p);
                feedback.add(item);
                return new JsonObject();
            }
            case "room.room.createktvroom":
            case "createktvroom":
                return new JsonPrimitive(createRoom(p, "1".equals(p.get("liveroomtype")) ? "mixmicroom" : "liveroom")
                        .get("roomid").getAsString());
            case "createmultimicroom":
                return createRoom(p, "mixmicroom");
            case "feed.indexpage.getroominfobyowner": {
                JsonObject rooms = roomsByOwner.get(currentUserId);
                return rooms != null ? rooms : new JsonObject();
            }
            case "room.room.findktvroombyid": {
                JsonObject room = findRoom(p.get("roomid"));
                room.addProperty("wsip", channel.getUrl());
                addStream(room);
                return room;
            }
            case "room.room.getmyhistoryroominfo": {
                // The rooms of the ids sent (roomidlist, comma-separated), in that order.
                JsonArray rooms = new JsonArray();
                for (String id : p.getOrDefault("roomidlist", "").split(",")) {
                    if (!id.isEmpty()) {
                        rooms.add(findRoom(id));
                    }
                }
                return rooms;
            }
            case "feed.indexpage.getroomlist":
            case "room.multimic.getmultimicroomlist": {
                String kind = action.startsWith("room.multimic") ? "mixmicroom" : "liveroom";
                JsonArray rooms = new JsonArray();
                for (JsonObject owned : roomsByOwner.values()) {
                    if (owned.has(kind)) {
                        rooms.add(owned.get(kind));
                    }
                }
                return rooms;
            }
            default:
                break;
        }
        JsonElement prize = answerPrize(action, p);
        if (prize != null) {
            return prize;
        }
        switch (name) {
            case "addplaylist": {
                JsonObject list = paramsJson(p);
                list.addProperty("listid", String.valueOf(nextId++));
                list.add("works", new JsonArray());
                playlistsOf(currentUserId).add(list);
                return list;
            }
            case "addworktoplaylist": {
                JsonObject list = findPlaylist(p.get("listid"));
                if (list != null) {
                    list.getAsJsonArray("works").add(p.get("workid"));
                }
                return new JsonPrimitive("");
            }
            case "removeplaylist":
                playlistsOf(currentUserId).remove(findPlaylist(p.get("listid")));
                return new JsonPrimitive("");
            case "getplaylists":
            case "getmyplaylist":
            case "getuserplaylist": {
                JsonArray lists = new JsonArray();
                for (JsonObject list : playlistsOf(intParam(p, "userid", currentUserId))) {
                    lists.add(list);
                }
                return lists;
            }
            default:
                return new JsonObject();
        }
    }

    // ---- the room's stream, red packets and gift boxes ----

    /** Red packets by id: {"roomid","owner","coin","rednum","grabs":{userid:coin}}. */
    private final Map<String, JsonObject> redPackets = new HashMap<>();
    /** Who grabbed what from each gift box, by the box id. */
    private final Map<String, JsonArray> giftBoxReceivers = new HashMap<>();

    /**
     * Puts the room's stream in its answer: the pull address ("rtmp") and, for a room a user
     * created, its owner as the anchor.
     */
    private void addStream(JsonObject room) {
        JsonObject rtmp = new JsonObject();
        rtmp.addProperty("subscribeurl", "rtmp://127.0.0.1:" + server.getAddress().getPort()
                + "/live/" + room.get("roomid").getAsString());
        room.add("rtmp", rtmp);
        if (room.has("ownerid")) {
            JsonObject anchor = new JsonObject();
            JsonElement owner = userOrEmpty(room.get("ownerid").getAsInt());
            anchor.add("userid", room.get("ownerid"));
            anchor.add("nickname", owner.getAsJsonObject().get("nickname"));
            room.add("anchor", anchor);
        }
    }

    /**
     * Red packets (sent, grabbed in shares of coin / rednum, the last share taking the rest) and
     * gift boxes (the gift messages with a "giftboxid" the room channel carried: count gifts, one
     * to each user who grabs). Null for other actions.
     */
    private JsonElement answerPrize(String action, Map<String, String> p) {
        switch (action) {
            case "room.redpacket.sendredpacket": {
                JsonObject packet = paramsJson(p);
                String id = String.valueOf(nextId++);
                packet.add("grabs", new JsonObject());
                redPackets.put(id, packet);
                JsonObject sent = new JsonObject();
                sent.addProperty("redpacketid", id);
                return sent;
            }
            case "room.redpacket.grabredpacket": {
                // "0" grabbed, "1" all taken, "2" grabbed before, "3" no such packet
                JsonObject packet = redPackets.get(p.get("redpacketid"));
                if (packet == null) {
                    return new JsonPrimitive("3");
                }
                JsonObject grabs = packet.getAsJsonObject("grabs");
                int coin = packet.get("coin").getAsInt();
                int count = packet.get("rednum").getAsInt();
                if (grabs.has(p.get("curuserid"))) {
                    return new JsonPrimitive("2");
                }
                if (grabs.size() >= count) {
                    return new JsonPrimitive("1");
                }
                int given = 0;
                for (String userId : grabs.keySet()) {
                    given += grabs.get(userId).getAsInt();
                }
                grabs.addProperty(p.get("curuserid"), grabs.size() == count - 1 ? coin - given : coin / count);
                return new JsonPrimitive("0");
            }
            case "room.redpacket.getredpacketstatus": {
                JsonObject packet = redPackets.get(p.get("redpacketid"));
                JsonObject status = new JsonObject();
                JsonObject grabs = packet != null ? packet.getAsJsonObject("grabs") : new JsonObject();
                status.addProperty("coin", grabs.has(p.get("curuserid")) ? grabs.get(p.get("curuserid")).getAsInt() : 0);
                return status;
            }
            case "room.packagegift.ispackagegiftvalid": {
                // "1" can be grabbed, "0" none left, "-1" the user has one from it
                JsonArray receivers = receiversOf(p.get("package_id"));
                if (receivedBox(receivers, requestUserId(p))) {
                    return new JsonPrimitive("-1");
                }
                return new JsonPrimitive(receivers.size() < giftBoxCount(p.get("package_id")) ? "1" : "0");
            }
            case "room.packagegift.grabpackagegift": {
                JsonArray receivers = receiversOf(p.get("package_id"));
                JsonObject box = giftBoxMessage(p.get("package_id"));
                int userId = requestUserId(p);
                if (receivedBox(receivers, userId) || receivers.size() >= giftBoxCount(p.get("package_id"))) {
                    return new JsonPrimitive("0");
                }
                JsonObject receiver = new JsonObject();
                receiver.addProperty("userid", userId);
                receiver.add("nickname", userOrEmpty(userId).getAsJsonObject().get("nickname"));
                receiver.addProperty("num", 1);
                receiver.add("livegiftmodel", box.get("livegiftmodel"));
                receivers.add(receiver);
                return new JsonPrimitive("1");
            }
            case "room.packagegift.getpackagegiftreceivelist": {
                JsonObject list = new JsonObject();
                list.add("receivelist", receiversOf(p.get("package_id")));
                return list;
            }
            default:
                return null;
        }
    }

    private JsonArray receiversOf(String boxId) {
        JsonArray receivers = giftBoxReceivers.get(boxId);
        if (receivers == null) {
            receivers = new JsonArray();
            giftBoxReceivers.put(boxId, receivers);
        }
        return receivers;
    }

    private boolean receivedBox(JsonArray receivers, int userId) {
        for (JsonElement receiver : receivers) {
            if (receiver.getAsJsonObject().get("userid").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** The gift message of the box the room channel carried last, or null. */
    private JsonObject giftBoxMessage(String boxId) {
        List<JsonObject> messages = channel.getReceived();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonElement gift = messages.get(i).get("livegiftmodel");
            if (gift != null && gift.isJsonObject() && gift.getAsJsonObject().has("giftboxid")
                    && gift.getAsJsonObject().get("giftboxid").getAsString().equals(boxId)) {
                return messages.get(i);
            }
        }
        return null;
    }

    /** How many gifts the box holds (0 for a box the channel never carried). */
    private int giftBoxCount(String boxId) {
        JsonObject box = giftBoxMessage(boxId);
        return box != null && box.has("count") ? box.get("count").getAsInt() : 0;
    }

    private JsonObject signIn(Map<String, String> p, boolean register) {
        String openId = p.containsKey("openid") ? p.get("openid") : "";
        for (JsonObject user : users.values()) {
            if (openId.equals(user.has("openid") ? user.get("openid").getAsString() : null)) {
                if (register) {
                    mergeProfile(user, p);
                }
                currentUserId = user.get("userid").getAsInt();
                return user;
            }
        }
        JsonObject user = new JsonObject();
        int userId = nextId++;
        user.addProperty("userid", userId);
        user.addProperty("openid", openId);
        user.addProperty("token", "token-" + userId);
        user.addProperty("nickname", p.containsKey("nickname") ? p.get("nickname") : "用户" + userId);
        mergeProfile(user, p);
        users.put(userId, user);
        currentUserId = userId;
        return user;
    }

    private JsonObject socialAccount(JsonObject user) {
        JsonObject account = new JsonObject();
        account.addProperty("openid", user.get("openid").getAsString());
        account.addProperty("regist", true);
        account.addProperty("token", user.get("token").getAsString());
        account.add("userdata", user);
        return account;
    }

    /** Applies the posted fields (and an uploaded head photo) to the request's user. */
    private JsonElement updateProfile(Received r) {
        int userId = requestUserId(r.params);
        JsonObject user = users.get(userId);
        if (user == null) {
            return new JsonObject();
        }
        Map<String, String> fields = new LinkedHashMap<>(r.params);
        String modified = fields.remove("modifiedfields");
        if (modified != null && !fields.containsKey(modified)) {
            fields.put(modified, "");
        }
        mergeProfile(user, fields);
        if (r.files.containsKey("imgdata")) {
            user.addProperty("headphoto", getBaseUrl() + "/photo/" + userId + ".jpg");
        }
        return user;
    }

    /** The request's user: the one of its token, else its curuserid, else the user who signed in last. */
    private int requestUserId(Map<String, String> p) {
        for (JsonObject user : users.values()) {
            if (user.get("token").getAsString().equals(p.get("token"))) {
                return user.get("userid").getAsInt();
            }
        }
        return intParam(p, "curuserid", currentUserId);
    }

    private void mergeProfile(JsonObject user, Map<String, String> p) {
        for (String key : new String[]{"nickname", "gender", "birthday", "location", "signature", "headphoto"}) {
            if (p.containsKey(key)) {
                user.addProperty(key, p.get(key));
            }
        }
    }

    /** A copy of the room created with roomId, or a room of that id with no owner. */
    private JsonObject findRoom(String roomId) {
        for (JsonObject owned : roomsByOwner.values()) {
            for (String kind : owned.keySet()) {
                JsonObject room = owned.getAsJsonObject(kind);
                if (room.get("roomid").getAsString().equals(roomId)) {
                    return room.deepCopy();
                }
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("roomid", roomId);
        return room;
    }

    /** Keeps the room as the owner's room of that kind ("liveroom" or "mixmicroom"). */
    private JsonObject createRoom(Map<String, String> p, String kind) {
        JsonObject room = paramsJson(p);
        room.addProperty("roomid", String.valueOf(nextId++));
        room.addProperty("ownerid", currentUserId);
        JsonObject owned = roomsByOwner.get(currentUserId);
        if (owned == null) {
            owned = new JsonObject();
            roomsByOwner.put(currentUserId, owned);
        }
        owned.add(kind, room);
        return room;
    }

    private Set<Integer> followsOf(int userId) {
        Set<Integer> set = follows.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            follows.put(userId, set);
        }
        return set;
    }

    private Set<Integer> fansOf(int userId) {
        Set<Integer> fans = new LinkedHashSet<>();
        for (Map.Entry<Integer, Set<Integer>> entry : follows.entrySet()) {
            if (entry.getValue().contains(userId)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    private List<JsonObject> playlistsOf(int userId) {
        List<JsonObject> lists = playlistsByUser.get(userId);
        if (lists == null) {
            lists = new ArrayList<>();
            playlistsByUser.put(userId, lists);
        }
        return lists;
    }

    private JsonObject findPlaylist(String listId) {
        for (JsonObject list : playlistsOf(currentUserId)) {
            if (list.get("listid").getAsString().equals(listId)) {
                return list;
            }
        }
        return null;
    }

    /** Each user as a relation row: {"ktvuser":{...},"relation":relation}. */
    private JsonArray usersJson(Set<Integer> ids, int relation) {
        JsonArray array = new JsonArray();
        for (int id : ids) {
            JsonObject user = users.get(id);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userid", id);
            }
            JsonObject row = new JsonObject();
            row.add("ktvuser", user);
            row.addProperty("relation", relation);
            array.add(row);
        }
        return array;
    }

    private JsonElement userOrEmpty(int userId) {
        JsonObject user = users.get(userId);
        return user != null ? user : new JsonObject();
    }

    private JsonObject paramsJson(Map<String, String> p) {
        return gson.toJsonTree(p).getAsJsonObject();
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- reading a request ----

    private Received read(HttpExchange exchange) throws IOException {
        Received r = new Received();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        r.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(exchange.getRequestBody());
        if (r.contentType != null && r.contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, r.contentType.substring(r.contentType.indexOf("boundary=") + 9), r);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
        r.action = r.params.get("ac");
        return r;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(pair, "");
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Received r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                r.files.put(name, bytes);
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
