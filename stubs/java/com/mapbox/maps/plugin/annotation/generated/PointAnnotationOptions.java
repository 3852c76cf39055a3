// Stand-in for the Mapbox annotation plugin's PointAnnotationOptions (a renderer, not rebuilt here): only the members this app calls.
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;

public class PointAnnotationOptions {

    Point point;
    Bitmap iconImage;

    public PointAnnotationOptions withPoint(Point point) {
        this.point = point;
        return this;
    }

    public PointAnnotationOptions withIconImage(Bitmap iconImage) {
        this.iconImage = iconImage;
        return this;
    }
}
