/* Stand-in for the AChartEngine charting library, written for this project: the point marks a line
 * series can draw at its data points. */
package org.achartengine.chart;

public enum PointStyle {
    /** A circle of the renderer's point size. */
    CIRCLE,
    /** A dot of the series renderer's point stroke width. */
    POINT
}
