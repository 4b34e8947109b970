/* Stand-in for the Baidu map SDK (the map view) written for this project: a plain android View
 * that draws a blank map background with its markers (their icons, or a dot) at their projected
 * places, and turns touches into marker clicks, map clicks, long presses and drags for its
 * BaiduMap. There are no tiles, no engine and no network. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class MapView extends View {

    private final BaiduMap map;
    private final GestureDetector detector;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        dotPaint.setColor(Color.rgb(0x3a, 0x7b, 0xd5));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(markerAt(e.getX(), e.getY()), map.fromScreen(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(map.fromScreen(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.pan(distanceX, distanceY, !dragging);
                dragging = true;
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        // Nothing is rendered off the UI thread, so there is nothing to resume.
    }

    public void onPause() {
        // Nothing is rendered off the UI thread, so there is nothing to pause.
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.panFinished();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
        for (Marker marker : map.markersInDrawOrder()) {
            Rect bounds = boundsOf(marker);
            Drawable icon = marker.icon == null ? null : marker.icon.getDrawable(getContext());
            if (icon != null) {
                icon.setBounds(bounds);
                icon.draw(canvas);
            } else {
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, dotPaint);
            }
        }
    }

    /** The topmost marker drawn under (x, y), or null. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = map.markersInDrawOrder();
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (boundsOf(markers.get(i)).contains((int) x, (int) y)) {
                return markers.get(i);
            }
        }
        return null;
    }

    /** Where a marker is drawn: its icon (or a 16dp dot) centred on its projected position. */
    private Rect boundsOf(Marker marker) {
        int fallback = (int) (16 * getResources().getDisplayMetrics().density);
        int w = fallback;
        int h = fallback;
        Drawable icon = marker.icon == null ? null : marker.icon.getDrawable(getContext());
        if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
            w = icon.getIntrinsicWidth();
            h = icon.getIntrinsicHeight();
        }
        float[] p = map.toScreen(marker.position);
        int left = Math.round(p[0] - w / 2f);
        int top = Math.round(p[1] - h / 2f);
        return new Rect(left, top, left + w, top + h);
    }
}
