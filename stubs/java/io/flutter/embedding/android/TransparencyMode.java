// Stand-in for Flutter's TransparencyMode (the Flutter engine can't run here): only the values this app uses.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
