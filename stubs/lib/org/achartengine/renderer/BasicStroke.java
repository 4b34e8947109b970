/* Stand-in for the AChartEngine charting library, written for this project: a line pattern for a
 * series. */
package org.achartengine.renderer;

public class BasicStroke {

    public static final BasicStroke DASHED = new BasicStroke(new float[] { 10, 10 });

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    /** On/off lengths of the dash pattern. */
    public float[] getIntervals() {
        return intervals;
    }
}
