// Stand-in for the AChartEngine chart library, which no registry here serves: only what ReportUserUsage calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public class ChartFactory {

    /**
     * A view that draws the dataset as a line chart with the renderer's settings.
     */
    public static View getLineChartView(Context context, final XYMultipleSeriesDataset dataset,
                                        final XYMultipleSeriesRenderer renderer) {
        return new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                renderer.draw(canvas, dataset, getWidth(), getHeight());
            }
        };
    }
}
