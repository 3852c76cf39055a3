// Stand-in for the Mapbox annotation plugin (a renderer, not rebuilt here): only the members this app calls.
package com.mapbox.maps.plugin.annotation;

import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;

import java.util.ArrayList;
import java.util.List;

/** Keeps the MapView's annotation managers, in the order they were created (later ones draw on top). */
public class AnnotationPlugin {

    private final MapView mapView;
    private final List<PointAnnotationManager> managers = new ArrayList<>();

    public AnnotationPlugin(MapView mapView) {
        this.mapView = mapView;
    }

    /** config: the layer settings, which the stand-in doesn't use (the app passes null). */
    public PointAnnotationManager createAnnotationManager(AnnotationType type, Object config) {
        PointAnnotationManager manager = new PointAnnotationManager(mapView);
        managers.add(manager);
        return manager;
    }

    public List<PointAnnotationManager> getManagers() {
        return managers;
    }

    public void clear() {
        managers.clear();
        mapView.invalidate();
    }
}
