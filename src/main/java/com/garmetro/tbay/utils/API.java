/*
 * Sends every call through one shared OkHttpClient with 15-second connect and read timeouts. post
 * and postV2 queue the request built by request(). OkHttp answers on its own thread, where the
 * body is read and logged through _APITransfer before the callbacks are handed to the main
 * Handler. syncPost and syncPostImage instead block the calling thread.
 */
package com.garmetro.tbay.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay._APITransfer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend's API: each call posts the form fields "code" and "json" (the parameters plus the stored
 * session token) to Env.api, or to the address the system property tbay.api names. Callbacks run on the
 * main thread.
 */
public class API {
    public interface WhenDone {
        void onSuccess(String response);

        /**
         * Empty by default, so a caller that overrides only onSuccess silently ignores HTTP errors
         * and network failures.
         */
        default void onError(String response) {
        }

        /** After onSuccess or onError; false when no answer came. */
        default void onFinish(boolean finish) {
        }
    }

    private static final API instance = new API();
    /**
     * Tied to the main looper, so anything posted to it runs on the UI thread whatever thread
     * OkHttp answered on.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static API getInstance() {
        return instance;
    }

    public static String base() {
        return System.getProperty("tbay.api", Env.api);
    }

    public static void post(int code, Map<String, String> params) {
        post(code, params, null);
    }

    public static void post(int code, Map<String, String> params, WhenDone cb) {
        // The int code goes out as its decimal text, so 806206 becomes "806206".
        instance.enqueue(String.valueOf(code), params, cb);
    }

    public static void postV2(Map<String, java.util.List<String>> params, String code, WhenDone cb) {
        instance.enqueue(code, params, cb);
    }

    /** Blocking; for worker threads. Null when no answer came. */
    public String syncPost(Map<String, String> params, String code) {
        try (Response response = client.newCall(request(code, params)).execute()) {
            // Try-with-resources closes the response after its body is read; an error status still
            // returns its body, and only an IOException gives null.
            String body = response.body().string();
            _APITransfer.INSTANCE.logResponse(code, asMap(params), body);
            return body;
        } catch (IOException e) {
            return null;
        }
    }

    /** Uploads a picture; the answer's data.fileName names it. */
    public String syncPostImage(File file) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // The upload goes to base() plus "/upload" and carries no code field or token.
        Request request = new Request.Builder().url(base() + "/upload").post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    private void enqueue(String code, Map<String, ?> params, WhenDone cb) {
        client.newCall(request(code, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (cb != null) {
                    main.post(() -> {
                        cb.onError(e.getMessage());
                        cb.onFinish(false);
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read here on OkHttp's thread so the main thread gets a finished string; the call
                // is logged even when cb is null.
                String body = response.body().string();
                _APITransfer.INSTANCE.logResponse(code, asMap(params), body);
                if (cb == null) {
                    return;
                }
                main.post(() -> {
                    // Any status outside 200–299 goes to onError with the body, and onFinish(true)
                    // follows either way because an answer arrived.
                    if (response.isSuccessful()) {
                        cb.onSuccess(body);
                    } else {
                        cb.onError(body);
                    }
                    cb.onFinish(true);
                });
            }
        });
    }

    private static Request request(String code, Map<String, ?> params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            // Caller parameters go in first, so a "token" entry of their own is replaced whenever
            // a stored token exists.
            json.putAll(params);
        }
        String token = State.getString("USERTOKENKEY");
        if (token != null) {
            json.put("token", token);
        }
        RequestBody form = new FormBody.Builder().add("code", code).add("json", json.toJSONString()).build();
        return new Request.Builder().url(base()).post(form).build();
    }

    private static Map<String, Object> asMap(Map<String, ?> params) {
        return params == null ? null : new HashMap<>(params);
    }
}
