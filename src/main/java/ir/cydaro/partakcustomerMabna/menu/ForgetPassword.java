/*
 * Shows a password-recovery screen that takes a telephone and a mobile number and sends both to
 * WebServiceEngine.forgetPassword on a background AsyncTask. A click on the send button starts a
 * new ForgetPasswordCall. Its onPreExecute shows a progress dialog, doInBackground stores the
 * reply in the activity field resultJSON, and onPostExecute dismisses the dialog and reads that
 * field on the UI thread. The reply's text is shown in a toast, and the activity finishes only
 * when the reply's ok flag is true.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.cydaro.partakcustomerMabna.R;
import ir.cydaro.partakcustomerMabna.ws.WebServiceEngine;

import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity implements View.OnClickListener{

    private Button btn_send_password;
    private EditText et_mobile;
    private EditText et_telephone;
    /**
     * Holds the server reply that doInBackground writes on the worker thread and onPostExecute
     * reads afterwards; it is null until a first call has assigned it.
     */
    private JSONObject resultJSON;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        // initialize must run before the listener is set, because it is what assigns
        // btn_send_password.
        initialize();
        generateActionbar();

        btn_send_password.setOnClickListener(this);

    }

    /**
     * Looks up the views and gives each one the BYekan.ttf asset font. The two input fields and
     * the button are kept in fields because the click handler and the task use them later.
     */
    private void initialize() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setTypeface(typeFace);

        TextView lbl_telephone = (TextView) findViewById(R.id.lbl_telephone);
        lbl_telephone.setTypeface(typeFace);

        TextView lbl_mobile = (TextView) findViewById(R.id.lbl_mobile);
        lbl_mobile.setTypeface(typeFace);

        et_telephone = (EditText) findViewById(R.id.et_telephone);
        et_telephone.setTypeface(typeFace);

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_mobile.setTypeface(typeFace);
        // setRawInputType changes only the keyboard type to digits; the field's other input
        // settings from the layout are left as they are.
        et_mobile.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        btn_send_password = (Button) findViewById(R.id.btn_send_password);
        btn_send_password.setTypeface(typeFace);

    }

    /**
     * Hides the default title and puts the inflated custom_actionbar view in its place, with
     * page_status set to this screen's heading. It also enables the up arrow that
     * onOptionsItemSelected handles.
     */
    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mCustomView = inflater.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("فراموشی کلمه عبور");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    /**
     * Any selected item, not only the up arrow, closes the activity before the default handling
     * runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // A new task is made on each click because an AsyncTask instance can be executed only
        // once.
        callWebService();
    }

    private void callWebService() {
        ForgetPasswordCall forgetPasswordCall = new ForgetPasswordCall(ForgetPassword.this);
        forgetPasswordCall.execute();
    }

    /**
     * As an inner class it reads the activity's input fields and writes resultJSON directly, with
     * no values passed through execute().
     */
    private class ForgetPasswordCall extends AsyncTask<String,Void,Void> {

        private ProgressDialog dialog;

        public ForgetPasswordCall(ForgetPassword activity) {
            // The dialog is built from the activity passed in. It is shown in onPreExecute and
            // dismissed in onPostExecute.
            dialog= new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine webServiceEngine = new WebServiceEngine();
            // The EditText contents are read on the worker thread; telephone is passed first, then
            // mobile.
            resultJSON = webServiceEngine.forgetPassword(et_telephone.getText().toString(),
                    et_mobile.getText().toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The isShowing check skips the dismiss call when the dialog is no longer on screen.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                // run sleep thread for 10 seconds
                Thread logoTimer = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(10000);
                        } catch (InterruptedException e) {
                        }
                    }
                };

                // The reply is read as an ok boolean plus result.message on success, or plus msg
                // on failure. A missing key or a null reply throws and is caught below, which
                // leaves the screen open with no toast.
                if(resultJSON.getBoolean("ok")) {
                    JSONObject jsonObject = resultJSON.getJSONObject("result");
                    Toast.makeText(ForgetPassword.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    logoTimer.start();
                    // Closing only on success keeps the form open after a failure so the user can
                    // correct the numbers.
                    finish();
                }
                else {
                    Toast.makeText(ForgetPassword.this, resultJSON.getString("msg"), Toast.LENGTH_LONG).show();
                    logoTimer.start();
                }

            }
            catch (Exception e) {

            }


        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }
    }
}
