/*
 * Sends the old and new internet passwords typed by the user to the web service and shows the
 * reply in a styled, centered toast. onCreate binds the views, builds the action bar and wires the
 * button. Each click starts a new background task that reads both fields, calls
 * WebServiceEngine.changeNetPassword and stores the JSON reply in a shared field. onPostExecute
 * then reads that reply under the "message" key, while a progress dialog covers the request.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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

public class ChangeNetPassword extends AppCompatActivity implements View.OnClickListener {

	private EditText oldPassword, newPassword;
    private Button btnChangePassword;
    /**
     * Written by the worker thread in doInBackground and read afterwards by onPostExecute on the
     * UI thread.
     */
    private JSONObject resultObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_net_password);
		initialize();
        generateActionbar();
        // The listener is wired only after initialize has assigned the button.
        btnChangePassword.setOnClickListener(this);
	}

	/**
	 * Initializes UI element and sets custom font to it.
	 */
	private void initialize() {
		// One custom font from assets is applied to both fields, both labels and the button.
		Typeface typeFace = Typeface
				.createFromAsset(getAssets(), "BYekan.ttf");

		oldPassword = (EditText) findViewById(R.id.oldPassword);
		oldPassword.setTypeface(typeFace);

		newPassword = (EditText) findViewById(R.id.newPassword);
		newPassword.setTypeface(typeFace);

		TextView lbl_oldPassword = (TextView) findViewById(R.id.lbl_oldPassword);
		lbl_oldPassword.setTypeface(typeFace);

		TextView lbl_newPassword = (TextView) findViewById(R.id.lbl_newpassword);
		lbl_newPassword.setTypeface(typeFace);

        btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
        btnChangePassword.setTypeface(typeFace);
	}

    /**
     * creates a custom actionbar.
     */
    private void generateActionbar() {
        ActionBar mActionBar;

        mActionBar = getSupportActionBar();
        // The default title is switched off so the inflated view acts as the title.
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

        TextView page_status = (TextView) mCustomView
                .findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        // Fixed title text for the password screen.
        page_status.setText("تغییر کلمه عبور اینترنت");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen for any item, so the up arrow acts as back.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnChangePassword:
                // A new task per click, since an AsyncTask cannot be executed twice.
                AsyncCallWS ws = new AsyncCallWS(this);
                ws.execute();
                break;
        }
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public AsyncCallWS(ChangeNetPassword activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            getSharedPreferences("CustomerInfo", MODE_PRIVATE);
            WebServiceEngine engine = new WebServiceEngine();
            // Field text is read when the task runs and passed as typed, empty strings included.
            resultObject = engine.changeNetPassword(oldPassword.getText().toString(),
                    newPassword.getText().toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before the reply is shown so it does not cover the toast.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // A null reply raises NullPointerException and a missing "message" key raises
                // JSONException; both are printed only and no toast appears.
                Toast toast = Toast.makeText(ChangeNetPassword.this, resultObject.getString("message"),
                        Toast.LENGTH_SHORT);
                // Centered on screen, shifted 50 pixels down.
                toast.setGravity(Gravity.CENTER, 0, 50);
                View view = toast.getView();
                // Restyles the default toast view with 10-pixel padding and a drawable background.
                view.setPadding(10, 10, 10, 10);
                view.setBackgroundResource(R.drawable.alert);
                toast.show();

            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog stays up for the whole
            // request.
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }
    }
}
