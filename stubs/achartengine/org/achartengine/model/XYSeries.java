// Stand-in for the AChartEngine chart library, which no registry here serves: only what ReportUserUsage calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of (x, y) points, in the order they were added. Its title would name it in a legend,
 * which this stand-in does not draw.
 */
public class XYSeries {
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
