// Stand-in for the AChartEngine chart library, which no registry here serves: only what ReportUserUsage calls.
package org.achartengine.chart;

/**
 * The shape drawn at each point of a series.
 */
public enum PointStyle {
    CIRCLE
}
