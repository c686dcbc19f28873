/*
 * Shows either a seven-day line chart of usage or a text message, depending on which extras the
 * launching intent carries. onCreate reads the extras into the fields. In the chart branch,
 * createChart reverses the two arrays, builds an achartengine series and renderer, and places the
 * resulting view inside the chart container. The chart branch needs daysArray, hajmArray and
 * maxUsage together, while the message branch needs only message. Both branches then replace the
 * action bar title with an inflated custom view.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

@SuppressWarnings("ConstantConditions")
public class ReportUserUsage extends AppCompatActivity {
    Typeface typeFace;
    /**
     * Y-axis ceiling for the chart. onCreate overwrites it in the chart branch, where a missing
     * maxUsage extra yields 0 because Bundle.getInt defaults to 0.
     */
    private int maxUsage = 4000;
    /**
     * Values per day, read from the intent and aligned by index with daysArrays. createChart reads
     * indices 0 through 6, so both arrays must hold at least seven entries.
     */
    private int[] hajmArray;
    private String[] daysArrays;
    private LinearLayout chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_user_usage);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"BYekan.ttf");
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setTypeface(typeFace);
        chart = (LinearLayout) findViewById(R.id.chart);
        // getExtras() is dereferenced directly, so the activity expects to be started with extras.
        // Whether daysArray is present decides which view is shown.
        daysArrays = getIntent().getExtras().getStringArray("daysArray");
        if(daysArrays != null) {
            hajmArray = getIntent().getExtras().getIntArray("hajmArray");
            maxUsage = getIntent().getExtras().getInt("maxUsage");
            createChart();
            tv_message.setVisibility(View.GONE);
        } else {
            String message = getIntent().getExtras().getString("message");
            // If neither daysArray nor message is present, both the chart container and the
            // message view stay visible and no text is set.
            if (message != null) {
                tv_message.setText(message);
                chart.setVisibility(View.GONE);
            }
        }
        generateActionbar();
    }

    /**
     * Hides the default title and installs an inflated custom view that carries the page title.
     * getSupportActionBar() must return non-null, which depends on the activity theme.
     */
    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator =  LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View mCustomView = inflator.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("گزارش مصرف روزانه");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }


    /**
     * Every menu item closes this screen, including the home/up arrow enabled in
     * generateActionbar.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void createChart() {
        // Reverse the incoming order so the chart runs from the oldest day to the newest
        String[] days;
        days = new String[] { daysArrays[6], daysArrays[5], daysArrays[4], daysArrays[3], daysArrays[2], daysArrays[1], daysArrays[0] };
        // x only fixes the point count at seven. The points themselves are plotted at positions 0
        // to 6 by the loop index.
        int[] x = {1,2,3,4,5,6,7};
        int[] usage = {hajmArray[6],hajmArray[5],hajmArray[4],hajmArray[3],hajmArray[2],hajmArray[1],hajmArray[0]};
        XYSeries usageSeries = new XYSeries("میزان مصرف");
        // Example: with hajmArray = {10,20,30,40,50,60,70}, the series gets (0,70), (1,60) …
        // (6,10). Index 0 of the incoming arrays therefore lands at the far right.
        for( int i=0; i<x.length ; i++){
            usageSeries.add( i, usage[i]);
        }
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(usageSeries);
        XYSeriesRenderer usageRenderer = new XYSeriesRenderer();
        usageRenderer.setColor(getResources().getColor(R.color.warning));
        usageRenderer.setFillPoints(true);
        usageRenderer.setDisplayChartValues(true);
        usageRenderer.setDisplayBoundingPoints(true);
        usageRenderer.setChartValuesSpacing(20.0f);
        usageRenderer.setChartValuesTextSize(24);
        usageRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
        usageRenderer.setDisplayChartValuesDistance(7);
        usageRenderer.setPointStyle(PointStyle.CIRCLE);
        usageRenderer.setLineWidth(5);
        usageRenderer.setStroke(BasicStroke.SOLID);

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        multiRenderer.setTextTypeface(typeFace);
        multiRenderer.setChartTitle("گزارش تصویری مصرف تا ۷ روز قبل");
        multiRenderer.setYTitle("حجم مصرفی (مگابایت)");
        multiRenderer.setAxesColor(getResources().getColor(R.color.dark_background));
        multiRenderer.setChartTitleTextSize(28);
        multiRenderer.setAxisTitleTextSize(24);
        multiRenderer.setLabelsTextSize(24);
        multiRenderer.setZoomButtonsVisible(true);
        multiRenderer.setClickEnabled(false);
        multiRenderer.setZoomEnabled(true, false);
        multiRenderer.setShowGridY(true);
        multiRenderer.setShowGridX(true);
        multiRenderer.setFitLegend(true);
        multiRenderer.setExternalZoomEnabled(false);
        multiRenderer.setAntialiasing(true);
        multiRenderer.setInScroll(false);
        multiRenderer.setXLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setTextTypeface(typeFace);
        multiRenderer.setYLabels(11);
        multiRenderer.setYAxisMax(maxUsage);
        multiRenderer.setYLabelsColor(0,getResources().getColor(R.color.dark_background));
        // Together with the maximum of 7, this leaves half a unit of room left of the first point
        // at 0 and a full unit right of the last point at 6.
        multiRenderer.setXAxisMin(-0.5);
        multiRenderer.setXAxisMax(7);
        // Zero numeric X labels suppresses the numeric ticks, leaving only the day-name text
        // labels added below at positions 0 to 6.
        multiRenderer.setXLabels(0);
        multiRenderer.setXLabelsColor(getResources().getColor(R.color.dark_background));
        multiRenderer.setMarginsColor(getResources().getColor(R.color.transparent_background));
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setScale(3f);
        multiRenderer.setPointSize(4f);
        multiRenderer.setXLabelsAngle(-30);
        multiRenderer.setMargins(new int[]{100, 100, 100, 100});
        // Text label i sits at the same x as usage point i, so names and values stay paired only
        // because days and usage were reversed the same way.
        for(int i=0; i<x.length; i++){
            multiRenderer.addXTextLabel(i, days[i]);
        }

        multiRenderer.addSeriesRenderer(usageRenderer);
        // Clearing the container first keeps a repeated call from stacking a second chart view
        // beside the first.
        chart.removeAllViews();
        View mChart = ChartFactory.getLineChartView(this, dataset, multiRenderer);
        chart.addView(mChart);
    }
}
