/*
 * Lets a user activate a reserved service. onCreate shows the service name and remaining days from
 * a "serviceInfo" JSON extra, or shows a "message" extra when no info was passed. The button
 * starts ActiveServiceReserveCall, which shows a progress dialog and calls
 * WebServiceEngine.activeReservedService off the UI thread. On the UI thread it then toasts the
 * reply's "msg" and, when "ok" is true, opens the dashboard and closes this screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.cydaro.partakcustomerMabna.R;
import ir.cydaro.partakcustomerMabna.ws.WebServiceEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveReservedService extends AppCompatActivity implements View.OnClickListener {
    private Button btn_active_reserve_service;
    private TextView txt_remain_day, txt_active_service, tv_failed_message;
    private RelativeLayout layout_info;
    /**
     * This is written in doInBackground and read in onPostExecute. AsyncTask runs these two steps
     * in that order, so the UI-thread read sees the stored reply.
     */
    private JSONObject resultJSON;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_reserved_service);
        initialize();
        // getExtras() is used without a null check, so the starting intent must carry extras
        // holding either serviceInfo or message.
        String serviceInfo = getIntent().getExtras().getString("serviceInfo");
        if (serviceInfo != null) {
            try {
                JSONObject reservedServiceInfo = new JSONObject(serviceInfo);
                txt_active_service.setText(reservedServiceInfo.getString("serviceName"));
                // remain_days is read with get, so either a number or a string is accepted, and it
                // is shown with a fixed suffix appended.
                txt_remain_day.setText(reservedServiceInfo.get("remain_days") + " روز");
            } catch (JSONException ignored) {}
            // This runs even if parsing threw, so the failure text is hidden and any view not yet
            // filled keeps its layout text.
            tv_failed_message.setVisibility(View.GONE);
        } else {
            String message = getIntent().getExtras().getString("message");
            tv_failed_message.setText(message);
            // Without service info only the message is shown and the info block is hidden, but the
            // button below still gets its listener.
            layout_info.setVisibility(View.GONE);
        }
        btn_active_reserve_service.setOnClickListener(this);

        generateActionbar();
    }

    private void initialize (){
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"BYekan.ttf");
        tv_failed_message = (TextView) findViewById(R.id.tv_failed_message);
        tv_failed_message.setTypeface(typeFace);

        txt_remain_day = (TextView) findViewById(R.id.txt_remain_day);
        txt_remain_day.setTypeface(typeFace);

        TextView lbl_remain_day = (TextView) findViewById(R.id.lbl_remain_day);
        lbl_remain_day.setTypeface(typeFace);

        txt_active_service= (TextView) findViewById(R.id.txt_active_service);
        txt_active_service.setTypeface(typeFace);

        TextView lbl_active_service = (TextView) findViewById(R.id.lbl_active_service);
        lbl_active_service.setTypeface(typeFace);

        btn_active_reserve_service = (Button) findViewById(R.id.btn_active_reserve_service);
        btn_active_reserve_service.setTypeface(typeFace);

        TextView txt_alert = (TextView) findViewById(R.id.txt_alert);
        txt_alert.setTypeface(typeFace);

        TextView txt_has_service = (TextView) findViewById(R.id.txt_has_service);
        txt_has_service.setTypeface(typeFace);

        layout_info = (RelativeLayout) findViewById(R.id.layout_info);


    }

    @Override
    public void onClick(View v) {
        callWebService();
    }

    private void callWebService() {
        // A new task is made for each click, because an AsyncTask instance can be executed only
        // once.
        ActiveServiceReserveCall activeService = new ActiveServiceReserveCall(this);
        activeService.execute();
    }

    private class ActiveServiceReserveCall extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public ActiveServiceReserveCall(ActiveReservedService activity) {
            // The dialog is built on the activity so that it appears over this screen.
            // onPreExecute shows it and onPostExecute dismisses it.
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(final String... args) {
            WebServiceEngine engine = new WebServiceEngine();
            // This runs off the UI thread, so it only stores the reply and touches no views.
            resultJSON = engine.activeReservedService();
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A null reply makes getBoolean throw NullPointerException, and a reply without "ok"
            // or "msg" throws JSONException. Both are caught and only printed, and the screen
            // stays as it is.
            try {
                boolean result = resultJSON.getBoolean("ok");
                if (result) {
                    Thread timer  = new Thread(){
                        @Override
                        public void run() {
                            try{
                                sleep(10000);
                            }catch (InterruptedException ignored){

                            }
                        }
                    };
                    Toast.makeText(ActiveReservedService.this, resultJSON.getString("msg"), Toast.LENGTH_SHORT).show();
                    timer.start();
                    // The dashboard is started by its action string, and finish then removes this
                    // screen so that Back does not return to it.
                    Intent dashboard = new Intent("ir.cydaro.partakcustomerMabna.DashboardActivity");
                    startActivity(dashboard);
                    finish();
                } else {
                    Toast.makeText(ActiveReservedService.this, resultJSON.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog shows a fixed wait message while the request runs.
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }
    }

    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        // The caption and font are set here rather than in initialize, because this view belongs
        // to the action bar, not to the content layout.
        page_status.setText("فعال سازی سرویس رزرو");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the up button enabled above, simply closes the screen.
        finish();
        return super.onOptionsItemSelected(item);

    }
}
