/*
 * Runs the login screen: it fills the form from saved preferences, starts a version check, and
 * logs in through a chain of background tasks. The login button starts LoginWS, which on success
 * stores the token and starts AsyncCallWS; that task saves the customer's details into the
 * "CustomerInfo" preferences and opens the dashboard. CheckVersionCall stores downloadLink and, on
 * a version mismatch, shows the download dialog. That dialog's download button starts Downloader,
 * which saves the package file, checks its signature and opens the installer. Each task writes the
 * shared resultObject in doInBackground and reads it back in its own onPostExecute.
 */
package ir.cydaro.partakcustomerMabna;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.cydaro.partakcustomerMabna.util.Utility;
import ir.cydaro.partakcustomerMabna.ws.WebServiceEngine;
import ir.cydaro.partakcustomerMabna.ws.rest.Pofak;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	EditText etPassword, etUsername;
	Button btnLogin;
	/**
	 * Holds the JSON reply of the last web call. Each task overwrites it on its worker thread and
	 * parses it on the UI thread in its own onPostExecute.
	 */
	private JSONObject resultObject;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	/**
	 * Set by CheckVersionCall from result.download, even before "ok" is checked, and stays null
	 * until then. Downloader reads it.
	 */
	private String downloadLink;
	/**
	 * The download dialog built by downloadDialogGenerator. The inner task classes declare their
	 * own dialog fields, which hide this one inside them.
	 */
	private Dialog dialog;
	TextView btn_forget_password;
	TextView ivPassword,ivUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initialize();
		// Runs in the background while the screen finishes setting up. The tvCustomer view only
		// supplies the context for a download dialog, should one be needed.
		CheckVersionCall v = new CheckVersionCall(this, findViewById(R.id.tvCustomer));
		v.execute();
		btnLogin.setOnClickListener(this);
        btn_forget_password.setOnClickListener(this);
	}
	private void initialize() {
		SharedPreferences settings = getSharedPreferences("CustomerInfo", MODE_PRIVATE);
        SharedPreferences appSettings = getSharedPreferences("settingPref", MODE_PRIVATE);
		Typeface tf = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
		Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");

		TextView tvCustomer = (TextView) findViewById(R.id.tvCustomer);
		tvCustomer.setTypeface(tf);
		TextView tvSamane = (TextView) findViewById(R.id.tvSamane);
		tvSamane.setTypeface(tf);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setTypeface(tf);
        btn_forget_password = (TextView) findViewById(R.id.btn_forget_password);
        btn_forget_password.setTypeface(tf);

		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);


        ivUser = (TextView) findViewById(R.id.ivUser);
        ivUser.setTypeface(tf1);
        ivUser.setText(R.string.font_user_login_icon);
        ivPassword = (TextView) findViewById(R.id.ivPassword);
        ivPassword.setTypeface(tf1);
        ivPassword.setText(R.string.font_key_icon);



        // Credentials are prefilled only when the "savePasswd" flag in settingPref is true.
        // AsyncCallWS writes them into CustomerInfo after a successful login.
        if (appSettings.getBoolean("savePasswd", false)) {
            etUsername.setText(settings.getString("crmuser", ""));
            etPassword.setText(settings.getString("crmpass", ""));
        }
	}

	@Override
	public void onClick(View v) {
		// One listener serves the login and forget-password buttons and also the two dialog
		// buttons that downloadDialogGenerator registers.
		switch (v.getId()) {
		case R.id.btnLogin:
			LoginWS loginWS = new LoginWS(LoginActivity.this);
			loginWS.execute();
			break;
		case R.id.btn_cancel:
			// Ends the whole process with status 1 instead of just closing the dialog.
			System.exit(1);
			break;
		case R.id.btn_download:
			// The dialog field is set here, because btn_download exists only in the dialog layout
			// that downloadDialogGenerator shows.
			dialog.dismiss();
			displayNotificationOne();
			break;
            case R.id.btn_forget_password:
                // Opens the forget-password screen by an action string rather than by a class
                // reference.
                Intent forget_pass_intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ForgetPassword");
                startActivity(forget_pass_intent);
                break;

		}
	}

	/**
	 * Shows a download notification and starts downloading the new version.
	 */
	protected void displayNotificationOne() {
		// The builder and manager must be set before Downloader starts, because every Downloader
		// callback uses them.
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("دانلود پارتاک")
				.setContentText("درحال دانلود نسخه جدید")
				.setSmallIcon(R.mipmap.logo);

		new Downloader().execute(downloadLink);
	}

	private void downloadDialogGenerator(View v) {
		Typeface tf = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
		dialog = new Dialog(v.getContext());
		dialog.setContentView(R.layout.download_dialog);
		TextView txt_exit = (TextView) dialog.findViewById(R.id.txt_exit);
		txt_exit.setTypeface(tf);
		Button dialogDownload = (Button) dialog.findViewById(R.id.btn_download);
		dialogDownload.setTypeface(tf);
		Button dialogCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		dialogCancel.setTypeface(tf);
		dialogDownload.setOnClickListener(this);

		dialogCancel.setOnClickListener(this);

		dialog.show();

	}

	/**
	 * Returns true only when the file parses as a package, has at least one signature, declares
	 * this app's package name, and its signature array equals the installed one element by
	 * element, in order. A lookup failure gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Saves the package at the URL in f_url[0] to a fixed file. Every notify call uses id 1, so
	 * each update replaces the same notification.
	 */
	private class Downloader extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBuilder.setProgress(100, 0, false);

			// Issues the notification
			mNotifyManager.notify(1, mBuilder.build());
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				URL url = new URL(f_url[0]);
				// The length comes from this connection and is -1 when the server sends none.
				// url.openStream() opens another connection for the body.
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream
				File file = new File("/sdcard/partakApp.apk");
				OutputStream output = null;
				try {
					output = new FileOutputStream(file);

					byte data[] = new byte[1024];

					long total = 0;
					int count;

					// The percentage comes from the long total, so total*100 cannot overflow int.
					// For example, 500000 of 2000000 bytes gives 50000000 / 2000000 = 25.
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						// After this onProgressUpdate will be called
						output.write(data, 0, count);
						// An unknown length (-1) gives no percentage.
						if (lenghtOfFile > 0)
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					}

					// flushing output
					output.flush();
				} finally {
					// closing streams, also when the download fails
					if (output != null)
						output.close();
					input.close();
				}

			} catch (Exception e) {
				// Returns null afterwards, so onPostExecute still runs. Its signature check then
				// fails on a missing or partial file and shows the error toast.
				e.printStackTrace();
				// toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, "خطا در ارتباط با سرور!",
								Toast.LENGTH_LONG).show();
					}
				});
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Turns the string published by doInBackground back into the 0–100 value.
			mBuilder.setProgress(100, Integer.parseInt(progress[0]), false);

			// Updates the progress bar
			mNotifyManager.notify(1, mBuilder.build());
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mBuilder.setContentText("اتمام دانلود");
			// Removes the progress bar
			mBuilder.setProgress(0, 0, false);
			mNotifyManager.notify(1, mBuilder.build());
			File apk = new File("/sdcard/partakApp.apk");
			// The installer opens only for a file that passes isSignedLikeThisApp; any other file
			// gets the error toast.
			if (!isSignedLikeThisApp(apk)) {
				Toast.makeText(LoginActivity.this, "خطا در ارتباط با سرور!",
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	// asynctask login !!
	private class LoginWS extends AsyncTask<String, Void, Void> {

		/**
		 * This field hides the outer download dialog field inside this class.
		 */
		private ProgressDialog dialog;
		LoginActivity loginActivity;

		public LoginWS(LoginActivity loginActivity) {
			this.loginActivity = loginActivity;
			dialog = new ProgressDialog(loginActivity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			// Keeps the reply, which is expected to hold "ok" plus either result.token or
			// "message".
			resultObject = engine.login(etUsername.getText().toString(),
					etPassword.getText().toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				// Any failure here, including a null resultObject or a missing key, falls through
				// to the wrong-credentials toast.
				boolean ok = resultObject.getBoolean("ok");
				if (ok) {
					// The token goes into the static Pofak.lina before the customer-info task
					// starts, so that task runs only after a successful login.
					Pofak.lina = resultObject.getJSONObject("result").getString(
							"token");
					AsyncCallWS task = new AsyncCallWS(loginActivity);
					task.execute();

				} else {
					Toast.makeText(LoginActivity.this,
							resultObject.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {

				Toast.makeText(LoginActivity.this,
						"نام کاربری و یا کلمه عبور اشتباه است!",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}

	}

	// asynctask customer info!!
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;

		public AsyncCallWS(LoginActivity loginActivity) {
			dialog = new ProgressDialog(loginActivity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			// Replaces the login reply in the shared field with the customer-info reply.
			resultObject = engine.getCustomerInfo();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			try {
				boolean ok = resultObject.getBoolean("ok");
				if (ok) {
					// Expects result.userInfo, result.accounting and result.services.Service_1. A
					// missing key throws before apply is reached, so no partial edits are saved
					// and the catch shows the error toast.
					JSONObject userInfo = resultObject.getJSONObject("result")
							.getJSONObject("userInfo");
					JSONObject accounting = resultObject.getJSONObject("result")
							.getJSONObject("accounting");
					JSONObject service = resultObject.getJSONObject("result")
							.getJSONObject("services")
							.getJSONObject("Service_1");
					SharedPreferences settings = getSharedPreferences(
							"CustomerInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("crmuser", etUsername.getText().toString());
					// The password is kept only when the user chose to save it.
					if (getSharedPreferences("settingPref", MODE_PRIVATE).getBoolean("savePasswd", false)) {
						editor.putString("crmpass", etPassword.getText().toString());
					} else {
						editor.remove("crmpass");
					}
					editor.putString("fullName", userInfo.getString("name"));
					editor.putString("serviceName", service.getString("name"));
					editor.putString("tel", userInfo.getString("tel"));
					editor.putBoolean("online",
							accounting.getBoolean("online"));
					editor.putString("deposit",
							accounting.getString("deposit"));
					// Strips every backslash from the date, so "12\/30" is stored as "12/30".
					String date = accounting.getString("expireDate").replace(
							"\\", "");
					editor.putString("expireDate", date);
					editor.putString("netPassword",
							accounting.getString("netPass"));
					editor.putString("totalCredit",
							service.getString("credit"));
					editor.putString("remainCredit",
							accounting.getString("credit"));
					editor.putString("serviceType", userInfo.getString("type"));
					editor.putString("totalDay", service.getString("days"));
					editor.putString("remainDays",
							accounting.getString("remainDays"));
					// apply updates the in-memory preferences at once and writes the disk copy in
					// the background, so the dashboard started next already sees these values.
					editor.apply();
					Intent intent = new Intent(
							"ir.cydaro.partakcustomerMabna.DashboardActivity");
					startActivity(intent);
					// Closes the login screen so Back from the dashboard does not return to it.
					finish();
				} else {
					// This reply reports its error under "msg", while the login reply uses
					// "message".
					Toast.makeText(LoginActivity.this,
							resultObject.getString("msg"), Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception ex) {
				Toast.makeText(LoginActivity.this,
						"ارتباط با اینترنت برقرار نیست!", Toast.LENGTH_LONG)
						.show();
                Log.e("LoginActivity",ex.toString());
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}

	}

	// asynctask check version!
	private class CheckVersionCall extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;
		private View v;

		/**
		 * The view v only provides the context in which the download dialog is built.
		 */
		public CheckVersionCall(LoginActivity loginActivity, View v) {
			dialog = new ProgressDialog(loginActivity);
			this.v = v;
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			resultObject = engine.checkVersion();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				boolean ok = resultObject.getBoolean("ok");
				// If result or its download key is missing, this throws, and the version and
				// isActive checks are skipped in favour of the error toast.
				downloadLink = resultObject.getJSONObject("result").getString(
						"download");
				if (ok) {

					// Any difference from Utility.version, not only a newer version, shows the
					// download dialog.
					if (!Utility.version.equals(resultObject
							.getJSONObject("result").getString("version"))) {
						downloadDialogGenerator(v);
					}

					// An inactive account only produces the result.message toast; login stays
					// possible.
					boolean active = resultObject.getJSONObject("result")
							.getBoolean("isActive");
					if (!active) {
						Toast.makeText(
								LoginActivity.this,
								resultObject.getJSONObject("result").getString(
										"message"), Toast.LENGTH_LONG).show();
					}
				}

			} catch (Exception ex) {
				Toast.makeText(LoginActivity.this,
						"خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}
}
