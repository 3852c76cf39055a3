// Stand-in for Mapbox Maps SDK v10's MapView (a renderer, not rebuilt here): a plain View with only the members this app calls.
package com.mapbox.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;

/**
 * Draws no tiles: a plain background with each point annotation's icon where the camera puts it.
 * A tap on an icon goes to its manager's click listeners.
 */
public class MapView extends View {

    public static final String ANNOTATION_PLUGIN_ID = "MAPBOX_ANNOTATION_PLUGIN_ID";

    private final MapboxMap map = new MapboxMap(this);
    private final AnnotationPlugin annotations = new AnnotationPlugin(this);
    private boolean started;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFAAD3DF);
    }

    public MapboxMap getMapboxMap() {
        return map;
    }

    /** The annotation plugin for ANNOTATION_PLUGIN_ID; null for any other id. */
    @SuppressWarnings("unchecked")
    public <T> T getPlugin(String id) {
        return ANNOTATION_PLUGIN_ID.equals(id) ? (T) annotations : null;
    }

    public void onStart() {
        started = true;
        invalidate();
    }

    public void onStop() {
        started = false;
    }

    /** Nothing to free: the stand-in holds no tiles, only the annotations the app asked for. */
    public void onLowMemory() {
    }

    public void onDestroy() {
        started = false;
        annotations.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PointAnnotationManager manager : annotations.getManagers()) {
            for (PointAnnotation a : manager.getAnnotations()) {
                Bitmap icon = a.getIconImage();
                if (icon == null) continue;
                float[] xy = map.pixelFor(a.getPoint());
                canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight() / 2f, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!started) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (PointAnnotationManager manager : annotations.getManagers()) {
                PointAnnotation hit = null;
                for (PointAnnotation a : manager.getAnnotations()) {
                    if (contains(a, event.getX(), event.getY())) hit = a;
                }
                if (hit != null && manager.click(hit)) break;
            }
        }
        return true;
    }

    private boolean contains(PointAnnotation a, float x, float y) {
        Bitmap icon = a.getIconImage();
        float[] xy = map.pixelFor(a.getPoint());
        float halfW = Math.max(icon == null ? 0 : icon.getWidth(), 24) / 2f;
        float halfH = Math.max(icon == null ? 0 : icon.getHeight(), 24) / 2f;
        return Math.abs(x - xy[0]) <= halfW && Math.abs(y - xy[1]) <= halfH;
    }
}
