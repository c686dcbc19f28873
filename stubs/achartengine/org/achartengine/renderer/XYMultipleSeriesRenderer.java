// Stand-in for the AChartEngine chart library, which no registry here serves: only what ReportUserUsage calls.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The axes, labels and series renderers of a line chart, and the drawing of it. Zoom, scroll,
 * click, legend and scale settings are accepted and not used: this chart is drawn once, as set.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private String chartTitle = "";
    private String yTitle = "";
    private Typeface typeface;
    private float chartTitleTextSize = 15;
    private float axisTitleTextSize = 12;
    private float labelsTextSize = 10;
    private float pointSize = 3;
    private int axesColor = 0xFF888888;
    private int xLabelsColor = 0xFF888888;
    private int yLabelsColor = 0xFF888888;
    private int marginsColor;
    private boolean applyBackgroundColor;
    private boolean showGridX, showGridY;
    private int yLabels = 5;
    private float xLabelsAngle;
    private double xAxisMin, xAxisMax = 1, yAxisMin, yAxisMax = 1;
    private int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setChartTitleTextSize(float textSize) {
        chartTitleTextSize = textSize;
    }

    public void setAxisTitleTextSize(float textSize) {
        axisTitleTextSize = textSize;
    }

    public void setLabelsTextSize(float textSize) {
        labelsTextSize = textSize;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /**
     * The axis argument is ignored, so one colour serves every y axis; the library keeps a label
     * colour per axis.
     */
    public void setYLabelsColor(int axis, int color) {
        yLabelsColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setShowGridX(boolean showGrid) {
        showGridX = showGrid;
    }

    public void setShowGridY(boolean showGrid) {
        showGridY = showGrid;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    /**
     * Top, left, bottom and right margins around the plot, in pixels.
     */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    /**
     * Ignored; in the library this sets roughly how many numeric x labels to draw, while draw here
     * shows only the x text labels.
     */
    public void setXLabels(int count) {
    }

    /**
     * Ignored: x labels are always centred here; the library aligns them as passed.
     */
    public void setXLabelsAlign(Paint.Align align) {
    }

    /**
     * Ignored: y labels are always right-aligned here; the library aligns them as passed.
     */
    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setXLabelsAngle(float angle) {
        xLabelsAngle = angle;
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setExternalZoomEnabled(boolean enabled) {
    }

    public void setFitLegend(boolean fit) {
    }

    /**
     * Ignored: the paint in draw always has ANTI_ALIAS_FLAG, while the library stops antialiasing
     * when given false.
     */
    public void setAntialiasing(boolean antialiasing) {
    }

    public void setInScroll(boolean inScroll) {
    }

    public void setScale(float scale) {
    }

    /**
     * Draws the dataset's points joined by lines in the axis range, with the x text labels under
     * the plot and yLabels values up its side.
     */
    public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        if (applyBackgroundColor)
            canvas.drawColor(marginsColor);
        float left = margins[1], top = margins[0], right = width - margins[3], bottom = height - margins[2];

        paint.setColor(axesColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(chartTitleTextSize);
        canvas.drawText(chartTitle, width / 2f, top / 2f, paint);
        paint.setTextSize(axisTitleTextSize);
        canvas.save();
        canvas.rotate(-90, left / 3f, (top + bottom) / 2f);
        canvas.drawText(yTitle, left / 3f, (top + bottom) / 2f, paint);
        canvas.restore();

        paint.setTextSize(labelsTextSize);
        paint.setColor(xLabelsColor);
        for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
            float x = toX(label.getKey(), left, right);
            canvas.save();
            canvas.rotate(xLabelsAngle, x, bottom + labelsTextSize * 1.5f);
            canvas.drawText(label.getValue(), x, bottom + labelsTextSize * 1.5f, paint);
            canvas.restore();
            if (showGridX)
                canvas.drawLine(x, top, x, bottom, paint);
        }
        paint.setColor(yLabelsColor);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Exactly yLabels evenly spaced values are drawn, rounded to whole numbers; the library
        // treats the count as approximate and picks rounded steps.
        for (int i = 0; i < yLabels; i++) {
            double value = yAxisMin + (yAxisMax - yAxisMin) * i / Math.max(1, yLabels - 1);
            float y = toY(value, top, bottom);
            canvas.drawText(String.valueOf(Math.round(value)), left - 4, y, paint);
            if (showGridY)
                canvas.drawLine(left, y, right, y, paint);
        }

        for (int s = 0; s < dataset.getSeries().size() && s < seriesRenderers.size(); s++) {
            XYSeries series = dataset.getSeries().get(s);
            XYSeriesRenderer renderer = seriesRenderers.get(s);
            paint.setColor(renderer.color);
            paint.setStrokeWidth(renderer.lineWidth);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(renderer.chartValuesTextSize);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = toX(series.getX(i), left, right), y = toY(series.getY(i), top, bottom);
                if (i > 0)
                    canvas.drawLine(toX(series.getX(i - 1), left, right), toY(series.getY(i - 1), top, bottom), x, y, paint);
                paint.setStyle(renderer.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x, y, pointSize, paint);
                paint.setStyle(Paint.Style.FILL);
                if (renderer.displayChartValues)
                    canvas.drawText(String.valueOf(Math.round(series.getY(i))), x, y - pointSize * 2, paint);
            }
        }
    }

    private float toX(double x, float left, float right) {
        return (float) (left + (x - xAxisMin) / (xAxisMax - xAxisMin) * (right - left));
    }

    private float toY(double y, float top, float bottom) {
        return (float) (bottom - (y - yAxisMin) / (yAxisMax - yAxisMin) * (bottom - top));
    }
}
