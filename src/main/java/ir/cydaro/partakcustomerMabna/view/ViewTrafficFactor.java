/*
 * Shows a traffic purchase invoice built from a JSON extra and hands payment off to
 * WebViewActivity. onCreate opens the CustomerInfo preferences and reads the extra into a payInfo
 * object and a payPage link. It then calls initialize to bind and fill the views, and
 * generateActionbar to set the title. The pay button passes the link and the invoice's orderId on
 * and closes this screen. The up arrow or any other menu item simply closes it.
 */
package ir.cydaro.partakcustomerMabna.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;
import ir.cydaro.partakcustomerMabna.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTrafficFactor extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate from the private CustomerInfo preferences file.
     */
    SharedPreferences customerInfo;
    /**
     * Shared by initialize and onClick; null when the extra is missing or lacks a payInfo object.
     */
    JSONObject factorDetails;
    /**
     * Read from the top-level payPage key. It is left null if that key fails, even when
     * factorDetails was already set.
     */
    String payPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_factor_traffic);
        customerInfo = getSharedPreferences("CustomerInfo", MODE_PRIVATE);

        // The extras bundle is read without a null check, so the caller must supply one.
        String result = getIntent().getExtras().getString("factorTrafficDetails");

        // A missing or malformed extra leaves factorDetails and/or payPage null. The catches in
        // initialize and onClick absorb the null factorDetails.
        try {
            JSONObject jsonObject = new JSONObject(result);
            factorDetails = jsonObject.getJSONObject("payInfo");

            payPage = jsonObject.getString("payPage");
        } catch (NullPointerException | JSONException ignored) {
        }
        initialize();
        generateActionbar();
    }

    private void initialize() {

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

        TextView tv_orderId = (TextView) findViewById(R.id.tv_order_id);
        tv_orderId.setTypeface(typeFace);

        Button btn_pay_factor = (Button) findViewById(R.id.btn_pay_factor);
        btn_pay_factor.setTypeface(typeFace);
        // Clicks come back to this activity's onClick, which matches on the button id.
        btn_pay_factor.setOnClickListener(this);

        TextView txt_service_name = (TextView) findViewById(R.id.txt_service_name);
        txt_service_name.setTypeface(typeFace);

        TextView txt_price = (TextView) findViewById(R.id.txt_price);
        txt_price.setTypeface(typeFace);

        TextView txt_abonman = (TextView) findViewById(R.id.txt_abonman);
        txt_abonman.setTypeface(typeFace);

        TextView txt_tax = (TextView) findViewById(R.id.txt_tax);
        txt_tax.setTypeface(typeFace);

        TextView txt_pay_price = (TextView) findViewById(R.id.txt_pay_price);
        txt_pay_price.setTypeface(typeFace);

        // The text fields are filled in a fixed order, and the first failure ends the block. For
        // example, if tax is "n/a", the order id, name, price and subscription fee are shown, but
        // tax and the total keep their layout text.
        try {
            tv_orderId.setText("شناسه پرداخت: " + factorDetails.getString("orderId"));
            txt_service_name.setText(factorDetails.getString("serviceName"));
            // Each amount goes through Double parsing, so a non-numeric value throws
            // NumberFormatException, which also stops filling here.
            txt_price.setText(Utility.convertStringFormatToCurrency(factorDetails.getString("price")) + " ریال");
            txt_abonman.setText(Utility.convertStringFormatToCurrency(factorDetails.getString("abonman")) + " ریال");
            txt_tax.setText(Utility.convertStringFormatToCurrency(factorDetails.getString("tax")) + " ریال");
            txt_pay_price.setText(Utility.convertStringFormatToCurrency(factorDetails.getString("total")) + " ریال");
        } catch (NullPointerException | NumberFormatException | JSONException ignored) {
            //nothing
        }

        // Label styling comes after the caught block, so it runs whatever the data contained.
        TextView lbl_abonman = (TextView) findViewById(R.id.lbl_abonman);
        lbl_abonman.setTypeface(typeFace);

        TextView lbl_pay_price = (TextView) findViewById(R.id.lbl_pay_price);
        lbl_pay_price.setTypeface(typeFace);

        TextView lbl_price = (TextView) findViewById(R.id.lbl_price);
        lbl_price.setTypeface(typeFace);

        TextView lbl_service_name = (TextView) findViewById(R.id.lbl_service_name);
        lbl_service_name.setTypeface(typeFace);

        TextView lbl_tax = (TextView) findViewById(R.id.lbl_tax);
        lbl_tax.setTypeface(typeFace);

    }

    /**
     * Swaps the default title for the custom bar view, labelled for a traffic invoice, and enables
     * the up arrow.
     */
    private void generateActionbar() {

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("پیش فاکتور خرید ترافیک");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item ends the activity, not only the up arrow.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Other views reaching this listener are ignored.
        if (v.getId() == R.id.btn_pay_factor) {
            try {
                Intent intent = new Intent(v.getContext(), WebViewActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("link", payPage);
                // A null factorDetails or a missing orderId throws here, before the intent is
                // started, so a tap then has no effect.
                bundle.putString("orderId", factorDetails.getString("orderId"));

                intent.putExtras(bundle);
                startActivity(intent);
                // Closing after the launch keeps the invoice out of the back stack behind the
                // payment page.
                finish();
            } catch (NullPointerException | JSONException ignored) {
                //nothing
            }
        }
    }
}
