// Stand-in for the AChartEngine chart library, which no registry here serves: only what ReportUserUsage calls.
package org.achartengine.renderer;

/**
 * The stroke of a series line.
 */
public class BasicStroke {
    public static final BasicStroke SOLID = new BasicStroke();
}
