/*
 * Shows a customer's account summary, passed in as a JSON string extra, or a plain message when no
 * summary is given. onCreate first calls initialize to bind the views and set the font. It then
 * fills the views from the extra and builds the action bar. initialize stores the views in fields
 * that onCreate later writes into, so it must run before any setText. Selecting any menu item
 * closes the screen.
 */
package ir.cydaro.partakcustomerMabna.view;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;
import ir.cydaro.partakcustomerMabna.util.Utility;

import org.json.JSONObject;

public class ViewBillingHistory extends AppCompatActivity {

    /**
     * Container for the summary rows; it is hidden when only a message is shown.
     */
    private RelativeLayout layer_content;
    private TextView txt_totalSales;
    private TextView txt_totalPay;
    private TextView txt_customer_name;
    private TextView txt_phoneNumber;
    private TextView txt_remain_cerdit;
    private TextView tv_message;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_billing_history);

        initialize();
        // Extras are read without a null check, so the launching intent must carry a bundle. The
        // summary key is checked before the message key.
        String result = getIntent().getExtras().getString("billingHistory");
        if (result != null) {
            try {

                // Fields are filled in order, and the first JSON or number-parse error stops
                // filling, leaving later views as laid out. For example, a non-numeric total_pay
                // keeps the name and phone but skips all three amounts.
                JSONObject jsonResult = new JSONObject(result);
                txt_customer_name.setText(jsonResult.getString("name"));
                txt_phoneNumber.setText(jsonResult.getString("adsltel"));
                // Amounts go through Utility, so "2500000" shows as "2,500,000", followed by the
                // currency word.
                txt_totalPay.setText(Utility.convertStringFormatToCurrency(jsonResult.getString("total_pay")) +" ریال");
                txt_totalSales.setText(Utility.convertStringFormatToCurrency(jsonResult.getString("total_sales")) +" ریال");
                txt_remain_cerdit.setText(Utility.convertStringFormatToCurrency(jsonResult.getString("remain_etebar")) +" ریال");
            } catch (Exception e) {
                //nothing
            }
            // Runs even when parsing failed, so the message view is hidden whenever a summary
            // extra exists.
            tv_message.setVisibility(View.GONE);
        } else {
            String message = getIntent().getExtras().getString("message");
            // If neither extra is present, both the content and the message view stay visible as
            // the layout defines them.
            if (message != null) {
                tv_message.setText(message);
                layer_content.setVisibility(View.GONE);
            }
        }
        generateActionbar();
    }

    /**
     * Looks up each view once and applies the asset font. Label views are only styled and are not
     * kept in fields.
     */
    private void initialize() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

        layer_content = (RelativeLayout) findViewById(R.id.layer_content);

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_customer_name.setTypeface(typeFace);

        txt_phoneNumber = (TextView) findViewById(R.id.txt_phoneNumber);
        txt_phoneNumber.setTypeface(typeFace);

        txt_totalPay = (TextView) findViewById(R.id.txt_total_pay);
        txt_totalPay.setTypeface(typeFace);

        txt_totalSales = (TextView) findViewById(R.id.txt_total_sales);
        txt_totalSales.setTypeface(typeFace);

        txt_remain_cerdit = (TextView) findViewById(R.id.txt_remained_credit);
        txt_remain_cerdit.setTypeface(typeFace);

        TextView lbl_customer_name = (TextView) findViewById(R.id.lbl_customer_name);
        lbl_customer_name.setTypeface(typeFace);

        TextView lbl_phoneNumber = (TextView) findViewById(R.id.lbl_phoneNumber);
        lbl_phoneNumber.setTypeface(typeFace);

        TextView lbl_totalPay = (TextView) findViewById(R.id.lbl_total_pay);
        lbl_totalPay.setTypeface(typeFace);

        TextView lbl_totalSales = (TextView) findViewById(R.id.lbl_total_sales);
        lbl_totalSales.setTypeface(typeFace);

        TextView lbl_remain_cerdit = (TextView) findViewById(R.id.lbl_remain_cerdit);
        lbl_remain_cerdit.setTypeface(typeFace);

        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setTypeface(typeFace);

    }

    /**
     * Replaces the built-in title with the custom bar layout and its page text. The up arrow it
     * enables is handled by onOptionsItemSelected.
     */
    private void generateActionbar() {

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("گردش حساب و سوابق مالی");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including the up arrow, ends the activity; the super call still runs
        // afterwards.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
