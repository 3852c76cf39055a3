// Part of the backend stand-in: self trade. The queue for the self-trade servers, the redemption of the typed
// card code at the card's issuer (the seed's issued cards), and the websocket (Java-WebSocket's server) that tells
// the app when its turn has come (queueUpSuccess, queueChange) and when a redemption failed (chargeResult).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.CardApis.o;
import static stubserver.CardApis.rows;
import static stubserver.CardApis.seed;

public class SelfTrade extends WebSocketServer {
    private final Backend b;
    private final String secret = UUID.randomUUID().toString();
    private final CountDownLatch started = new CountDownLatch(1);
    private final LinkedList<String> queue = new LinkedList<>();      // users waiting for a server
    private final Set<String> called = new HashSet<>();               // users whose turn has come, no stream yet
    private final Map<String, JSONObject> streams = new HashMap<>();  // streamId → {streamId, userId, redeemCode}
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> unacked = new ConcurrentHashMap<>(); // ackId → {uid, frame} until acked

    private SelfTrade(Backend b) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.b = b;
        setDaemon(true);
        setReuseAddr(true);
    }

    /** Starts the websocket server and registers the self-trade codes. */
    static SelfTrade register(Backend b) {
        SelfTrade st = new SelfTrade(b);
        st.start();
        try {
            st.started.await(); // its port is known only once it listens (a loaded machine may take seconds)
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        b.on(808420, c -> {
            String ts = String.valueOf(System.currentTimeMillis());
            return o("signature", st.sign(c.user().getString("userId"), ts), "timestamp", ts);
        });
        b.on(808421, c -> st.join(c.user().getString("userId")));
        b.on(808423, c -> st.stream(c.user().getString("userId")));
        b.on(808424, c -> {
            st.end(st.session(c).getString("streamId"));
            return null;
        });
        b.on(808425, c -> {
            st.leave(c.user().getString("userId"));
            return null;
        });
        b.on(808422, c -> {
            JSONObject s = st.session(c);
            String code = c.str("redeemCode") == null ? "" : c.str("redeemCode").trim();
            s.put("redeemCode", code);
            if ("3".equals(c.str("type"))) {
                return null;
            }
            if (!"4".equals(c.need("type"))) {
                throw new Backend.Fail("Unknown type " + c.str("type"));
            }
            if (code.isEmpty()) {
                throw new Backend.Fail("Please enter the card code");
            }
            return o("orderCode", st.submit(c.user(), config(c.need("paymentType"), null), code).getString("code"));
        });
        b.on(808443, c -> {
            List<Object> rates = new ArrayList<>();
            rows(seed.getJSONObject("selfTrade").getJSONArray("types"), t -> t.getString("giftcardType").equals(c.need("paymentCode")))
                    .forEach(t -> rates.addAll(t.getJSONArray("providers")));
            return rates;
        });
        b.on(808442, c -> {
            JSONObject t;
            try {
                t = config(c.need("paymentCode"), c.str("currency"));
            } catch (Backend.Fail none) {
                return null;
            }
            String cur = CardApis.currencyOf(b, c);
            List<JSONObject> done = rows(b.table("cardOrders"), x -> "1".equals(x.getString("chargeType"))
                    && x.getString("giftcardType").equals(t.getString("giftcardType")) && CardApis.DONE.contains(x.getString("status")));
            double best = 0;
            for (JSONObject p : rows(t.getJSONArray("providers"), p -> true)) {
                for (JSONObject r : rows(p.getJSONArray("rateList"), r -> true)) {
                    best = Math.max(best, r.getDoubleValue("rate"));
                }
            }
            return o("giftcardType", t.get("giftcardType"), "turnover", String.valueOf(t.getIntValue("turnover") + done.size()),
                    "goodsComments", String.valueOf(rows(b.table("comments"), k -> "2".equals(k.getString("starLevel"))
                            && done.stream().anyMatch(x -> x.getString("code").equals(k.getString("object")))).size()),
                    "defaultCurrencySymbol", CardApis.currency(b, cur).get("symbol"), "rate", CardApis.money(best * AccountApis.rate(b, cur)),
                    "speed", t.getString("speed"));
        });
        b.on(806128, c -> {
            JSONObject order = CardApis.myOrder(b, c, "cardOrders", c.need("orderCode"));
            List<String> images = Arrays.asList(c.need("cardImg").split("\\|\\|"));
            for (String name : images) {
                if (!b.files.containsKey(name)) {
                    throw new Backend.Fail("The picture " + name + " was not uploaded");
                }
            }
            synchronized (order) {
                if (!"1".equals(order.getString("chargeType")) || !"19".equals(order.getString("status"))
                        || !order.getJSONArray("giftcardOrderDetailsList").getJSONObject(0).getString("goodsCode").equals(c.need("code"))) {
                    throw new Backend.Fail("This order doesn't wait for a card image");
                }
                order.put("cardImg", images);
                CardApis.stamp(order, "20");
                order.put("imageUploadDatetime", Backend.date(System.currentTimeMillis()));
                CardApis.notice(b, order, "Card image uploaded", "The vendor will confirm the card image within 1-3 minutes");
            }
            CardApis.after(() -> CardApis.vendorStep(b, order));
            return null;
        });
        return st;
    }

    /** The websocket address that 630047's app_auto_trade_websocket_url hands out. */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/ws";
    }

    public void shutdown() {
        try {
            stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** 808421: joins the queue; status 1 when a server is the user's now, else the place in the queue. */
    private synchronized JSONObject join(String uid) {
        if (!called.contains(uid) && mine(uid) == null && !queue.contains(uid)) {
            queue.add(uid);
        }
        advance(uid);
        boolean now = called.contains(uid) || mine(uid) != null;
        return outside(o("status", now ? 1 : 0, "position", queue.indexOf(uid) + 1, "queueNum", queue.size()));
    }

    /** 808423: the user's stream on the server that came free for them. */
    private synchronized JSONObject stream(String uid) {
        JSONObject s = mine(uid);
        if (s == null) {
            if (!called.remove(uid)) {
                return o("code", 409, "message", "Please wait for your turn in the queue");
            }
            s = o("streamId", b.newId("ST"), "userId", uid, "redeemCode", "");
            streams.put(s.getString("streamId"), s);
        }
        return outside(o("streamId", s.getString("streamId")));
    }

    private synchronized void end(String streamId) {
        streams.remove(streamId);
        advance(null);
    }

    private synchronized void leave(String uid) {
        queue.remove(uid);
        called.remove(uid);
        advance(null);
    }

    /** The caller's stream named by streamId. */
    private synchronized JSONObject session(Backend.Call c) {
        JSONObject s = streams.get(c.need("streamId"));
        if (s == null || !s.getString("userId").equals(c.user().getString("userId"))) {
            throw new Backend.Fail("The trade session has ended");
        }
        return s;
    }

    private JSONObject mine(String uid) {
        return streams.values().stream().filter(s -> s.getString("userId").equals(uid)).findFirst().orElse(null);
    }

    /** Gives free servers to the head of the queue (telling them, except the asking user), then tells the rest their place. */
    private void advance(String asking) {
        int servers = seed.getJSONObject("selfTrade").getIntValue("servers");
        while (called.size() + streams.size() < servers && !queue.isEmpty()) {
            String next = queue.poll();
            called.add(next);
            if (!next.equals(asking)) {
                push(next, "queueUpSuccess", true, "A self-trade server is ready for you");
            }
        }
        for (int i = 0; i < queue.size(); i++) {
            if (!queue.get(i).equals(asking)) {
                push(queue.get(i), "queueChange", true, (i + 1) + "/" + queue.size());
            }
        }
    }

    /** Creates the self-trade order (status 18, redeeming) and redeems the code at the issuer a moment later. */
    private JSONObject submit(JSONObject u, JSONObject conf, String code) {
        JSONObject type = CardApis.cardType(b, conf.getString("giftcardType"));
        long now = System.currentTimeMillis();
        String orderCode = b.newId("GO");
        List<JSONObject> cards = new ArrayList<>(Arrays.asList(o("orderCode", orderCode, "goodsCode", b.newId("GD"),
                "autoChargeMessage", "Redeeming", "video", "", "snapshot", "")));
        JSONObject order = o("code", orderCode, "userId", u.getString("userId"), "buyUser", conf.getString("userId"), "chargeType", "1",
                "status", "18", "giftcardType", type.get("code"), "paymentName", type.get("nameSimple"), "paymentIcon", type.get("icon"),
                "tradeCoin", "Points", "tradeCurrency", conf.get("currency"), "country", CardApis.currency(b, conf.getString("currency")).get("country"),
                "amount", 0, "discount", 0, "orderOriginAmount", 0, "vipPremiumRate", 0, "vipPremiumAmount", 0, "calculateTotalPrice", 0,
                "raiseTicketRate", 0, "raiseTicketPoints", 0, "coinsToPoints", 0, "realTotalPrice", 0, "tradeMode", "0", "giftcardAttribute", "1",
                "explain", "", "tagNameList", Arrays.asList("Self trade"), "dismissChatGroup", "1", "createDatetime", Backend.date(now),
                "createTime", now, "orderDatetime", Backend.date(now), "cardNumber", code, "cardImg", new ArrayList<>(),
                "giftcardOrderDetailsList", cards, "giftcardArbitrationList", new ArrayList<>());
        b.table("cardOrders").add(order);
        CardApis.after(() -> redeem(order, conf));
        return order;
    }

    /** The issuer's answer: success → status 19 and the "<order>||**||23" IM text; failure → status 22 and chargeResult. */
    private void redeem(JSONObject order, JSONObject conf) {
        synchronized (order) {
            String uid = order.getString("userId"), code = order.getString("cardNumber");
            JSONObject card = CardApis.issued(b, code, conf.getString("giftcardType"), conf.getString("currency"));
            Double rate = null;
            if (card != null) {
                for (JSONObject p : rows(conf.getJSONArray("providers"), p -> true)) {
                    for (JSONObject r : rows(p.getJSONArray("rateList"), r -> r.getIntValue("faceValue") == card.getIntValue("faceValue"))) {
                        rate = rate == null ? r.getDouble("rate") : rate;
                    }
                }
                if (rate == null) {
                    b.table("redeemedCards").removeIf(k -> k.getString("code").equals(card.getString("code")));
                }
            }
            JSONObject detail = order.getJSONArray("giftcardOrderDetailsList").getJSONObject(0);
            if (rate == null) {
                String why = card == null ? "The card code is not valid or was already redeemed"
                        : "Cards of " + card.getString("faceValue") + " " + card.getString("currency") + " are not accepted";
                CardApis.stamp(order, "22");
                detail.put("autoChargeMessage", why);
                push(uid, "chargeResult", false, why);
                return;
            }
            double face = card.getDoubleValue("faceValue");
            long points = Math.round(face * rate * 1e8);
            order.fluentPut("amount", face).fluentPut("discount", rate).fluentPut("orderOriginAmount", points)
                    .fluentPut("calculateTotalPrice", points).fluentPut("realTotalPrice", points);
            CardApis.stamp(order, "19");
            CardApis.recorded(b, order);
            order.put("redeemSuccessDatetime", Backend.date(System.currentTimeMillis()));
            detail.put("autoChargeMessage", "Redeemed " + CardApis.money(face) + " " + card.getString("currency"));
            b.im.sendText(order.getString("buyUser"), uid, null, order.getString("code") + CardApis.SEP + "23");
        }
    }

    /** The self-trade set-up of a card type (and currency, when given). */
    private static JSONObject config(String type, String currency) {
        List<JSONObject> t = rows(seed.getJSONObject("selfTrade").getJSONArray("types"), x -> x.getString("giftcardType").equals(type)
                && (currency == null || currency.equals(x.getString("currency"))));
        if (t.isEmpty()) {
            throw new Backend.Fail("Self trade does not take this card type");
        }
        return t.get(0);
    }

    /** The answer form of the self-trade codes: {code, message, data} with data as JSON text. */
    private static JSONObject outside(JSONObject data) {
        return o("code", 200, "message", "success", "data", data.toJSONString());
    }

    /** The websocket signature 808420 hands out for uid and timestamp. */
    private String sign(String uid, String timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal((uid + ":" + timestamp).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a frame {ackId, event, data{result, message}} to the user, and again on each reconnect until acked. */
    private void push(String uid, String event, boolean result, String message) {
        JSONObject frame = o("ackId", b.newId("ACK"), "event", event, "data", o("result", result, "message", message));
        unacked.put(frame.getString("ackId"), o("uid", uid, "frame", frame.toJSONString()));
        WebSocket ws = sockets.get(uid);
        if (ws != null && ws.isOpen()) {
            ws.send(frame.toJSONString());
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> q = new HashMap<>();
        String query = URI.create(handshake.getResourceDescriptor()).getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String uid = q.get("uid"), ts = q.get("timestamp");
        if (uid == null || ts == null || !b.users.containsKey(uid) || !sign(uid, ts).equals(q.get("signature"))) {
            conn.close(1008, "The signature is not valid");
            return;
        }
        conn.setAttachment(uid);
        sockets.put(uid, conn);
        unacked.values().stream().filter(u -> u.getString("uid").equals(uid)).forEach(u -> conn.send(u.getString("frame")));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject m = JSON.parseObject(message);
        if ("ack".equals(m.getString("event")) && m.getString("ackId") != null) {
            unacked.remove(m.getString("ackId"));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String uid = conn.getAttachment();
        if (uid != null) {
            sockets.remove(uid, conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[backend stand-in] self-trade websocket: " + ex);
        if (conn == null) {
            started.countDown(); // the server could not start: register waits no longer
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
