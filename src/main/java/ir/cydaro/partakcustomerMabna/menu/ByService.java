/*
 * Lets a user pick a service to buy and request its invoice. onCreate parses a "serviceList" JSON
 * array extra into NumberPicker names and a parallel idList of ids. Each scroll state change
 * passes the picked id to findItem, which shows that service's speed and price. The button stores
 * the picked id in serviceId and runs GetServiceFactor, which calls
 * WebServiceEngine.getTrafficFactor off the UI thread. When the reply's "ok" is true, its "result"
 * object opens the ViewServiceFactor screen; otherwise "msg" is toasted.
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

public class ByService extends AppCompatActivity implements View.OnClickListener, NumberPicker.OnScrollListener {
    private TextView tv_service_price, tv_service_speed, tv_message;
    private Button btn_create_factor;
    private NumberPicker servicePicker;
    private RelativeLayout service_layout;
    /**
     * Assigned in onClick just before the task starts and read by doInBackground, so it must be
     * set first.
     */
    String serviceId;
    /**
     * Kept in the same order as jsonArray and the picker, so picker value i maps to idList[i].
     */
    private String[] idList;
    /**
     * Kept so that findItem can look up speed and price by id; it stays null when no list was
     * passed.
     */
    JSONArray jsonArray;
    private JSONObject resultJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_service);
        initialize();
        String serviceList = getIntent().getExtras().getString("serviceList");
        if (serviceList != null) {
            try {
                jsonArray = new JSONArray(serviceList);
                // Both arrays are filled in one pass. For three services they get indexes 0 to 2,
                // and the picker range below becomes 0 to 2.
                idList = new String[jsonArray.length()];
                String[] nameList = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    idList[i] = jsonArray.getJSONObject(i).getString("id");
                    nameList[i] = jsonArray.getJSONObject(i).getString("name");
                }
                servicePicker.setMinValue(0);
                servicePicker.setMaxValue(jsonArray.length() - 1);
                servicePicker.setDisplayedValues(nameList);

                // The button listener is attached only after the whole list has parsed, so a
                // JSONException leaves clicks unhandled.
                btn_create_factor.setOnClickListener(this);
            } catch (JSONException ignored) {}
            tv_message.setVisibility(View.GONE);
        } else {
            String message = getIntent().getExtras().getString("message");
            // The service views are hidden only when a message is present.
            if (message != null) {
                tv_message.setText(message);
                service_layout.setVisibility(View.GONE);
                servicePicker.setVisibility(View.GONE);
                btn_create_factor.setVisibility(View.GONE);
            }
        }
        // The scroll listener is attached in both branches. Its handler indexes idList, which is
        // set only when the list was parsed.
        servicePicker.setOnScrollListener(this);
        generateActionbar();
    }

    /**
     * Scans the whole array and, for each entry whose id equals serviceId, writes its speed with a
     * fixed unit suffix and its price formatted by Utility.convertStringFormatToCurrency with a
     * currency suffix. With duplicate ids the last match wins. A NumberFormatException or a
     * missing key prints the stack trace and ends the scan, leaving the earlier values shown.
     */
    private void findItem(String serviceId) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject service = jsonArray.getJSONObject(i);
                if (serviceId.equals(service.getString("id"))) {
                    tv_service_speed.setText(service.getString("speed") + " کیلو بیت");
                    tv_service_price.setText(Utility.convertStringFormatToCurrency(service.getString("price")) + " ریال");
                }
            }
        } catch (NumberFormatException | JSONException e) {e.printStackTrace();}
    }

    private void initialize() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView tv_select_service = (TextView) findViewById(R.id.tv_select_service);
        tv_select_service.setTypeface(typeFace);

        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setTypeface(typeFace);

        TextView tv_service_speed_label = (TextView) findViewById(R.id.tv_service_speed_label);
        tv_service_speed_label.setTypeface(typeFace);

        tv_service_speed = (TextView) findViewById(R.id.tv_service_speed);
        tv_service_speed.setTypeface(typeFace);

        TextView tv_service_price_label = (TextView) findViewById(R.id.tv_service_price_label);
        tv_service_price_label.setTypeface(typeFace);

        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        tv_service_price.setTypeface(typeFace);

        btn_create_factor = (Button) findViewById(R.id.btn_create_factor_service);
        btn_create_factor.setTypeface(typeFace);

        servicePicker = (NumberPicker) findViewById(R.id.service_picker);
        // The picker and the service layout are only looked up and are not given the font.
        service_layout = (RelativeLayout) findViewById(R.id.service_layout);
    }

    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText(" خرید سرویس");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View v) {
        // The id check means that only the invoice button starts the request.
        if (v.getId() == R.id.btn_create_factor_service) {
            // getValue returns an index from 0 to length-1, which matches idList.
            serviceId = idList[servicePicker.getValue()];
            callWebService();
        }
    }

    private void callWebService() {
        // A new task is made for each click, because an AsyncTask instance can run only once.
        GetServiceFactor getServiceFactor = new GetServiceFactor(this);
        getServiceFactor.execute();
    }

    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int i) {
        findItem(idList[numberPicker.getValue()]);
    }

    private class GetServiceFactor extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public GetServiceFactor(ByService activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(final String... args) {
            WebServiceEngine engine = new WebServiceEngine();
            // Reads the serviceId set by onClick on the UI thread and stores the reply for
            // onPostExecute.
            resultJSON = engine.getTrafficFactor(serviceId);

            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A null reply throws NullPointerException and a missing "ok", "result" or "msg"
            // throws JSONException. Both are only printed.
            try {
                boolean result = resultJSON.getBoolean("ok");
                if (result) {
                    JSONObject serviceInfo = resultJSON.getJSONObject("result");
                    Intent viewServiceFactor = new Intent("ir.cydaro.partakcustomerMabna.view.ViewServiceFactor");
                    Bundle data = new Bundle();
                    // The invoice details travel as a JSON string under "factorServiceDetails" for
                    // the next screen to parse.
                    data.putString("factorServiceDetails", serviceInfo.toString());
                    viewServiceFactor.putExtras(data);
                    // This screen is not finished, so Back returns to the picker.
                    startActivity(viewServiceFactor);
                } else {
                    Toast.makeText(ByService.this, resultJSON.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog shows a fixed wait message until onPostExecute dismisses it.
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }
    }
}
