// Stand-in for Flutter's FlutterFragment (the Flutter engine can't run here): only the members this app calls.
package io.flutter.embedding.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngineCache;

/** Shows the cached engine named in its arguments through a FlutterView. */
public class FlutterFragment extends Fragment {

    private static final String ARG_TRANSPARENCY_MODE = "transparency_mode";

    private FlutterView flutterView;

    public static CachedEngineFragmentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineFragmentBuilder(cachedEngineId);
    }

    public static class CachedEngineFragmentBuilder {
        private final String cachedEngineId;
        private TransparencyMode transparencyMode = TransparencyMode.opaque;

        CachedEngineFragmentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        public FlutterFragment build() {
            Bundle args = new Bundle();
            args.putString(FlutterActivity.EXTRA_CACHED_ENGINE_ID, cachedEngineId);
            args.putString(ARG_TRANSPARENCY_MODE, transparencyMode.name());
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A missing cached engine gives a view saying so in this stub, whereas Flutter's
        // FlutterFragment throws an IllegalStateException.
        flutterView = new FlutterView(requireContext(),
                FlutterEngineCache.getInstance().get(args.getString(FlutterActivity.EXTRA_CACHED_ENGINE_ID)));
        boolean transparent = TransparencyMode.transparent.name().equals(args.getString(ARG_TRANSPARENCY_MODE));
        flutterView.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        return flutterView;
    }

    @Override
    public void onStart() {
        super.onStart();
        flutterView.refresh();
    }
}
