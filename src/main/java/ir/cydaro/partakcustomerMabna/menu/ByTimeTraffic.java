/*
 * Lets the user pick one time-based traffic service from a list passed in the launching Intent,
 * then asks the web service for a factor for it. onCreate parses the "trafficList" JSON extra into
 * a parallel id array and name array, so picker index i maps to idList[i]. When that extra is
 * absent, the "message" extra is shown instead and the selection controls are hidden. Scrolling
 * the picker looks up the chosen id to show its price. The button hands the chosen id to a
 * background task, which stores the response in a shared field and then opens the factor screen or
 * toasts the error.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.cydaro.partakcustomerMabna.R;
import ir.cydaro.partakcustomerMabna.util.Utility;
import ir.cydaro.partakcustomerMabna.ws.WebServiceEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ByTimeTraffic extends AppCompatActivity implements View.OnClickListener, NumberPicker.OnScrollListener {

    private NumberPicker trafficPicker;
    private TextView tv_traffic_price, tv_message;
    /**
     * Kept after onCreate so findItem can scan it for the price of the selected service.
     */
    private JSONArray jsonArray;
    /**
     * serviceId for each picker position, in the same order as the JSON array; stays null when no
     * "trafficList" extra was given.
     */
    private String[] idList;
    private RelativeLayout service_layout;
    private Button btn_create_factor;
    /**
     * Written on the UI thread by onClick just before the task starts, and read by doInBackground
     * on the worker thread.
     */
    String trafficId;
    /**
     * Filled by doInBackground and read by onPostExecute; AsyncTask runs onPostExecute only after
     * doInBackground returns.
     */
    private JSONObject resultJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_time_traffic);
        // Must run before the branch below, because it assigns every view field that the branch
        // touches.
        initialize();
        /**
         * Creates UI element based on web service status.
         */
        String result = getIntent().getExtras().getString("trafficList");
        if (result != null) {
            try {
                jsonArray = new JSONArray(result);
                // For [{"serviceId":"7","serviceName":"A"},{"serviceId":"9","serviceName":"B"}]
                // this yields idList {"7","9"} and nameList {"A","B"}.
                idList = new String[jsonArray.length()];
                String[] nameList = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    idList[i] = jsonArray.getJSONObject(i).getString("serviceId");
                    nameList[i] = jsonArray.getJSONObject(i).getString("serviceName");
                }

                trafficPicker.setMinValue(0);
                // Max is length minus one, so picker values are exactly array indices; two
                // services give the range 0..1.
                trafficPicker.setMaxValue(jsonArray.length() - 1);
                // Replaces the numeric labels with service names; the array length matches the
                // range set above.
                trafficPicker.setDisplayedValues(nameList);
                // Only reached when every entry parsed, so after a JSON error the button stays
                // without a listener.
                btn_create_factor.setOnClickListener(this);
            } catch (JSONException e) {
            }
            // Hidden whenever the list extra exists, even if parsing failed above.
            tv_message.setVisibility(View.GONE);
        } else {
            String message = getIntent().getExtras().getString("message");
            // With neither extra present, all views keep their layout visibility and the message
            // view keeps its layout text.
            if (message != null) {
                tv_message.setText(message);
                service_layout.setVisibility(View.GONE);
                trafficPicker.setVisibility(View.GONE);
                btn_create_factor.setVisibility(View.GONE);
            }
        }
        // Registered in both branches, so scroll events arrive even when the picker is hidden.
        trafficPicker.setOnScrollListener(this);
        generateActionbar();
    }

    /**
     * Shows the price of the service with the given id.
     */
    private void findItem(String id) {
        try {
            // Linear scan over every entry; if several share the id, each overwrites the text and
            // the last match wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (id.equals(jsonObject.getString("serviceId"))) {
                    System.out.println(id + "===========================" + jsonObject.getString("serviceId"));
                    // The raw price string goes through Utility.convertStringFormatToCurrency and
                    // gets a fixed suffix; a NumberFormatException from it is caught below and
                    // leaves the previous text.
                    tv_traffic_price.setText(Utility.convertStringFormatToCurrency(jsonObject.
                            getString("price")) + " ریال");
                }
            }
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes all UI Elements and sets the custom font.
     */
    private void initialize() {
        // One font asset is loaded here and applied to the labels, price view and button; the
        // picker keeps its default font.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView tv_select_service = (TextView) findViewById(R.id.tv_select_service);
        tv_select_service.setTypeface(typeFace);

        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setTypeface(typeFace);

        TextView tv_traffic_price_label = (TextView) findViewById(R.id.tv_traffic_price_label);
        tv_traffic_price_label.setTypeface(typeFace);

        tv_traffic_price = (TextView) findViewById(R.id.tv_time_traffic_price);
        tv_traffic_price.setTypeface(typeFace);

        btn_create_factor = (Button) findViewById(R.id.btn_create_factor_traffic);
        btn_create_factor.setTypeface(typeFace);

        trafficPicker = (NumberPicker) findViewById(R.id.traffic_picker);
        service_layout = (RelativeLayout) findViewById(R.id.service_layout);
    }

    /**
     * creates a custom actionbar.
     */
    private void generateActionbar() {
        ActionBar mActionBar;

        mActionBar = getSupportActionBar();
        // The default title is hidden so the inflated custom view takes its place.
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // Inflated with no parent; setCustomView attaches it to the action bar.
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        // Page title shown in the custom action bar view.
        page_status.setText("خرید ترافیک زماندار");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes for any selected item, so the up arrow enabled in generateActionbar returns to
        // the previous screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Called on every scroll state change (touch, fling, idle), so the price may refresh
        // several times per gesture; the picker's value is used directly as the idList index.
        findItem(idList[view.getValue()]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_factor_traffic:
                // The id is captured on the UI thread so the worker thread only reads a plain
                // String.
                trafficId = idList[trafficPicker.getValue()];
                callWebService();
                break;
        }
    }

    /**
     * Calls a webservice for getting factor details.
     */
    private void callWebService() {
        // A fresh task per click, because an AsyncTask instance can be executed only once.
        GetTrafficFactor getTrafficFactor = new GetTrafficFactor(this);
        getTrafficFactor.execute();
    }

    /**
     * Creates a AsyncTask for getting factor details from web service.
     */
    private class GetTrafficFactor extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public GetTrafficFactor(ByTimeTraffic activity) {
            // The dialog is bound to the activity context so it can appear over this screen.
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            // Runs off the UI thread; the result is stored in the outer field, not returned.
            resultJSON = engine.getTrafficFactor(trafficId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed only if still showing, before the response is inspected.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // A null response throws NullPointerException and a missing "ok" key throws
                // JSONException; both are caught and printed, with no message shown to the user.
                boolean ok = resultJSON.getBoolean("ok");
                if (ok) {
                    JSONObject resultObject = resultJSON.getJSONObject("result");
                    // Implicit Intent resolved by action string; the result object travels as a
                    // JSON string under "factorTrafficDetails".
                    Intent intent = new Intent("ir.cydaro.partakcustomerMabna.view.ViewTrafficFactor");
                    Bundle bundle = new Bundle();
                    bundle.putString("factorTrafficDetails", resultObject.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // On failure the service text under "msg" is shown briefly in a toast.
                    Toast.makeText(ByTimeTraffic.this, resultJSON.getString("msg"), Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog covers the
            // whole request.
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }
    }
}
