/*
 * Shows the customer's traffic credit and day credit as numbers and progress bars. The values come
 * as strings from the CustomerInfo shared preferences. initialize parses totalCredit,
 * remainCredit, deposit, totalDay and remainDays. It then picks a traffic display case from
 * totalCredit and turns the service type code into a label. The day section has its own
 * NumberFormatException catch, but the traffic and deposit parsing has none, so those preferences
 * must hold valid numbers before this screen opens.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;

public class RemainDayCredit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remain_day_credit);
        initialize();
        generateActionbar();
    }

    private void initialize() {
        // The CustomerInfo preferences are read only here. Every value is stored as a string and
        // parsed below.
        SharedPreferences customerInfo = getSharedPreferences("CustomerInfo",
                MODE_PRIVATE);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

        TextView tv_traphik_total = (TextView) findViewById(R.id.tv_traphik_total);
        tv_traphik_total.setTypeface(typeFace);
        TextView tv_traphik_deposit = (TextView) findViewById(R.id.tv_traphik_deposit);
        tv_traphik_deposit.setTypeface(typeFace);
        TextView tv_traphik_remained = (TextView) findViewById(R.id.tv_traphik_remained);
        tv_traphik_remained.setTypeface(typeFace);

        TextView tv_day_total = (TextView) findViewById(R.id.tv_day_total);
        tv_day_total.setTypeface(typeFace);
        TextView tv_service_type = (TextView) findViewById(R.id.tv_service_type);
        tv_service_type.setTypeface(typeFace);
        TextView tv_day_remained = (TextView) findViewById(R.id.tv_day_remained);
        tv_day_remained.setTypeface(typeFace);

        // A missing key yields the empty default, and Integer.valueOf throws NumberFormatException
        // on it outside any try. So totalCredit must hold an integer string.
        int totalCredit = Integer.valueOf(customerInfo.getString("totalCredit",""));
        // remainCredit may hold a decimal, and the cast truncates it: 1536.8 becomes 1536.
        int remainCredit = (int) Double.parseDouble(customerInfo.getString("remainCredit",""));

        ProgressBar prg_teraphik = (ProgressBar) findViewById(R.id.prg_teraphik);

        String serviceType = customerInfo.getString("serviceType", "");

        // The cases are checked in order, so equal values win first. A total and remainder of both
        // 0 show "0" with the megabyte unit, not the unlimited text. A total of 0 alone means
        // unlimited, and -1 means unknown.
        if(totalCredit == remainCredit) {
            prg_teraphik.setProgress(100);
            tv_traphik_total.setText(String.valueOf(totalCredit) + "مگابایت");
            tv_traphik_remained.setText(String.valueOf(remainCredit) + "مگابایت");
            // Codes other than PRE, A, POST and W match no case and leave tv_service_type with its
            // layout text.
            switch (serviceType) {
                case "PRE":
                    tv_service_type.setText("پیش پرداخت");
                    break;
                case "A":
                    tv_service_type.setText("ADSL");
                    break;
                case "POST":
                    tv_service_type.setText("پس پرداخت");
                    break;
                case "W":
                    tv_service_type.setText("وایرلس");
                    break;
            }
        }
        else if(totalCredit == 0) {
            prg_teraphik.setProgress(100);
            tv_traphik_total.setText("سرویس نامحدود");
            tv_traphik_remained.setText("سرویس نامحدود");
            switch (serviceType) {
                case "PRE":
                    tv_service_type.setText("پیش پرداخت");
                    break;
                case "A":
                    tv_service_type.setText("ADSL");
                    break;
                case "POST":
                    tv_service_type.setText("پس پرداخت");
                    break;
                case "W":
                    tv_service_type.setText("وایرلس");
                    break;
            }
        }
        else if(totalCredit == -1) {
            prg_teraphik.setProgress(100);
            tv_traphik_total.setText("سرویس نامشخص");
            tv_traphik_remained.setText("سرویس نامشخص");
            tv_service_type.setText("نامشخص");
        }
        else {
            // Gives an integer percentage, truncated. For example, remainCredit 750 of totalCredit
            // 2000 gives 75000 / 2000 = 37. Multiplying first keeps the result from dropping to 0.
            int prg_bar = remainCredit * 100 / totalCredit;
            prg_teraphik.setProgress(prg_bar);
            tv_traphik_total.setText(String.valueOf(totalCredit) + "مگابایت");
            tv_traphik_remained.setText(String.valueOf(remainCredit) + "مگابایت");
            // Codes recognised here are PRE, POST, A and W.
            switch (serviceType) {
                case "PRE":
                    tv_service_type.setText("پیش پرداخت");
                    break;
                case "POST":
                    tv_service_type.setText("پس پرداخت");
                    break;
                case "A":
                    tv_service_type.setText("ADSL");
                    break;
                case "W":
                    tv_service_type.setText("وایرلس");
                    break;
            }
        }

        // deposit is parsed the same unguarded way, so an empty or non-integer value stops
        // initialize here.
        int deposit = Integer.valueOf(customerInfo.getString("deposit",""));

        tv_traphik_deposit.setText(deposit+ "مگابایت");

        TextView tv_service = (TextView) findViewById(R.id.tv_service);
        tv_service.setTypeface(typeFace);
        // serviceName falls back to a fixed placeholder text when the key is absent.
        tv_service.setText(customerInfo.getString("serviceName","نامعلوم"));

        ProgressBar prg_day = (ProgressBar) findViewById(R.id.prg_day);
        // A missing or non-integer day value throws here and skips the whole day section. Its bar
        // and texts keep their layout defaults, while the label fonts below are still applied.
        try {
            int totalDay = Integer.valueOf(customerInfo.getString("totalDay", ""));

            int remainDay = Integer.valueOf(customerInfo.getString("remainDays", ""));

            // The equal case also covers totalDay 0 with remainDays 0, which never reaches the
            // division.
            if (totalDay == remainDay) {
                prg_day.setProgress(100);
                tv_day_total.setText(String.valueOf(totalDay) + "روز");
                tv_day_remained.setText(String.valueOf(remainDay) + "روز");
            } else {
                // For example, remainDay 12 of totalDay 30 gives 1200 / 30 = 40 percent.
                int prg_bar = remainDay * 100 / totalDay;
                prg_day.setProgress(prg_bar);
                tv_day_total.setText(String.valueOf(totalDay) + "روز");
                tv_day_remained.setText(String.valueOf(remainDay) + "روز");
            }
        }
        catch (NumberFormatException ex) {
        }
        // The label views only need the font; their text comes from the layout.
        TextView tv_traphik_label_remained = (TextView) findViewById(R.id.tv_traphik_label_remained);
        tv_traphik_label_remained.setTypeface(typeFace);
        TextView tv_traphik_label_deposit = (TextView) findViewById(R.id.tv_traphik_label_deposit);
        tv_traphik_label_deposit.setTypeface(typeFace);
        TextView tv_traphic_label = (TextView) findViewById(R.id.tv_traphic_label);
        tv_traphic_label.setTypeface(typeFace);
        TextView tv_day_label_remained = (TextView) findViewById(R.id.tv_day_label_remained);
        tv_day_label_remained.setTypeface(typeFace);
        TextView tv_total_day_label = (TextView) findViewById(R.id.tv_total_day_label);
        tv_total_day_label.setTypeface(typeFace);
        TextView tv_service_label = (TextView) findViewById(R.id.tv_service_label);
        tv_service_label.setTypeface(typeFace);
        TextView tv_service_type_label = (TextView) findViewById(R.id.tv_service_type_label);
        tv_service_type_label.setTypeface(typeFace);
    }

    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mCustomView = inflater.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("اطلاعات حساب کاربری");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    /**
     * Any menu item closes the screen, including the up arrow enabled in generateActionbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        finish();
        return super.onOptionsItemSelected(item);
    }

}
