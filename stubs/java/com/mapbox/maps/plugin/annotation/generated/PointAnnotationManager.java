// Stand-in for the Mapbox annotation plugin's PointAnnotationManager (a renderer, not rebuilt here): only the members this app calls.
package com.mapbox.maps.plugin.annotation.generated;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Holds point annotations for the MapView to draw, and the listeners for taps on them. */
public class PointAnnotationManager {

    private final View mapView;
    private final List<PointAnnotation> annotations = new ArrayList<>();
    private final List<OnPointAnnotationClickListener> clickListeners = new ArrayList<>();

    public PointAnnotationManager(View mapView) {
        this.mapView = mapView;
    }

    public List<PointAnnotation> create(List<PointAnnotationOptions> options) {
        List<PointAnnotation> created = new ArrayList<>();
        for (PointAnnotationOptions o : options) created.add(new PointAnnotation(o));
        annotations.addAll(created);
        mapView.invalidate();
        return created;
    }

    public void deleteAll() {
        annotations.clear();
        mapView.invalidate();
    }

    public boolean addClickListener(OnPointAnnotationClickListener listener) {
        return clickListeners.add(listener);
    }

    public List<PointAnnotation> getAnnotations() {
        return annotations;
    }

    /** Gives the tapped annotation to each listener until one returns true. */
    public boolean click(PointAnnotation annotation) {
        for (OnPointAnnotationClickListener l : new ArrayList<>(clickListeners)) {
            if (l.onAnnotationClick(annotation)) return true;
        }
        return false;
    }
}
