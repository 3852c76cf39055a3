// Stand-in for Flutter's MethodCall (the Flutter engine can't run here): only the members this app uses.
package io.flutter.plugin.common;

/** One call over a MethodChannel: a method name and its arguments. */
public class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
