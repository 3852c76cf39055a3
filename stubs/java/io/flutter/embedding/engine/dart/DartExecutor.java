// Stand-in for Flutter's DartExecutor (the Flutter engine can't run here): only the members this app calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

/** Records the Dart entry point it was asked to run, with its arguments; runs nothing. */
public class DartExecutor {

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    private final BinaryMessenger binaryMessenger = new BinaryMessenger();
    private DartEntrypoint entrypoint;
    private List<String> entrypointArgs;

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> args) {
        if (this.entrypoint != null) return;
        this.entrypoint = entrypoint;
        entrypointArgs = args == null ? null : new ArrayList<>(args);
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public List<String> getEntrypointArgs() {
        return entrypointArgs;
    }
}
