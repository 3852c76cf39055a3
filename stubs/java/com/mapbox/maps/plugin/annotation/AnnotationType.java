// Stand-in for the Mapbox annotation plugin's AnnotationType (a renderer, not rebuilt here): only the values this app uses.
package com.mapbox.maps.plugin.annotation;

public enum AnnotationType {
    PointAnnotation
}
