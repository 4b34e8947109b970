/* Stand-in for the AChartEngine charting library, written for this project: how one line series is
 * drawn (colour, line stroke, point marks). Paired with the series of the same index. */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private PointStyle pointStyle;
    private boolean fillPoints;
    private float pointStrokeWidth = 1;
    private BasicStroke stroke;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    /** Null draws no point marks. */
    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    /** Null draws a solid line. */
    public BasicStroke getStroke() {
        return stroke;
    }
}
