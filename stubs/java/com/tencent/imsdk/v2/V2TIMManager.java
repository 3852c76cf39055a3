// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2, not served by any registry): only the members this app
// calls. A small working IM client of the backend stand-in's relay (stubs/server/stubserver/ImRelay.java): the Java
// system property tbay.api (e.g. http://127.0.0.1:PORT/api) points it at the backend stand-in, whose relay answers
// on the same host and port under /im. Requests run on a worker thread, new messages and conversation changes
// arrive by long-polling on another; every callback and listener is called on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class V2TIMManager {
    static final int ERR_NETWORK = 6012;
    static final int ERR_FILE = 6017;
    static final int ERR_KICKED = 6208;

    interface Reply {
        void on(JSONObject answer);
    }

    interface Fail {
        void on(int code, String desc);
    }

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> daemon(r, "im-worker"));
    private final List<V2TIMSimpleMsgListener> simpleListeners = new CopyOnWriteArrayList<>();
    private V2TIMSDKListener sdkListener;
    private volatile String session;
    private volatile String loginUser = "";

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    /** Starts afresh: forgets the login and the listeners of an earlier start. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        // In this stub context, sdkAppID and config are never read, while the Tencent SDK binds
        // itself to the app named by sdkAppID and applies the config's log level.
        session = null;
        loginUser = "";
        simpleListeners.clear();
        messageManager.advancedListeners.clear();
        conversationManager.listener = null;
        sdkListener = listener;
        return true;
    }

    /** The relay checks the sig it issued for this user; a later login of the same user elsewhere kicks this one. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkListener != null) {
            sdkListener.onConnecting();
        }
        JSONObject body = new JSONObject();
        body.put("userID", userID);
        body.put("userSig", userSig);
        request("login", body, null, answer -> {
            String s = answer.getString("session");
            session = s;
            loginUser = userID;
            poll(s);
            if (sdkListener != null) {
                sdkListener.onConnectSuccess();
            }
            callback.onSuccess();
        }, callback::onError);
    }

    /** Logging out when not logged in succeeds too. */
    public void logout(V2TIMCallback callback) {
        String s = session;
        session = null;
        loginUser = "";
        if (s == null) {
            main.post(callback::onSuccess);
            return;
        }
        JSONObject body = new JSONObject();
        body.put("session", s);
        request("logout", body, null, answer -> callback.onSuccess(), callback::onError);
    }

    /** Empty when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = V2TIMMessage.text(text);
        messageManager.send(message, userID, null, false, callback);
        return message.getMsgID();
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        // In this stub priority is ignored, whereas the Tencent SDK uses it to decide which group
        // messages go through first when a group is busy.
        V2TIMMessage message = V2TIMMessage.text(text);
        messageManager.send(message, null, groupID, false, callback);
        return message.getMsgID();
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (!simpleListeners.contains(listener)) {
            simpleListeners.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.remove(listener);
    }

    static void runOnMain(Runnable r) {
        main.post(r);
    }

    /**
     * Posts body (with the session) to the relay's path on the worker thread and answers on the main thread. An
     * image file named by upload is first stored on the relay and becomes the images of body's "msg".
     */
    void request(String path, JSONObject body, String upload, Reply ok, Fail fail) {
        if (!body.containsKey("session")) {
            body.put("session", session);
        }
        worker.execute(() -> {
            if (upload != null) {
                try {
                    body.getJSONObject("msg").put("images", uploadImage(upload));
                } catch (IOException e) {
                    main.post(() -> fail.on(ERR_FILE, "image not sent: " + e.getMessage()));
                    return;
                }
            }
            try {
                JSONObject answer = call(path, body.toJSONString().getBytes(StandardCharsets.UTF_8), 15000);
                int code = answer.getIntValue("code");
                main.post(() -> {
                    if (code == 0) {
                        ok.on(answer);
                    } else {
                        fail.on(code, answer.getString("desc"));
                    }
                });
            } catch (IOException e) {
                main.post(() -> fail.on(ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }

    /** The original, large and thumbnail entries all name the one copy on the relay. */
    private static JSONArray uploadImage(String path) throws IOException {
        if (path == null) {
            throw new IOException("no file");
        }
        byte[] bytes;
        try (InputStream in = new FileInputStream(path)) {
            bytes = readAll(in);
        }
        String url = call("file", bytes, 15000).getString("url");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        JSONArray images = new JSONArray();
        // In this stub the three entries share one url and the original's size, unlike the Tencent
        // SDK, whose large and thumbnail entries are scaled-down copies with their own sizes.
        for (int type = 0; type < 3; type++) {
            JSONObject image = new JSONObject();
            image.put("url", url);
            image.put("width", Math.max(bounds.outWidth, 0));
            image.put("height", Math.max(bounds.outHeight, 0));
            images.add(image);
        }
        return images;
    }

    /** Waits for events of session s until it ends: logout, another login, or the relay refusing it. */
    private void poll(String s) {
        JSONObject body = new JSONObject();
        body.put("session", s);
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        daemon(() -> {
            while (s.equals(session)) {
                try {
                    JSONObject answer = call("poll", bytes, 60000);
                    int code = answer.getIntValue("code");
                    main.post(() -> {
                        if (!s.equals(session)) {
                            return;
                        }
                        if (code == 0) {
                            dispatch(answer.getJSONArray("events"));
                            return;
                        }
                        session = null;
                        loginUser = "";
                        if (sdkListener == null) {
                            return;
                        }
                        if (code == ERR_KICKED) {
                            sdkListener.onKickedOffline();
                        } else {
                            sdkListener.onConnectFailed(code, answer.getString("desc"));
                        }
                    });
                    if (code != 0) {
                        return;
                    }
                } catch (IOException e) {
                    main.post(() -> {
                        if (s.equals(session) && sdkListener != null) {
                            sdkListener.onConnectFailed(ERR_NETWORK, String.valueOf(e.getMessage()));
                        }
                    });
                    SystemClock.sleep(2000);
                }
            }
        }, "im-poll").start();
    }

    private void dispatch(JSONArray events) {
        for (int i = 0; i < events.size(); i++) {
            JSONObject event = events.getJSONObject(i);
            JSONObject conv = event.getJSONObject("conv");
            if (conv != null) {
                conversationManager.changed(new V2TIMConversation(conv, loginUser), event.getBooleanValue("isNew"));
                continue;
            }
            V2TIMMessage msg = new V2TIMMessage(event.getJSONObject("msg"), loginUser);
            messageManager.received(msg);
            if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                continue;
            }
            String text = msg.getTextElem().getText();
            for (V2TIMSimpleMsgListener listener : simpleListeners) {
                if (msg.getGroupID() == null) {
                    listener.onRecvC2CTextMessage(msg.getMsgID(), new V2TIMUserInfo(msg.getSender()), text);
                } else {
                    listener.onRecvGroupTextMessage(msg.getMsgID(), msg.getGroupID(),
                            new V2TIMGroupMemberInfo(msg.getSender()), text);
                }
            }
        }
    }

    /** One blocking POST to the relay; answers its JSON. */
    private static JSONObject call(String path, byte[] body, int timeoutMs) throws IOException {
        String api = System.getProperty("tbay.api");
        if (api == null) {
            throw new IOException("no IM relay: the system property tbay.api is not set");
        }
        URI uri = URI.create(api);
        URL url = new URL(uri.getScheme() + "://" + uri.getRawAuthority() + "/im/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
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

    private static Thread daemon(Runnable r, String name) {
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        return thread;
    }
}
