// Stand-in for the AChartEngine chart library, which no registry here serves: only what ReportUserUsage calls.
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn. Spacing, alignment, bounding points and value distance are kept by
 * the real library's renderer only; this stand-in draws every value above its point.
 */
public class XYSeriesRenderer {
    int color;
    boolean fillPoints;
    boolean displayChartValues;
    float chartValuesTextSize = 10;
    float lineWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public void setDisplayBoundingPoints(boolean displayBoundingPoints) {
    }

    public void setChartValuesSpacing(float spacing) {
    }

    public void setChartValuesTextSize(float textSize) {
        chartValuesTextSize = textSize;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
    }

    public void setDisplayChartValuesDistance(int distance) {
    }

    public void setPointStyle(PointStyle pointStyle) {
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setStroke(BasicStroke stroke) {
    }
}
