// Stand-in for Flutter's FlutterEngine (the Flutter engine can't run here): only the members this app calls.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Holds the DartExecutor, which records the entry point and the channel traffic. */
public class FlutterEngine {

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
