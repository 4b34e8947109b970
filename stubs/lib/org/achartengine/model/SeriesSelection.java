/* Stand-in for the AChartEngine charting library, written for this project: the data point picked
 * by a touch. */
package org.achartengine.model;

public class SeriesSelection {

    private final int seriesIndex;
    private final double value;

    public SeriesSelection(int seriesIndex, double value) {
        this.seriesIndex = seriesIndex;
        this.value = value;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    /** The y value of the point. */
    public double getValue() {
        return value;
    }
}
