// Stand-in for Flutter's FlutterActivityLaunchConfigs (the Flutter engine can't run here): only the members this app uses.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    public enum BackgroundMode {
        opaque,
        transparent
    }
}
