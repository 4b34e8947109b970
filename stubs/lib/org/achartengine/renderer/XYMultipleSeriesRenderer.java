/* Stand-in for the AChartEngine charting library, written for this project: the look of an x/y
 * chart (colours, text sizes, margins, axis ranges and text labels per y scale, panning) and the
 * series renderers, paired with the dataset's series by index. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final int scaleNumber;
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.TRANSPARENT;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private float axisTitleTextSize = 12;
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    /** Top, left, bottom, right. */
    private int[] margins = { 20, 30, 10, 20 };
    private float pointSize = 3;
    private boolean showCustomTextGrid;
    private boolean panXEnabled = true;
    private boolean antialiasing = true;
    private boolean fitLegend;
    private int selectableBuffer = 15;
    private int xLabels = 5;
    private int yLabels = 5;
    private float yLabelsPadding;
    private double[] panLimits;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();

    private final int[] yLabelsColor;
    private final String[] yTitle;
    private final Align[] yLabelsAlign;
    private final Align[] yAxisAlign;
    /** NaN while unset: the chart then takes the range from the data on that scale. */
    private final double[] yAxisMin;
    private final double[] yAxisMax;
    private final List<Map<Double, String>> yTextLabels = new ArrayList<Map<Double, String>>();

    // This stand-in has no zoom tool or chart title; these settings are only recorded.
    private float zoomRate = 1.5f;
    private boolean zoomButtonsVisible;
    private boolean zoomEnabled = true;
    private float chartTitleTextSize = 15;

    public XYMultipleSeriesRenderer(int scaleNumber) {
        this.scaleNumber = scaleNumber;
        yLabelsColor = new int[scaleNumber];
        yTitle = new String[scaleNumber];
        yLabelsAlign = new Align[scaleNumber];
        yAxisAlign = new Align[scaleNumber];
        yAxisMin = new double[scaleNumber];
        yAxisMax = new double[scaleNumber];
        Arrays.fill(yLabelsColor, Color.LTGRAY);
        Arrays.fill(yTitle, "");
        Arrays.fill(yLabelsAlign, Align.CENTER);
        Arrays.fill(yAxisAlign, Align.LEFT);
        Arrays.fill(yAxisMin, Double.NaN);
        Arrays.fill(yAxisMax, Double.NaN);
        for (int i = 0; i < scaleNumber; i++) {
            yTextLabels.add(new TreeMap<Double, String>());
        }
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeAllRenderers() {
        renderers.clear();
    }

    public int getScaleNumber() {
        return scaleNumber;
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setZoomRate(float rate) {
        zoomRate = rate;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    /** The plot area's colour, when applied. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** The colour around the plot area, when the background colour is applied. */
    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    /** Colour of the axis titles. */
    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColor[scale] = color;
    }

    public int getYLabelsColor(int scale) {
        return yLabelsColor[scale];
    }

    public void setYTitle(String title) {
        setYTitle(title, 0);
    }

    public void setYTitle(String title, int scale) {
        yTitle[scale] = title;
    }

    public String getYTitle(int scale) {
        return yTitle[scale];
    }

    public void setYLabelsAlign(Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Align align, int scale) {
        yLabelsAlign[scale] = align;
    }

    public Align getYLabelsAlign(int scale) {
        return yLabelsAlign[scale];
    }

    /** Which side of the plot the scale's y axis and labels sit on. */
    public void setYAxisAlign(Align align, int scale) {
        yAxisAlign[scale] = align;
    }

    public Align getYAxisAlign(int scale) {
        return yAxisAlign[scale];
    }

    /** Gap between a y axis and its labels; negative moves the labels into the plot. */
    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    /** Top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    /** Radius of CIRCLE points. */
    public void setPointSize(float size) {
        pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    /** Grid lines at the text labels. */
    public void setShowCustomTextGrid(boolean show) {
        showCustomTextGrid = show;
    }

    public boolean isShowCustomTextGrid() {
        return showCustomTextGrid;
    }

    /** Only panning along x is implemented; the y flag is ignored. */
    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panXEnabled = enabledX;
    }

    public boolean isPanXEnabled() {
        return panXEnabled;
    }

    /** x min, x max, y min, y max that panning may show. */
    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    public double[] getPanLimits() {
        return panLimits;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    /** Makes room for the legend below the bottom margin instead of drawing it inside it. */
    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }

    public boolean isFitLegend() {
        return fitLegend;
    }

    /** Distance in pixels within which a touch picks a point. */
    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }

    public int getSelectableBuffer() {
        return selectableBuffer;
    }

    /** Number of automatic numeric x labels (0 for none). */
    public void setXLabels(int count) {
        xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    /** Number of automatic numeric y labels per scale (0 for none). */
    public void setYLabels(int count) {
        yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setYAxisMin(double min) {
        yAxisMin[0] = min;
    }

    public double getYAxisMin(int scale) {
        return yAxisMin[scale];
    }

    public void setYAxisMax(double max) {
        yAxisMax[0] = max;
    }

    public double getYAxisMax(int scale) {
        return yAxisMax[scale];
    }

    /** Adds (or replaces) the label at x. */
    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized Map<Double, String> getXTextLabels() {
        return new TreeMap<Double, String>(xTextLabels);
    }

    /** Adds (or replaces) the label at y on scale 0. */
    public synchronized void addYTextLabel(double y, String text) {
        yTextLabels.get(0).put(y, text);
    }

    public synchronized Map<Double, String> getYTextLabels(int scale) {
        return new TreeMap<Double, String>(yTextLabels.get(scale));
    }
}
