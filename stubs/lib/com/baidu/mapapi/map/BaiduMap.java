/* Stand-in for the Baidu map SDK (the map controller) written for this project: it keeps the
 * markers and the camera state (centre, zoom) of one MapView, applies status updates, and hands
 * taps, long presses and drags from its MapView to the registered listeners. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    // Before any update the camera looks at 南京 at city zoom.
    private MapStatus status = new MapStatus(new LatLng(32.060, 118.796), 12);
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        // The stand-in has one plain look, the normal map.
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location data is ever given to the map, so there is no location dot to show.
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.invalidate();
        final MapStatus changed = status;
        // Like a rendered map, the change is reported after the frame, not inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(changed);
                    statusListener.onMapStatusChange(changed);
                    statusListener.onMapStatusChangeFinish(changed);
                }
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.newOverlay();
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** Markers in drawing order: higher zIndex on top, equal ones in the order added. */
    List<Marker> markersInDrawOrder() {
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.getZIndex() < b.getZIndex() ? -1 : (a.getZIndex() == b.getZIndex() ? 0 : 1);
            }
        });
        return sorted;
    }

    // Plain projection: the centre of the view is the target, 256 * 2^zoom pixels span 360 degrees
    // both ways.
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, status.zoom) / 360;
    }

    float[] toScreen(LatLng point) {
        double scale = pixelsPerDegree();
        return new float[]{
                (float) (view.getWidth() / 2.0 + (point.longitude - status.target.longitude) * scale),
                (float) (view.getHeight() / 2.0 - (point.latitude - status.target.latitude) * scale)};
    }

    LatLng fromScreen(float x, float y) {
        double scale = pixelsPerDegree();
        return new LatLng(status.target.latitude - (y - view.getHeight() / 2.0) / scale,
                status.target.longitude + (x - view.getWidth() / 2.0) / scale);
    }

    /** A tap on marker (null when the tap missed every marker) at point. */
    void tap(Marker marker, LatLng point) {
        if (marker != null && markerListener != null) {
            markerListener.onMarkerClick(marker);
        } else if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    void longPress(LatLng point) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(point);
        }
    }

    /** A drag moved the content by -dx, -dy pixels; first tells the start of the gesture. */
    void pan(float dx, float dy, boolean first) {
        double scale = pixelsPerDegree();
        status = new MapStatus(new LatLng(status.target.latitude - dy / scale,
                status.target.longitude + dx / scale), status.zoom);
        view.invalidate();
        if (statusListener != null) {
            if (first) {
                statusListener.onMapStatusChangeStart(status);
            }
            statusListener.onMapStatusChange(status);
        }
    }

    void panFinished() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }
}
