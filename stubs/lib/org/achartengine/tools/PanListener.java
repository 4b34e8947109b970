/* Stand-in for the AChartEngine charting library, written for this project: told each time the
 * user pans the chart. */
package org.achartengine.tools;

public interface PanListener {
    void panApplied();
}
