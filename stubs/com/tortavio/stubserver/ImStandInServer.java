/*
 * start() binds both listeners on loopback: an accept thread starts one Client thread per MQTT
 * connection, and a ZMQ reply thread polls with a 100 ms receive timeout so it sees running turn
 * false. Client threads and publish() share the subscribers map, whose per-topic sets are
 * copy-on-write so delivery can iterate while other clients subscribe or leave. stop() needs a
 * prior start(): it closes the listener and every subscribed client, waits for the reply thread,
 * then closes the ZMQ context on a helper thread, waiting at most two seconds.
 */
package com.tortavio.stubserver;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's IM server on the loopback address: an MQTT 3.1.1 broker (connect,
 * subscribe, unsubscribe, publish at QoS 0/1, ping) on port 1883 that routes each publish to the
 * clients subscribed to its exact topic, and a ZMQ reply socket on port 5555 that answers group
 * requests: "send" gets a receipt {"groupid","topicid","uniqueid","msgid"}, "req"/"req_more" an
 * empty history {"groupid","topicid","list":[]}, anything else {}. Everything the app publishes
 * or requests is kept in getPublished() / getRequests().
 */
public class ImStandInServer {
    public static final int MQTT_PORT = 1883;
    public static final int ZMQ_PORT = 5555;

    /** One publish as it arrived from a client. */
    public static class Published {
        public final String topic;
        public final String payload;

        Published(String topic, String payload) {
            this.topic = topic;
            this.payload = payload;
        }
    }

    private final Map<String, Set<Client>> subscribers = new ConcurrentHashMap<>();
    private final List<Published> published = Collections.synchronizedList(new ArrayList<Published>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong nextMsgId = new AtomicLong(1);
    private ServerSocket serverSocket;
    private ZContext zmq;
    private Thread reply;
    private volatile boolean running;

    public void start() throws IOException {
        running = true;
        serverSocket = new ServerSocket(MQTT_PORT, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Client client = new Client(serverSocket.accept());
                        new Thread(client, "im-standin-client").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "im-standin-mqtt");
        accept.setDaemon(true);
        accept.start();

        zmq = new ZContext();
        final ZMQ.Socket rep = zmq.createSocket(SocketType.REP);
        rep.bind("tcp://127.0.0.1:" + ZMQ_PORT);
        rep.setReceiveTimeOut(100);
        reply = new Thread(new Runnable() {
            @Override
            public void run() {
                // The socket is used and closed on this thread alone, as ZMQ asks.
                try {
                    while (running) {
                        String request = rep.recvStr();
                        if (request != null) {
                            requests.add(request);
                            rep.send(answer(request));
                        }
                    }
                } catch (RuntimeException e) {
                    // The context was ended.
                } finally {
                    zmq.destroySocket(rep);
                }
            }
        }, "im-standin-zmq");
        reply.setDaemon(true);
        reply.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Set<Client> clients : subscribers.values()) {
            for (Client c : clients) {
                c.close();
            }
        }
        try {
            reply.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // jeromq 0.5.4 can lose a pipe while a peer leaves and then never ends the context:
        // it ends on its own thread, waited for at most two seconds.
        Thread end = new Thread(zmq::close, "im-standin-zmq-end");
        end.setDaemon(true);
        end.start();
        try {
            end.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public List<Published> getPublished() {
        return published;
    }

    public List<String> getRequests() {
        return requests;
    }

    /** Delivers a message to every client subscribed to the topic, as the server would. */
    public void publish(String topic, String payload) {
        Set<Client> clients = subscribers.get(topic);
        if (clients == null) {
            return;
        }
        for (Client c : clients) {
            c.send(topic, payload);
        }
    }

    /** Whether some client has subscribed to the topic. */
    public boolean hasSubscriber(String topic) {
        Set<Client> clients = subscribers.get(topic);
        return clients != null && !clients.isEmpty();
    }

    private String answer(String request) {
        com.google.gson.JsonObject req = new com.google.gson.JsonParser().parse(request).getAsJsonObject();
        String action = req.has("action") ? req.get("action").getAsString() : "";
        com.google.gson.JsonObject out = new com.google.gson.JsonObject();
        if ("send".equals(action) || "req".equals(action) || "req_more".equals(action)) {
            out.add("groupid", req.get("groupid"));
            out.add("topicid", req.get("topicid"));
        }
        if ("send".equals(action)) {
            out.add("uniqueid", req.get("uniqueid"));
            out.addProperty("msgid", nextMsgId.getAndIncrement());
        } else if ("req".equals(action) || "req_more".equals(action)) {
            out.add("list", new com.google.gson.JsonArray());
        }
        return out.toString();
    }

    /** One MQTT connection. */
    private class Client implements Runnable {
        private final Socket socket;
        private final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int header = in.read();
                    if (header < 0) {
                        break;
                    }
                    byte[] body = new byte[remainingLength(in)];
                    in.readFully(body);
                    if (!handle(header, body)) {
                        break;
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        private boolean handle(int header, byte[] body) throws IOException {
            int type = header >> 4;
            switch (type) {
                case 1: // CONNECT
                    // Every CONNECT is accepted with return code 0 and no session present, with no
                    // credential check, where an MQTT broker may refuse a connection.
                    write(new byte[]{0x20, 2, 0, 0});
                    return true;
                case 3: { // PUBLISH
                    int qos = (header >> 1) & 3;
                    int topicLen = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                    String topic = new String(body, 2, topicLen, StandardCharsets.UTF_8);
                    int pos = 2 + topicLen;
                    if (qos > 0) {
                        write(new byte[]{0x40, 2, body[pos], body[pos + 1]});
                        pos += 2;
                    }
                    String payload = new String(body, pos, body.length - pos, StandardCharsets.UTF_8);
                    published.add(new Published(topic, payload));
                    // The retain flag is ignored: no retained message is kept for later
                    // subscribers, unlike an MQTT broker.
                    publish(topic, payload);
                    return true;
                }
                case 8: // SUBSCRIBE
                case 10: { // UNSUBSCRIBE
                    int pos = 2;
                    ByteArrayOutputStream granted = new ByteArrayOutputStream();
                    while (pos < body.length) {
                        int len = ((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff);
                        String topic = new String(body, pos + 2, len, StandardCharsets.UTF_8);
                        pos += 2 + len;
                        if (type == 8) {
                            pos++;
                            // Each filter is granted QoS 0 whatever was asked, and is stored as an
                            // exact topic, so + and # match only themselves, unlike MQTT
                            // wildcards.
                            granted.write(0);
                            Set<Client> set = subscribers.get(topic);
                            if (set == null) {
                                set = new CopyOnWriteArraySet<>();
                                subscribers.put(topic, set);
                            }
                            set.add(this);
                        } else if (subscribers.get(topic) != null) {
                            subscribers.get(topic).remove(this);
                        }
                    }
                    byte[] g = granted.toByteArray();
                    byte[] ack = new byte[4 + g.length];
                    ack[0] = (byte) (type == 8 ? 0x90 : 0xB0);
                    ack[1] = (byte) (2 + g.length);
                    ack[2] = body[0];
                    ack[3] = body[1];
                    System.arraycopy(g, 0, ack, 4, g.length);
                    write(ack);
                    return true;
                }
                case 12: // PINGREQ
                    write(new byte[]{(byte) 0xD0, 0});
                    return true;
                case 14: // DISCONNECT
                    return false;
                default:
                    return true;
            }
        }

        void send(String topic, String payload) {
            byte[] t = topic.getBytes(StandardCharsets.UTF_8);
            byte[] p = payload.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Messages are forwarded at QoS 0 with no packet id, whatever QoS they were published
            // with.
            buf.write(0x30);
            int len = 2 + t.length + p.length;
            do {
                int b = len % 128;
                len /= 128;
                buf.write(len > 0 ? b | 0x80 : b);
            } while (len > 0);
            buf.write(t.length >> 8);
            buf.write(t.length & 0xff);
            buf.write(t, 0, t.length);
            buf.write(p, 0, p.length);
            try {
                write(buf.toByteArray());
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        void close() {
            for (Set<Client> set : subscribers.values()) {
                set.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private int remainingLength(DataInputStream in) throws IOException {
            int value = 0;
            int multiplier = 1;
            int b;
            do {
                b = in.readUnsignedByte();
                value += (b & 127) * multiplier;
                multiplier *= 128;
            } while ((b & 128) != 0);
            return value;
        }
    }
}
