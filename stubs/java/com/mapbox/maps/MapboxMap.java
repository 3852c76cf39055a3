// Stand-in for Mapbox Maps SDK v10's MapboxMap (a renderer, not rebuilt here): only the members this app calls.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

/** The map's style and camera; a camera change redraws the MapView. */
public class MapboxMap {

    private final MapView view;
    private String styleUri;
    private Point center = Point.fromLngLat(0, 0);
    private double zoom;

    MapboxMap(MapView view) {
        this.view = view;
    }

    /** Tiles and styles are not fetched: the stand-in only records which style was asked for. */
    public void loadStyleUri(String styleUri) {
        this.styleUri = styleUri;
        view.invalidate();
    }

    public String getStyleUri() {
        return styleUri;
    }

    /** Unset fields of the options keep their current value. */
    public void setCamera(CameraOptions options) {
        if (options.getCenter() != null) center = options.getCenter();
        if (options.getZoom() != null) zoom = options.getZoom();
        view.invalidate();
    }

    /** The point's position in the view, in pixels (Web Mercator, 512-px world at zoom 0). */
    float[] pixelFor(Point point) {
        double size = 512 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
        return new float[]{
                (float) (view.getWidth() / 2.0 + (mercatorX(point) - mercatorX(center)) * size),
                (float) (view.getHeight() / 2.0 + (mercatorY(point) - mercatorY(center)) * size)};
    }

    private static double mercatorX(Point p) {
        return (p.longitude() + 180) / 360;
    }

    private static double mercatorY(Point p) {
        double lat = Math.toRadians(p.latitude());
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }
}
