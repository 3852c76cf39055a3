// Stand-in for the Tencent IM service (can't be had): the relay that the IM SDK stand-in
// (stubs/java/com/tencent/imsdk/v2) talks to, mounted on the backend stand-in's HttpServer under /im.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Issues user sigs and keeps, in memory, each user's session, conversations (unread count, last message, custom
 * data), the history of every conversation, the groups, and the events a logged-in user has not fetched yet, which
 * the client long-polls. Every request is a POST of JSON to /im/<name>, answered {"code":0,...} or
 * {"code":N,"desc":...}. Messages are JSON: msgID, seq, sender, receiver or groupID, timestamp (s), elemType
 * (1 text, 2 custom, 3 image, 6 file) with text / data / images [{url,width,height}] / file {url,name,size},
 * and optionally cloudCustomData and faceUrl.
 */
public class ImRelay {
    private static final long POLL_MS = 20000;
    private static final int ERR_ARGS = 6017;
    private static final int ERR_NOT_LOGGED_IN = 6014;
    private static final int ERR_KICKED = 6208;
    private static final int ERR_NO_GROUP = 10010;
    private static final int ERR_SIG = 70001;

    /**
     * All state in these maps, message history included, is held only in memory and is lost when
     * the process ends, whereas the IM service keeps conversations and history on its own servers.
     */
    private final Map<String, String> sigs = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();           // session → user
    private final Map<String, String> current = new HashMap<>();            // user → newest session
    private final Map<String, List<JSONObject>> queues = new HashMap<>();   // user → events not fetched
    private final Map<String, List<JSONObject>> history = new HashMap<>();  // conversation key → messages, oldest first
    private final Map<String, Map<String, JSONObject>> convs = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final List<byte[]> files = new ArrayList<>();
    private long seq;

    /** A refused request: answered with its code and desc. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public ImRelay(HttpServer server) {
        // Each waiting poll holds a handler thread, so the server needs a pool unless its owner gave it one.
        if (server.getExecutor() == null) {
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "im-relay");
                thread.setDaemon(true);
                return thread;
            }));
        }
        server.createContext("/im/", this::handle);
    }

    /** The sig that lets userId log in (805087 hands it out). */
    public synchronized String issueSig(String userId) {
        // The sig here is a random UUID kept in memory, and each later call for the same userId
        // returns it unchanged. The IM service's real user sig is instead signed with the app's
        // secret key and carries an expiry time. Login here only compares the sig for equality, so
        // a sig issued by this relay never expires.
        return sigs.computeIfAbsent(userId, k -> UUID.randomUUID().toString());
    }

    /** Sends message as fromUserId to toUserId, or to the members of groupId; elemType defaults to text. */
    public JSONObject send(String fromUserId, String toUserId, String groupId, JSONObject message) {
        return deliver(fromUserId, toUserId, groupId, message, false);
    }

    public JSONObject sendText(String fromUserId, String toUserId, String groupId, String text) {
        JSONObject message = new JSONObject();
        message.put("text", text);
        return send(fromUserId, toUserId, groupId, message);
    }

    /** Makes the group, or adds members to it. */
    public synchronized void createGroup(String groupId, List<String> members) {
        groups.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).addAll(members);
    }

    /** userId's messages of conversationID ("c2c_<peer>" or "group_<id>"), newest first, older than beforeSeq if > 0. */
    public synchronized List<JSONObject> history(String userId, String conversationID, int count, long beforeSeq) {
        String key;
        if (conversationID.startsWith("c2c_")) {
            key = pair(userId, conversationID.substring(4));
        } else if (conversationID.startsWith("group_")) {
            key = conversationID;
        } else {
            throw new Refused(ERR_ARGS, "bad conversationID " + conversationID);
        }
        List<JSONObject> all = history.getOrDefault(key, Collections.emptyList());
        List<JSONObject> page = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            if (beforeSeq <= 0 || all.get(i).getLongValue("seq") < beforeSeq) {
                page.add(all.get(i));
            }
        }
        return page;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/im/".length());
        JSONObject answer;
        try {
            byte[] in = readAll(exchange.getRequestBody());
            if (path.startsWith("file/")) {
                serveFile(exchange, path.substring(5));
                return;
            }
            answer = path.equals("file") ? upload(in, exchange.getRequestHeaders().getFirst("Host"))
                    : answer(path, JSON.parseObject(new String(in, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            answer = new JSONObject();
            answer.put("code", e instanceof Refused ? ((Refused) e).code : ERR_ARGS);
            answer.put("desc", String.valueOf(e.getMessage()));
        } catch (InterruptedException e) {
            exchange.close();
            return;
        }
        // A message is both an event and a conversation's last one: written out in full each time, not as "$ref".
        byte[] out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, JSONObject body) throws InterruptedException {
        if (body == null) {
            throw new Refused(ERR_ARGS, "no JSON body");
        }
        String session = body.getString("session");
        if (path.equals("login")) {
            return login(body.getString("userID"), body.getString("userSig"));
        }
        if (path.equals("poll")) {
            return poll(session);
        }
        String me = me(session);
        switch (path) {
            case "logout":
                return logout(me, session);
            case "send":
                return ok().fluentPut("msg", deliver(me, body.getString("receiver"), body.getString("groupID"),
                        body.getJSONObject("msg"), body.getBooleanValue("onlineUserOnly")));
            case "history":
                return ok().fluentPut("msgs", history(me, body.getString("conversationID"),
                        body.getIntValue("count"), body.getLongValue("before")));
            case "convs":
                return ok().fluentPut("convs", conversations(me, body.getIntValue("nextSeq"), body.getIntValue("count")));
            case "read":
                return read(me, body.getString("conversationID"));
            case "customData":
                return customData(me, body.getJSONArray("conversationIDs"), body.getString("customData"));
            case "members":
                return members(body.getString("groupID"));
            default:
                throw new Refused(ERR_ARGS, "unknown request " + path);
        }
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        return answer;
    }

    private synchronized JSONObject login(String user, String sig) {
        if (user == null || sig == null || !sig.equals(sigs.get(user))) {
            throw new Refused(ERR_SIG, "userSig is not valid for " + user);
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        current.put(user, session);
        queues.put(user, new ArrayList<>());
        notifyAll(); // an earlier session's poll answers "kicked"
        return ok().fluentPut("session", session);
    }

    private synchronized String me(String session) {
        String user = session == null ? null : sessions.get(session);
        if (user == null) {
            throw new Refused(ERR_NOT_LOGGED_IN, "not logged in");
        }
        if (!session.equals(current.get(user))) {
            sessions.remove(session);
            throw new Refused(ERR_KICKED, user + " logged in elsewhere");
        }
        return user;
    }

    private synchronized JSONObject logout(String user, String session) {
        sessions.remove(session);
        current.remove(user);
        queues.remove(user);
        notifyAll();
        return ok();
    }

    /** Answers the session's unfetched events at once, or as soon as one comes, or empty after POLL_MS. */
    private synchronized JSONObject poll(String session) throws InterruptedException {
        long end = System.currentTimeMillis() + POLL_MS;
        while (true) {
            List<JSONObject> queue = queues.get(me(session));
            long left = end - System.currentTimeMillis();
            if (!queue.isEmpty() || left <= 0) {
                JSONArray events = new JSONArray(new ArrayList<>(queue));
                queue.clear();
                return ok().fluentPut("events", events);
            }
            wait(left);
        }
    }

    /**
     * Stores the message in the conversation's history and each member's conversation (the receivers' unread count
     * goes up) and queues it for the receivers, never for the sender. onlineOnly: queued for the receivers logged in
     * now, stored nowhere.
     */
    private synchronized JSONObject deliver(String from, String to, String groupId, JSONObject message,
                                            boolean onlineOnly) {
        Collection<String> members;
        if (from == null) {
            throw new Refused(ERR_ARGS, "no sender");
        } else if (groupId != null) {
            members = groups.get(groupId);
            if (members == null) {
                throw new Refused(ERR_NO_GROUP, "no group " + groupId);
            }
        } else if (to != null) {
            members = new LinkedHashSet<>(Arrays.asList(from, to));
        } else {
            throw new Refused(ERR_ARGS, "no receiver");
        }
        JSONObject m = new JSONObject(message == null ? new LinkedHashMap<>() : new LinkedHashMap<>(message));
        m.put("seq", ++seq);
        m.putIfAbsent("msgID", "relay-" + seq);
        m.putIfAbsent("elemType", 1);
        m.put("sender", from);
        m.put("receiver", groupId == null ? to : null);
        m.put("groupID", groupId);
        m.put("timestamp", System.currentTimeMillis() / 1000);
        if (!onlineOnly) {
            history.computeIfAbsent(groupId != null ? "group_" + groupId : pair(from, to), k -> new ArrayList<>()).add(m);
        }
        for (String user : members) {
            boolean receiver = !user.equals(from);
            if (receiver) {
                push(user, new JSONObject().fluentPut("msg", m));
            }
            if (onlineOnly) {
                continue;
            }
            String id = groupId != null ? "group_" + groupId : "c2c_" + (receiver ? from : to);
            boolean isNew = !convsOf(user).containsKey(id);
            JSONObject conv = conversation(user, id);
            conv.put("lastMessage", m);
            if (receiver) {
                conv.put("unreadCount", conv.getIntValue("unreadCount") + 1);
            }
            changed(user, conv, isNew);
        }
        notifyAll();
        return m;
    }

    private void push(String user, JSONObject event) {
        List<JSONObject> queue = queues.get(user);
        if (queue != null) {
            queue.add(event);
        }
    }

    private void changed(String user, JSONObject conv, boolean isNew) {
        push(user, new JSONObject().fluentPut("conv", new JSONObject(new LinkedHashMap<>(conv))).fluentPut("isNew", isNew));
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private Map<String, JSONObject> convsOf(String user) {
        return convs.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private JSONObject conversation(String user, String id) {
        return convsOf(user).computeIfAbsent(id, k -> {
            boolean group = id.startsWith("group_");
            if (!group && !id.startsWith("c2c_")) {
                throw new Refused(ERR_ARGS, "bad conversationID " + id);
            }
            String peer = id.substring(id.indexOf('_') + 1);
            JSONObject conv = new JSONObject();
            conv.put("conversationID", id);
            conv.put("type", group ? 2 : 1);
            conv.put(group ? "groupID" : "userID", peer);
            conv.put("showName", peer);
            conv.put("unreadCount", 0);
            return conv;
        });
    }

    /** Newest last message first; those without a message last. */
    private synchronized List<JSONObject> conversations(String user, int from, int count) {
        List<JSONObject> list = new ArrayList<>(convsOf(user).values());
        list.sort((a, b) -> Long.compare(seqOf(b), seqOf(a)));
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + count, list.size())));
    }

    private static long seqOf(JSONObject conv) {
        JSONObject last = conv.getJSONObject("lastMessage");
        return last == null ? 0 : last.getLongValue("seq");
    }

    private synchronized JSONObject read(String user, String id) {
        JSONObject conv = convsOf(user).get(id);
        if (conv != null && conv.getIntValue("unreadCount") != 0) {
            conv.put("unreadCount", 0);
            changed(user, conv, false);
            notifyAll();
        }
        return ok();
    }

    private synchronized JSONObject customData(String user, JSONArray ids, String data) {
        if (ids == null) {
            throw new Refused(ERR_ARGS, "no conversationIDs");
        }
        for (int i = 0; i < ids.size(); i++) {
            boolean isNew = !convsOf(user).containsKey(ids.getString(i));
            JSONObject conv = conversation(user, ids.getString(i));
            conv.put("customData", data);
            changed(user, conv, isNew);
        }
        notifyAll();
        return ok();
    }

    private synchronized JSONObject members(String groupId) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            throw new Refused(ERR_NO_GROUP, "no group " + groupId);
        }
        return ok().fluentPut("members", new ArrayList<>(members));
    }

    private synchronized JSONObject upload(byte[] bytes, String host) {
        files.add(bytes);
        return ok().fluentPut("url", "http://" + host + "/im/file/" + (files.size() - 1));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            int index = name.matches("\\d+") ? Integer.parseInt(name) : -1;
            bytes = index >= 0 && index < files.size() ? files.get(index) : null;
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
