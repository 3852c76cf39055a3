// Stand-in for the Mapbox annotation plugin's PointAnnotation (a renderer, not rebuilt here): only the members this app calls.
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;

/** A marker on the map: a point and the icon drawn there. */
public class PointAnnotation {

    private final Point point;
    private final Bitmap iconImage;

    PointAnnotation(PointAnnotationOptions options) {
        point = options.point;
        iconImage = options.iconImage;
    }

    public Point getPoint() {
        return point;
    }

    public Bitmap getIconImage() {
        return iconImage;
    }
}
