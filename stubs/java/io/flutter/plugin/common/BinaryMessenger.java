// Stand-in for Flutter's BinaryMessenger (the Flutter engine can't run here): messages are kept as MethodCalls.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The link between the app and the (absent) Dart side: records every call the app sends to Dart and
 * hands calls from Dart to the handler set on their channel.
 */
public class BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<MethodCall> sent = new ArrayList<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    synchronized void sendToDart(String channel, MethodCall call) {
        sent.add(call);
    }

    /** The calls sent to Dart so far, oldest first. */
    public synchronized List<MethodCall> getSentCalls() {
        return new ArrayList<>(sent);
    }

    /** What the Dart side would do: calls the channel's handler (on the caller's thread, the main one). */
    public void invokeFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) throw new IllegalStateException("no handler on channel " + channel);
        handler.onMethodCall(call, result);
    }
}
