/*
 * Wraps the Java-WebSocket client with callbacks that only write to the Android log, so subclasses
 * override the ones they need.
 */
package com.garmetro.tbay.utils;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The self-trade queue socket (MainActivity). Subclasses handle the events; this base logs them.
 */
public class JWebSocketClient extends WebSocketClient {

    private static final String TAG = "JWebSocketClient";

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Java-WebSocket calls these on its own thread, so an override that touches views must
        // switch to the main thread first.
        Log.d(TAG, "open " + getURI());
    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, "message " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TAG, "close " + code + " " + reason + " remote:" + remote);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "error", ex);
    }
}
