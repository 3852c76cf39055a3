// Stand-in for hongyangAndroid's okhttputils (not served by any registry): only the members this app calls.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

/** Holds the one OkHttpClient the app configures at start. */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            if (instance == null) instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
