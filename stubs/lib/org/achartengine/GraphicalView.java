/* Stand-in for the AChartEngine charting library, written for this project: the view that draws a
 * line chart of an XYMultipleSeriesDataset with an XYMultipleSeriesRenderer, pans it along x when
 * dragged (telling the PanListeners) and finds the data point nearest the last touch. The x range
 * is taken from the data the first time it is needed and then only moved by panning; a y scale
 * without a set range takes it from its series at each draw. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws the whole chart itself from the dataset and renderer, where AChartEngine's GraphicalView
 * is built around a separate chart object and touch handler. Touch here only pans along x: there
 * is no pinch zoom, no y panning and no zoom buttons, and no chart title is drawn.
 */
public class GraphicalView extends View {

    private static final int GRID_COLOR = Color.argb(75, 200, 200, 200);
    /**
     * Every series line is drawn 2 px wide here, whereas AChartEngine takes each line's width from
     * its series renderer.
     */
    private static final float LINE_WIDTH = 2f;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final List<PanListener> panListeners = new ArrayList<PanListener>();
    private final Paint paint = new Paint();
    private final RectF plot = new RectF();
    private final int touchSlop;

    private double xMin = Double.NaN, xMax = Double.NaN;
    private float downX, downY, lastX, lastY;
    private float touchX = Float.NaN, touchY = Float.NaN;
    private boolean dragDecided;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanListener(PanListener listener) {
        panListeners.add(listener);
    }

    /** Redraws after the dataset or renderer changed; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    /** The point nearest the last touch, within the renderer's selectable buffer, or null. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (Float.isNaN(touchX) || !fixXRange()) {
            return null;
        }
        placePlot();
        SeriesSelection best = null;
        double bestDistance = renderer.getSelectableBuffer();
        for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            double[] yr = yRange(series.getScaleNumber());
            for (int k = 0; k < series.getItemCount(); k++) {
                double d = Math.hypot(screenX(series.getX(k)) - touchX, screenY(series.getY(k), yr) - touchY);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new SeriesSelection(i, series.getY(k));
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = touchX = event.getX();
                downY = lastY = touchY = event.getY();
                dragDecided = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                if (!dragDecided && Math.hypot(touchX - downX, touchY - downY) > touchSlop) {
                    dragDecided = true;
                    // A sideways drag pans the chart, so the scrolling parents must not take it.
                    if (renderer.isPanXEnabled() && Math.abs(touchX - downX) > Math.abs(touchY - downY)
                            && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (renderer.isPanXEnabled()) {
                    pan(touchX - lastX);
                }
                lastX = touchX;
                lastY = touchY;
                return true;
            default:
                return true;
        }
    }

    private void pan(float dx) {
        if (!fixXRange()) {
            return;
        }
        placePlot();
        if (plot.width() <= 0) {
            return;
        }
        double shift = -dx / plot.width() * (xMax - xMin);
        double min = xMin + shift;
        double max = xMax + shift;
        double[] limits = renderer.getPanLimits();
        if (limits != null) {
            if (min < limits[0]) {
                max += limits[0] - min;
                min = limits[0];
            }
            if (max > limits[1]) {
                min -= max - limits[1];
                max = limits[1];
            }
        }
        xMin = min;
        xMax = max;
        invalidate();
        for (PanListener listener : new ArrayList<PanListener>(panListeners)) {
            listener.panApplied();
        }
    }

    private float legendHeight() {
        return renderer.getLegendTextSize() * 1.5f;
    }

    private void placePlot() {
        int[] m = renderer.getMargins();
        float bottom = getHeight() - m[2] - (renderer.isFitLegend() ? legendHeight() : 0);
        plot.set(m[1], m[0], getWidth() - m[3], bottom);
    }

    /** Takes the x range from all series once; false while there is no data. */
    private boolean fixXRange() {
        if (!Double.isNaN(xMin)) {
            return true;
        }
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            for (int k = 0; k < series.getItemCount(); k++) {
                min = Math.min(min, series.getX(k));
                max = Math.max(max, series.getX(k));
            }
        }
        if (min > max) {
            return false;
        }
        if (min == max) {
            min -= 0.5;
            max += 0.5;
        }
        xMin = min;
        xMax = max;
        return true;
    }

    /** The set range of a y scale, with unset ends taken from the series on that scale. */
    private double[] yRange(int scale) {
        double min = renderer.getYAxisMin(scale);
        double max = renderer.getYAxisMax(scale);
        if (Double.isNaN(min) || Double.isNaN(max)) {
            double dataMin = Double.POSITIVE_INFINITY, dataMax = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < dataset.getSeriesCount(); i++) {
                XYSeries series = dataset.getSeriesAt(i);
                if (series.getScaleNumber() != scale) {
                    continue;
                }
                for (int k = 0; k < series.getItemCount(); k++) {
                    dataMin = Math.min(dataMin, series.getY(k));
                    dataMax = Math.max(dataMax, series.getY(k));
                }
            }
            if (dataMin > dataMax) {
                dataMin = 0;
                dataMax = 1;
            }
            if (Double.isNaN(min)) {
                min = dataMin;
            }
            if (Double.isNaN(max)) {
                max = dataMax;
            }
        }
        if (max <= min) {
            max = min + 1;
        }
        return new double[] { min, max };
    }

    private float screenX(double x) {
        return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
    }

    private float screenY(double y, double[] range) {
        return (float) (plot.bottom - (y - range[0]) / (range[1] - range[0]) * plot.height());
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        placePlot();
        paint.reset();
        paint.setAntiAlias(renderer.isAntialiasing());
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }
        boolean hasData = fixXRange();
        if (hasData) {
            drawXLabels(canvas);
            for (int s = 0; s < renderer.getScaleNumber(); s++) {
                drawYLabels(canvas, s);
            }
        }
        drawAxes(canvas);
        if (hasData) {
            drawSeries(canvas);
        }
        drawLegend(canvas);
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        for (int s = 0; s < renderer.getScaleNumber(); s++) {
            float x = renderer.getYAxisAlign(s) == Align.RIGHT ? plot.right : plot.left;
            paint.setColor(renderer.getAxesColor());
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            String title = renderer.getYTitle(s);
            if (title != null && title.length() > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(renderer.getLabelsColor());
                paint.setTextSize(renderer.getAxisTitleTextSize());
                paint.setTextAlign(Align.CENTER);
                float tx = x == plot.left ? renderer.getAxisTitleTextSize() : getWidth() - renderer.getAxisTitleTextSize() / 2;
                canvas.save();
                canvas.rotate(-90, tx, plot.centerY());
                canvas.drawText(title, tx, plot.centerY(), paint);
                canvas.restore();
                paint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    /**
     * Automatic labels are spaced evenly from xMin to xMax rather than at the rounded steps
     * AChartEngine picks. For example, a range of 0 to 10 with 5 labels gives a step of 10 / 4 =
     * 2.5, so the labels are 0, 2.5, 5, 7.5 and 10. A numeric label at the same x as a text label
     * replaces it.
     */
    private void drawXLabels(Canvas canvas) {
        Map<Double, String> labels = renderer.getXTextLabels();
        int count = renderer.getXLabels();
        double step = (xMax - xMin) / Math.max(1, count - 1);
        for (int k = 0; k < count; k++) {
            labels.put(xMin + k * step, format(xMin + k * step));
        }
        float size = renderer.getLabelsTextSize();
        for (Map.Entry<Double, String> label : labels.entrySet()) {
            double x = label.getKey();
            if (x < xMin || x > xMax) {
                continue;
            }
            float sx = screenX(x);
            if (renderer.isShowCustomTextGrid()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(GRID_COLOR);
                canvas.drawLine(sx, plot.top, sx, plot.bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getXLabelsColor());
            paint.setTextSize(size);
            paint.setTextAlign(Align.CENTER);
            canvas.drawText(label.getValue(), sx, plot.bottom + size * 4 / 3, paint);
        }
    }

    private void drawYLabels(Canvas canvas, int scale) {
        double[] yr = yRange(scale);
        Map<Double, String> labels = renderer.getYTextLabels(scale);
        int count = renderer.getYLabels();
        double step = (yr[1] - yr[0]) / Math.max(1, count - 1);
        for (int k = 0; k < count; k++) {
            labels.put(yr[0] + k * step, format(yr[0] + k * step));
        }
        float size = renderer.getLabelsTextSize();
        float x = renderer.getYAxisAlign(scale) == Align.RIGHT
                ? plot.right + renderer.getYLabelsPadding() : plot.left - renderer.getYLabelsPadding();
        for (Map.Entry<Double, String> label : labels.entrySet()) {
            double y = label.getKey();
            if (y < yr[0] || y > yr[1]) {
                continue;
            }
            float sy = screenY(y, yr);
            if (renderer.isShowCustomTextGrid()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(GRID_COLOR);
                canvas.drawLine(plot.left, sy, plot.right, sy, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getYLabelsColor(scale));
            paint.setTextSize(size);
            paint.setTextAlign(renderer.getYLabelsAlign(scale));
            canvas.drawText(label.getValue(), x, sy + size / 3, paint);
        }
    }

    private void drawSeries(Canvas canvas) {
        float slack = renderer.getPointSize() + LINE_WIDTH;
        for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
            slack = Math.max(slack, renderer.getSeriesRendererAt(i).getPointStrokeWidth());
        }
        canvas.save();
        canvas.clipRect(plot.left - slack, plot.top - slack, plot.right + slack, plot.bottom + slack);
        for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(i);
            double[] yr = yRange(series.getScaleNumber());
            int n = series.getItemCount();
            float[] xs = new float[n];
            float[] ys = new float[n];
            Path path = new Path();
            for (int k = 0; k < n; k++) {
                xs[k] = screenX(series.getX(k));
                ys[k] = screenY(series.getY(k), yr);
                if (k == 0) {
                    path.moveTo(xs[k], ys[k]);
                } else {
                    path.lineTo(xs[k], ys[k]);
                }
            }
            paint.setColor(r.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(LINE_WIDTH);
            BasicStroke stroke = r.getStroke();
            paint.setPathEffect(stroke == null ? null : new DashPathEffect(stroke.getIntervals(), 0));
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            PointStyle style = r.getPointStyle();
            for (int k = 0; k < n; k++) {
                if (style == PointStyle.CIRCLE) {
                    paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    paint.setStrokeWidth(LINE_WIDTH);
                    canvas.drawCircle(xs[k], ys[k], renderer.getPointSize(), paint);
                } else if (style == PointStyle.POINT) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(r.getPointStrokeWidth());
                    canvas.drawPoint(xs[k], ys[k], paint);
                }
            }
        }
        canvas.restore();
    }

    /** One row at the bottom: a colour mark and the title of each titled series. */
    private void drawLegend(Canvas canvas) {
        float size = renderer.getLegendTextSize();
        float baseline = getHeight() - legendHeight() / 2 + size / 3;
        float x = plot.left;
        paint.setTextSize(size);
        paint.setTextAlign(Align.LEFT);
        for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
            String title = dataset.getSeriesAt(i).getTitle();
            if (title == null || title.length() == 0) {
                continue;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(LINE_WIDTH * 2);
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            canvas.drawLine(x, baseline - size / 3, x + size, baseline - size / 3, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(title, x + size * 1.5f, baseline, paint);
            x += size * 2.5f + paint.measureText(title);
        }
    }
}
