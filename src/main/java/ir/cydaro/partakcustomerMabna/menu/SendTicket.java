/*
 * Sends a support ticket built from a subject field and a body field to the web service, then
 * reports the outcome in a toast. A click on the send button starts a SendTicketCall. onPreExecute
 * shows a progress dialog; doInBackground reads both fields, calls WebServiceEngine.sendTicket and
 * stores the reply in resultJSON; onPostExecute dismisses the dialog and reads that shared field.
 * resultJSON is therefore written on the worker thread and read on the UI thread, and AsyncTask
 * orders the two.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.cydaro.partakcustomerMabna.R;
import ir.cydaro.partakcustomerMabna.ws.WebServiceEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTicket extends AppCompatActivity implements View.OnClickListener{
    private EditText txt_subject;
    private EditText txt_body;
    /**
     * Reply of the latest send, overwritten by each new SendTicketCall.
     */
    private JSONObject resultJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_ticket);
        initialize();
        generateActionbar();
    }

    private void initialize(){
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView lbl_subject = (TextView) findViewById(R.id.lbl_subject);
        lbl_subject.setTypeface(typeFace);
        TextView lbl_body = (TextView) findViewById(R.id.lbl_body);
        lbl_body.setTypeface(typeFace);
        txt_subject = (EditText)findViewById(R.id.txt_subject);
        txt_subject.setTypeface(typeFace);
        txt_body = (EditText)findViewById(R.id.txt_body);
        txt_body.setTypeface(typeFace);
        Button btn_send_ticket = (Button) findViewById(R.id.btn_send_ticket);
        btn_send_ticket.setTypeface(typeFace);
        btn_send_ticket.setOnClickListener(this);
    }

    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator =  LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View mCustomView = inflator.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("ارسال تیکت پشتیبانی");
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
        // Only the send button triggers a request. Each click creates a fresh task because an
        // AsyncTask instance can be executed only once.
        if(v.getId() == R.id.btn_send_ticket) {
            callWebService();
        }
    }

    private class SendTicketCall extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        /**
         * The dialog is created against the activity so that onPreExecute can show it over this
         * screen.
         */
        public SendTicketCall(SendTicket activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            // Both fields are sent as entered, with no trimming or empty check, so an empty
            // subject or body goes out as an empty string.
            resultJSON = engine.sendTicket(txt_subject.getText().toString(), txt_body.getText().toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
               // A reply with ok set to true is expected to carry result.message; any other reply
               // shows the top-level msg. A missing key throws JSONException and a null reply
               // throws NullPointerException. Both are caught below, and in those cases the user
               // sees no toast.
               if ( resultJSON.getBoolean("ok")) {
                   Thread timer = new Thread()
                   {
                       public void run () {
                           try {
                               sleep(10000);
                           } catch (InterruptedException e) {
                           }
                       }
                   };
                   Toast.makeText(SendTicket.this, resultJSON.getJSONObject("result").getString("message"), Toast.LENGTH_LONG).show();
                   timer.start();
               } else {
                   Toast.makeText(SendTicket.this,resultJSON.getString("msg"), Toast.LENGTH_LONG).show();
               }
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }
    }

    private void callWebService(){
        SendTicketCall sendTicketCall = new SendTicketCall(SendTicket.this);
        sendTicketCall.execute();
    }
}
