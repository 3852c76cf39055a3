// Stand-in for Flutter's FlutterView (the Flutter engine can't run here): shows what was asked of the Dart side.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Dart screens aren't here: the view lists the latest arguments of each method the app sent to
 * the engine (e.g. "scene: {scene=couponList}"), most recent last.
 */
public class FlutterView extends TextView {

    private final FlutterEngine engine;

    public FlutterView(Context context, FlutterEngine engine) {
        super(context);
        this.engine = engine;
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        refresh();
    }

    public void refresh() {
        if (engine == null) {
            setText("Flutter: no engine");
            return;
        }
        Map<String, Object> latest = new LinkedHashMap<>();
        for (MethodCall call : engine.getDartExecutor().getBinaryMessenger().getSentCalls()) {
            latest.remove(call.method);
            latest.put(call.method, call.arguments);
        }
        StringBuilder text = new StringBuilder("Flutter");
        for (Map.Entry<String, Object> e : latest.entrySet()) {
            text.append('\n').append(e.getKey()).append(": ").append(e.getValue());
        }
        setText(text);
    }
}
