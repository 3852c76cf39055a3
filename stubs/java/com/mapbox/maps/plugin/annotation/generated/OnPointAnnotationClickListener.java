// Stand-in for the Mapbox annotation plugin's click listener (a renderer, not rebuilt here).
package com.mapbox.maps.plugin.annotation.generated;

public interface OnPointAnnotationClickListener {
    /** True stops the tap from reaching later listeners. */
    boolean onAnnotationClick(PointAnnotation annotation);
}
