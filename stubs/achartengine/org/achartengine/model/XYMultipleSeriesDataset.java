// Stand-in for the AChartEngine chart library, which no registry here serves: only what ReportUserUsage calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one chart; series i is drawn with the renderer's series renderer i.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public List<XYSeries> getSeries() {
        return series;
    }
}
