/*
 * Lets the user choose one traffic service from a JSON list passed in the launching Intent and
 * request its factor from the web service. onCreate turns the "trafficList" extra into a parallel
 * id array and name array behind a picker, or shows the "message" extra and hides the controls
 * when no list is given. Picker scrolling shows the selected service's price from the kept JSON
 * array. The button starts a background task whose response, stored in a field, either opens the
 * factor screen or becomes a toast.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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

public class ByTraffic extends AppCompatActivity implements View.OnClickListener, NumberPicker.OnScrollListener {

    private NumberPicker trafficPicker;
    private TextView tv_traffic_price, tv_message;
    /**
     * Parsed service list, kept so findItem can read each entry's price.
     */
    private JSONArray jsonArray;
    /**
     * Index-aligned with picker values; remains null if onCreate took the message branch.
     */
    private String[] idList;
    /**
     * Set by onClick on the UI thread and read later by the task's worker thread.
     */
    String trafficId;
    private RelativeLayout service_layout;
    private Button btn_create_factor;
    /**
     * Hand-off between doInBackground, which writes it, and onPostExecute, which reads it
     * afterwards.
     */
    private JSONObject resultJSON;

    /**
     * TargetApi only tells lint that API-level-specific calls here are intended; it adds no
     * runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_traffic);
        // Assigns the view fields, so it has to come before any use of them below.
        initialize();
        String result = getIntent().getExtras().getString("trafficList");
        if (result != null) {
            try {

                jsonArray = new JSONArray(result);
                // Each entry supplies one id and one name at the same index, e.g. entry 2's
                // serviceId lands in idList[2].
                idList = new String[jsonArray.length()];
                String[] nameList = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    idList[i] = jsonArray.getJSONObject(i).getString("serviceId");
                    nameList[i] = jsonArray.getJSONObject(i).getString("serviceName");
                }

                trafficPicker.setMinValue(0);
                // Picker range 0..length-1 lines up with array indices; three services give 0..2.
                trafficPicker.setMaxValue(jsonArray.length() - 1);
                // Names from the list are displayed in place of the numeric values.
                trafficPicker.setDisplayedValues(nameList);
                // Skipped if a JSONException interrupts the loop, leaving the button without a
                // listener.
                btn_create_factor.setOnClickListener(this);
            } catch (JSONException e) {
            }
            // The message view is hidden once a list extra is present, whether or not it parsed.
            tv_message.setVisibility(View.GONE);
        } else {
            String message = getIntent().getExtras().getString("message");
            // If the message extra is also missing, nothing is hidden or changed.
            if (message != null) {
                tv_message.setText(message);
                service_layout.setVisibility(View.GONE);
                trafficPicker.setVisibility(View.GONE);
                btn_create_factor.setVisibility(View.GONE);
            }
        }
        // Set unconditionally, including when the picker has been hidden.
        trafficPicker.setOnScrollListener(this);
        generateActionbar();

    }

    /**
     * Shows the price of the service with the given id.
     */
    private void findItem(String id) {
        try {
            // Compares the id against every entry's serviceId; the price of the last match is what
            // stays on screen.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (id.equals(jsonObject.getString("serviceId"))) {
                    // The price string is formatted by Utility.convertStringFormatToCurrency with
                    // a fixed suffix added; NumberFormatException and JSONException are caught
                    // below and dropped without output.
                    tv_traffic_price.setText(Utility.convertStringFormatToCurrency(
                            jsonObject.getString("price")) + " ریال");
                }
            }
        } catch (NumberFormatException | JSONException e) {
        }
    }

    /**
     * initializes all UI Elements
     */
    private void initialize() {

        // Custom font loaded once from assets for the text views and button in this screen.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

        TextView tv_select_service = (TextView) findViewById(R.id.tv_select_service);
        tv_select_service.setTypeface(typeFace);

        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setTypeface(typeFace);

        TextView tv_traffic_price_label = (TextView) findViewById(R.id.tv_traffic_price_label);
        tv_traffic_price_label.setTypeface(typeFace);

        // This layout's price view has its own id, distinct from the time-based screen's.
        tv_traffic_price = (TextView) findViewById(R.id.tv_traffic_price);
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
        // Hides the default title so only the custom view below is shown.
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");


        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        // Fixed title text for this screen's action bar.
        page_status.setText("خرید ترافیک");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Shows the up arrow; its press reaches onOptionsItemSelected.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_factor_traffic:
                // Reads the picker's current index and stores the matching id for the task.
                trafficId = idList[trafficPicker.getValue()];
                callWebService();
                break;
        }
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Reads the value from the trafficPicker field, not the view argument; it runs on each
        // scroll state change, so the price is looked up several times per gesture.
        findItem(idList[trafficPicker.getValue()]);
    }

    /**
     * Calls a webservice for getting factor details.
     */
    private void callWebService() {
        // A new task is built each time because an AsyncTask instance executes only once.
        GetTrafficFactor getTrafficFactor = new GetTrafficFactor(this);
        getTrafficFactor.execute();
    }

    /**
     * Creates a AsyncTask for getting factor details from web service.
     */
    private class GetTrafficFactor extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public GetTrafficFactor(ByTraffic activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            // Network call made off the UI thread; its result is saved in the outer field.
            resultJSON = engine.getTrafficFactor(trafficId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is closed first so it does not remain over the next screen or the toast.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // A missing "ok" key or a null response is caught below and only printed.
                boolean ok = resultJSON.getBoolean("ok");
                if (ok) {
                    JSONObject resultObject = resultJSON.getJSONObject("result");
                    // Implicit Intent by action string, carrying the result object serialized
                    // under "factorTrafficDetails".
                    Intent intent = new Intent("ir.cydaro.partakcustomerMabna.view.ViewTrafficFactor");
                    Bundle bundle = new Bundle();
                    bundle.putString("factorTrafficDetails", resultObject.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // On failure, the service text under "msg" is toasted.
                    Toast.makeText(ByTraffic.this, resultJSON.getString("msg"), Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the worker runs, so the user sees progress for the
            // whole call.
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }
    }
}
