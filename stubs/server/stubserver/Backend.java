// Stand-in for the app's HTTP backend, which can't be had: one in-memory server (JDK HttpServer + fastjson),
// seeded from seed.json, answering the API codes the app calls, with the IM relay under /im, the picture
// upload under /api/upload and the object storage that the OSS SDK reaches under /oss.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {
    /** One API code's work: returns the answer's data, or throws Fail. */
    public interface Api {
        Object answer(Call call);
    }

    /** A refused request: its errorCode and errorInfo. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String info) {
            super(info);
            this.code = code;
        }

        public Fail(String info) {
            this("1", info);
        }
    }

    /** One request: its code, its parameters and the user its token names (null when none). */
    public class Call {
        public final String code;
        public final JSONObject p;
        public final String userId;

        Call(String code, JSONObject p, String userId) {
            this.code = code;
            this.p = p;
            this.userId = userId;
        }

        public String str(String key) {
            return p.getString(key);
        }

        public String need(String key) {
            String v = p.getString(key);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(key + " is required");
            }
            return v;
        }

        /** The signed-in user; errorCode "4" when the token names none. */
        public JSONObject user() {
            if (userId == null) {
                throw new Fail("4", "Please sign in again");
            }
            return users.get(userId);
        }

        public int page() {
            return p.getIntValue("start") <= 0 ? 1 : p.getIntValue("start");
        }

        public int limit() {
            return p.getIntValue("limit") <= 0 ? 10 : p.getIntValue("limit");
        }
    }

    public final JSONObject seed;
    public final ImRelay im;
    public final SelfTrade selfTrade;
    /** userId → user; every user's fields are the profile 805121 answers, plus loginPwd and tradePwd. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Verification codes "sent", by the e-mail address or mobile number they went to. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Uploaded pictures and stored objects, by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Everything else the API codes store (orders, accounts, feedback, ...), by kind. */
    public final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    private final HttpServer http;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    private Backend(int port) throws IOException {
        seed = seedFile("seed.json");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("userId"), u);
        }
        // The redemption recorder's clip and picture, which each redeemed card's video and snapshot name (CardApis.recorded).
        for (String name : new String[]{"redeemed.mp4", "redeemed.png"}) {
            try (InputStream in = Backend.class.getResourceAsStream(name)) {
                files.put("records/" + name, in.readAllBytes());
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        im = new ImRelay(http);
        http.createContext("/api", this::serve);
        http.createContext("/oss", this::object);
        AccountApis.register(this);
        WalletApis.register(this);
        MineApis.register(this);
        ChatApis.register(this);
        CardApis.register(this);
        OtcApis.register(this);
        selfTrade = SelfTrade.register(this);
        http.start();
    }

    public void stop() {
        selfTrade.shutdown();
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's tbay.api setting takes. */
    public String api() {
        return "http://127.0.0.1:" + port() + "/api";
    }

    public void on(int code, Api api) {
        apis.put(String.valueOf(code), api);
    }

    public List<JSONObject> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    public String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    public String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public void logout(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    /** Dates as the app parses them: "Mar 5, 2023 3:04:05 PM", in the backend's Asia/Shanghai time. */
    public static String date(long millis) {
        return dateFormat().format(new Date(millis));
    }

    static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format;
    }

    /** A page of a list as the app reads it: {list, totalPage, pageNO, totalCount}. */
    public static JSONObject page(List<?> all, Call call) {
        int limit = call.limit();
        int from = Math.min((call.page() - 1) * limit, all.size());
        JSONObject page = new JSONObject();
        page.put("list", new ArrayList<>(all.subList(from, Math.min(from + limit, all.size()))));
        page.put("totalPage", (all.size() + limit - 1) / limit);
        page.put("pageNO", call.page());
        page.put("totalCount", all.size());
        return page;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/upload")) {
            upload(ex);
            return;
        }
        Map<String, String> form = form(new String(read(ex), StandardCharsets.UTF_8));
        String code = form.get("code");
        JSONObject p = form.get("json") == null ? new JSONObject() : JSON.parseObject(form.get("json"));
        String token = p.getString("token");
        String userId = token == null ? null : tokens.get(token);
        JSONObject answer = new JSONObject(true);
        try {
            Api api = apis.get(code);
            if (api == null) {
                throw new Fail("No such API: " + code);
            }
            Object data = api.answer(new Call(code, p, userId));
            answer.put("errorCode", "0");
            answer.put("errorInfo", "");
            answer.put("data", data);
        } catch (Fail f) {
            answer.put("errorCode", f.code);
            answer.put("errorInfo", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.put("errorCode", "1");
            answer.put("errorInfo", String.valueOf(e));
        }
        reply(ex, 200, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** The multipart upload of API.syncPostImage: stores the file part, answers its name. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] body = read(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("name=\"file\"")) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        String name = newId("IMG") + ".png";
        files.put(name, java.util.Arrays.copyOfRange(body, start, end));
        JSONObject data = new JSONObject();
        data.put("fileName", name);
        JSONObject answer = new JSONObject();
        answer.put("errorCode", "0");
        answer.put("errorInfo", "");
        answer.put("data", data);
        reply(ex, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Object storage: PUT stores the object under its path, GET reads it back. */
    private void object(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst("^/oss/+", "");
        if ("PUT".equals(ex.getRequestMethod())) {
            files.put(name, read(ex));
            ex.getResponseHeaders().add("ETag", "\"" + name.hashCode() + "\"");
            reply(ex, 200, new byte[0], "text/plain");
        } else if (files.containsKey(name)) {
            reply(ex, 200, files.get(name), "application/octet-stream");
        } else {
            reply(ex, 404, new byte[0], "text/plain");
        }
    }

    static byte[] read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Another seed file beside this class (each part of the stand-in may keep its own). */
    public static JSONObject seedFile(String name) {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The seed's list under key, as JSON objects. */
    public JSONArray seedList(String key) {
        return seed.getJSONArray(key);
    }

    /** Runs the stand-in alone: java stubserver.Backend [port]. */
    public static void main(String[] args) throws IOException {
        System.out.println("backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).api());
    }
}
