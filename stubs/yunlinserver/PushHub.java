/*
 * Part of the server stand-in: the push hub that the app's SignalR client (signalr4j, protocol
 * 1.3) connects to, on its own port. It speaks that protocol for what the app uses: negotiate
 * (HTTP), connect with the WebSocket transport (the transport that signalr4j tries first, and the
 * only one it can fall back from), hub invocations of "ack" over the socket, and abort. Messages
 * go once to every connected link of a user, as the hub "push" calling "Message"; a message not
 * yet acknowledged is sent again when the user's next link connects.
 */
package yunlinserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class PushHub {
    private static final String CLOSE = "";
    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static class Link {
        final String token = UUID.randomUUID().toString();
        final String id = UUID.randomUUID().toString();
        final String uid;
        final BlockingQueue<String> outbox = new LinkedBlockingQueue<>();
        volatile boolean open = true;
        /** Set when the socket connects: only then does the link get messages. */
        volatile boolean connected;

        Link(String uid) {
            this.uid = uid;
        }
    }

    private final ServerSocket socket;
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    /** Messages per user id that the app has not acknowledged yet, by message id. */
    private final Map<String, Map<String, Map<String, Object>>> unacked = new ConcurrentHashMap<>();
    private final List<String> acks = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> made = new ConcurrentHashMap<>();
    private int messageId;

    PushHub(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread serve = new Thread(() -> serve(client), "push-hub-client");
                    serve.setDaemon(true);
                    serve.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-hub");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        for (Link link : links.values()) {
            close(link);
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Sends a message to the user: the hub "push" calls "Message" with it on each connection. */
    synchronized void push(String uid, Map<String, Object> message) {
        unacked.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(String.valueOf(message.get("id")), message);
        for (Link link : links.values()) {
            if (link.open && link.connected && uid.equals(link.uid)) {
                link.outbox.add(frame(message));
            }
        }
    }

    List<String> acks() {
        return acks;
    }

    /** How many connections a user has connected now. */
    int openLinks(String uid) {
        int n = 0;
        for (Link link : links.values()) {
            if (link.open && link.connected && uid.equals(link.uid)) {
                n++;
            }
        }
        return n;
    }

    /** How many connections a user has negotiated so far. */
    int linksMade(String uid) {
        return made.getOrDefault(uid, 0);
    }

    private void close(Link link) {
        link.open = false;
        link.outbox.add(CLOSE);
        links.remove(link.token);
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = line(in);
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = new byte[length];
            in.readFully(body);
            URI uri = URI.create(requestLine.split(" ")[1]);
            String path = uri.getPath();
            String command = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = YunlinServer.query(uri.getRawQuery());
            if (command.equals("negotiate")) {
                Link link = new Link(query.get("uid"));
                links.put(link.token, link);
                made.merge(String.valueOf(link.uid), 1, Integer::sum);
                // The negotiate reply of a SignalR server also carries ConnectionTimeout,
                // TransportConnectTimeout and LongPollDelay, which this stub leaves out.
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("Url", path.substring(0, path.length() - "/negotiate".length()));
                reply.put("ConnectionToken", link.token);
                reply.put("ConnectionId", link.id);
                reply.put("KeepAliveTimeout", 20.0);
                reply.put("DisconnectTimeout", 30.0);
                reply.put("TryWebSockets", true);
                reply.put("ProtocolVersion", "1.3");
                http(out, 200, YunlinServer.GSON.toJson(reply));
                return;
            }
            Link link = links.get(String.valueOf(query.get("connectionToken")));
            if (link == null) {
                http(out, 400, "unknown connection");
            } else if (command.equals("abort")) {
                close(link);
                http(out, 200, "");
            } else if ((command.equals("connect") || command.equals("reconnect"))
                    && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                websocket(in, out, headers.get("sec-websocket-key"), link);
            } else {
                // A SignalR server also serves server-sent events and long polling; this stub
                // refuses them with 400.
                http(out, 400, "transport not supported");
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private void websocket(DataInputStream in, OutputStream out, String key, Link link) throws Exception {
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        synchronized (this) {
            Map<String, Map<String, Object>> pending = unacked.get(link.uid);
            if (pending != null) {
                for (Map<String, Object> message : new ArrayList<>(pending.values())) {
                    link.outbox.add(frame(message));
                }
            }
            link.connected = true;
        }
        Thread writer = new Thread(() -> {
            try {
                while (link.open) {
                    String data = link.outbox.poll(5, TimeUnit.SECONDS);
                    if (data == CLOSE) {
                        break;
                    }
                    send(out, 1, (data == null ? "{}" : data).getBytes(StandardCharsets.UTF_8));
                }
                send(out, 8, new byte[0]);
            } catch (Exception ignored) {
                // the socket closed
            }
        }, "push-hub-writer");
        writer.setDaemon(true);
        writer.start();
        try {
            while (link.open) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long length = b1 & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                // The WebSocket protocol has the server close on an unmasked client frame; this
                // stub accepts one and reads it as is.
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                // Continuation frames (opcode 0) of a fragmented message are dropped here, though
                // the WebSocket protocol lets a client send them.
                int opcode = b0 & 0x0F;
                if (opcode == 8) {
                    break;
                } else if (opcode == 9) {
                    send(out, 10, payload);
                } else if (opcode == 1) {
                    invoke(link, new String(payload, StandardCharsets.UTF_8));
                }
            }
        } finally {
            close(link);
            writer.join(1000);
        }
    }

    /** A hub invocation from the app: "ack" acknowledges a message; every call gets its result. */
    private void invoke(Link link, String data) {
        JsonObject call = YunlinServer.GSON.fromJson(data, JsonObject.class);
        if (call == null || !call.has("M")) {
            return;
        }
        if ("ack".equalsIgnoreCase(call.get("M").getAsString())) {
            String id = call.getAsJsonArray("A").get(0).getAsString();
            acks.add(id);
            Map<String, Map<String, Object>> pending = unacked.get(link.uid);
            if (pending != null) {
                pending.remove(id);
            }
        }
        link.outbox.add("{\"I\":\"" + call.get("I").getAsString() + "\"}");
    }

    private synchronized String frame(Map<String, Object> message) {
        Map<String, Object> invocation = new LinkedHashMap<>();
        invocation.put("H", "push");
        invocation.put("M", "Message");
        List<Object> args = new ArrayList<>();
        args.add(message);
        invocation.put("A", args);
        List<Object> messages = new ArrayList<>();
        messages.add(invocation);
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("C", "d-" + (++messageId));
        frame.put("M", messages);
        return YunlinServer.GSON.toJson(frame);
    }

    /** One unmasked, unfragmented frame from the server. */
    private static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xFF);
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static void http(OutputStream out, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request") + "\r\n"
                + "Content-Type: application/json;charset=UTF-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }
}
