// Stand-in for Flutter's FlutterEngineCache (the Flutter engine can't run here): only the members this app calls.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** Engines kept by id, for FlutterActivity and FlutterFragment to show. */
public class FlutterEngineCache {

    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public void put(String id, FlutterEngine engine) {
        if (engine == null) engines.remove(id);
        else engines.put(id, engine);
    }

    public FlutterEngine get(String id) {
        return engines.get(id);
    }
}
