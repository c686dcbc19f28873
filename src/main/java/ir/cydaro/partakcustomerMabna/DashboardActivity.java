/*
 * Shows the customer's dashboard: profile fields and remaining credit read from the "CustomerInfo"
 * preferences, a satellite buy menu, and a right-side navigation drawer. Each drawer entry either
 * starts another screen by intent action or runs one of the private AsyncTask classes. onCreate
 * wires things in a fixed order: initialize looks up the views that setupDrawer and addDrawerItems
 * then use. Each task shows its own progress dialog and fetches a JSONObject from a new
 * WebServiceEngine on a background thread into the shared resultJSON field. On the UI thread it
 * then reads "ok" and starts the target screen with either the extracted payload or the server's
 * "msg" under "message". Any exception while reading the reply ends in an error toast instead of
 * navigation.
 */
package ir.cydaro.partakcustomerMabna;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.cydaro.partakcustomerMabna.adaptors.MenuArrayAdapter;
import ir.cydaro.partakcustomerMabna.util.ArcProgress;
import ir.cydaro.partakcustomerMabna.util.satlliteMenu.SatelliteMenu;
import ir.cydaro.partakcustomerMabna.util.satlliteMenu.SatelliteMenuItem;
import ir.cydaro.partakcustomerMabna.ws.WebServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Title captured in onCreate before the drawer is set up, so onDrawerClosed can put it back
	 * after the drawer has shown its own title.
	 */
	private String mActivityTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private ActionBar mActionBar;
	/**
	 * Reply slot shared by every task class below: each doInBackground writes it and that task's
	 * onPostExecute reads it, so it holds whichever reply was stored last.
	 */
	private JSONObject resultJSON;
	/**
	 * Exit confirmation dialog, assigned only in exitDialogGenerator and dismissed by onClick for
	 * the two exit buttons, which exist only once that dialog has been built.
	 */
	private Dialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the window right-to-left before any content is inflated; the drawer code below
		// opens and closes on Gravity.RIGHT.
		forceRTLIfSupported();

		// FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.dashboard);

		// initialize fills mDrawerList and mDrawerLayout, which setupDrawer and addDrawerItems
		// dereference, so it must run before them.
		initialize();

		mActivityTitle = getTitle().toString();
		// Assigns mActionBar, which the drawer callbacks use later to change the title.
		generateActionbar();

		setupDrawer();
		addDrawerItems();
	}

	/**
	 * Fills the header widgets from the saved customer record, draws the credit arc and builds the
	 * three-item satellite menu whose items start data-fetching tasks.
	 */
	private void initialize() {
		mDrawerList = (ListView) findViewById(R.id.navList);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The same "CustomerInfo" file is read again in addDrawerItems.
		SharedPreferences customerInfo = getSharedPreferences("CustomerInfo", MODE_PRIVATE);
		// load BYekan Font
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

		// ------------
		// UserName
		TextView tv_username = (TextView) findViewById(R.id.lbl_username);
		tv_username.setTypeface(typeFace);
		tv_username.setText(customerInfo.getString("tel", ""));

		// ------------
		// Full name
		TextView tv_fullName = (TextView) findViewById(R.id.lbl_fullName);
		tv_fullName.setTypeface(typeFace);
		tv_fullName.setText(customerInfo.getString("fullName", ""));

		// ------------
		// Service name
		TextView tv_service = (TextView) findViewById(R.id.lbl_service);
		tv_service.setTypeface(typeFace);
		tv_service.setText(customerInfo.getString("serviceName", ""));

		// ------------
		// Remain credit
		ArcProgress arcProgress = (ArcProgress) findViewById(R.id.arc_progress);
		// totalCredit and remainDays must be stored as integer strings. A missing key yields the
		// empty default, which Integer.valueOf rejects with NumberFormatException, and onCreate
		// stops there.
		int totalCredit = Integer.valueOf(customerInfo.getString("totalCredit", ""));
		// remainCredit may carry a fraction, and the cast truncates it toward zero. For example,
		// "1023.7" is shown as 1023 megabytes and used as 1023 in the percentage below.
		int remainCredit = (int) Double.parseDouble(customerInfo.getString("remainCredit", ""));
		arcProgress.setHajm(String.valueOf(remainCredit) + " مگابایت");
		int remainDay = Integer.valueOf(customerInfo.getString("remainDays", ""));
		arcProgress.setRooz(String.valueOf(remainDay) + " روز");
		// A full 360 degree sweep draws the progress as a complete ring.
		arcProgress.setArcAngle(360f);
		// This is the percentage of credit left, truncated by integer division. For example, 750
		// remaining of 1000 total gives 75. A total of 0 is an unlimited service, shown full.
		arcProgress.setProgress(totalCredit == 0 ? 100 : remainCredit * 100 / totalCredit);
		arcProgress.setStrokeWidth(20);

		SatelliteMenu menu = (SatelliteMenu) findViewById(R.id.menu);
		menu.setMainImage(R.string.txt_buy);
		// Item ids 1 to 3 are what eventOccured receives; they are not the callType codes that
		// callWebService expects.
		List<SatelliteMenuItem> items = new ArrayList<>();
		items.add(new SatelliteMenuItem(1, R.string.ic_1));
		items.add(new SatelliteMenuItem(2, R.string.ic_3));
		items.add(new SatelliteMenuItem(3, R.string.ic_2));
		menu.addItems(items);

		// Tapping the main satellite button only closes the drawer if it is open.
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
				}
			}
		});

		// --------------------------   SETUP OnClick Listener
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
			public void eventOccured(int id) {
				// Translates satellite ids to callWebService codes: 1 runs the service list (4), 2
				// the time-based traffic list (6) and 3 the traffic list (3). Any other id does
				// nothing.
				switch (id) {
					case 1:
						callWebService(4);
						break;
					case 2:
						callWebService(6);
						break;
					case 3:
						callWebService(3);
						break;
				}
			}
		});


	}

	/**
	 * Dispatches a numeric code to a newly built AsyncTask, since a task instance can be executed
	 * only once. Codes 1 to 8 are all used by the satellite menu or the drawer; any other value
	 * matches no case and nothing runs.
	 */
	private void callWebService(int callType) {
		switch (callType) {
			case 1: {
				//---------------------- Service history
				ServiceHistoryCall serviceHistoryCall = new ServiceHistoryCall(this);
				serviceHistoryCall.execute();
			}
			break;
			case 2: {
				//---------------------- Message inbox
				MessageInboxCall messageInboxCall = new MessageInboxCall(this);
				messageInboxCall.execute();
			}
			break;
			case 3: {
				//---------------------- Traffic list
				ServiceTrafficListCall serviceTrafficListCall = new ServiceTrafficListCall(this);
				serviceTrafficListCall.execute();
			}
			break;
			case 4: {
				//---------------------- Service list
				ServiceServiceListCall serviceServiceListCall = new ServiceServiceListCall(this);
				serviceServiceListCall.execute();
			}
			break;
			case 5: {
				//---------------------- Billing History
				ServiceBillingHistory serviceBillingHistory = new ServiceBillingHistory(this);
				serviceBillingHistory.execute();
			}
			break;
			case 6: {
				//---------------------- Service Time Traffic List
				ServiceTimeTrafficList serviceTimeTrafficList = new ServiceTimeTrafficList(this);
				serviceTimeTrafficList.execute();
			}
			break;
			case 7: {
				//---------------------- Service Reserved Service
				ServiceCheckReservedServiceCall reservedServiceCall = new ServiceCheckReservedServiceCall(this);
				reservedServiceCall.execute();
			}
			break;
			case 8: {
				//---------------------- Service Usage Report
				ServiceUsageReportCall usageReportCall = new ServiceUsageReportCall(this);
				usageReportCall.execute();
			}
			break;
		}
	}

	/**
	 * Replaces the default title with a custom view holding settings and about icons drawn with an
	 * icon font. Both icons forward their clicks to this activity's onClick.
	 */
	private void generateActionbar() {
		Typeface iconFace = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

		TextView ico_setting = (TextView) mCustomView.findViewById(R.id.ico_setting);
		ico_setting.setTypeface(iconFace);
		ico_setting.setText(R.string.font_setting_icon);
		ico_setting.setOnClickListener(this);

		TextView ico_aboutus = (TextView) mCustomView.findViewById(R.id.ico_aboutus);
		ico_aboutus.setTypeface(iconFace);
		ico_aboutus.setText(R.string.font_about_icon);
		ico_aboutus.setOnClickListener(this);

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		// Shows the home button, whose clicks onOptionsItemSelected turns into opening or closing
		// the drawer.
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

	}

	private void addDrawerItems() {
		// Inflate header for SlidingMenu
		View header = getLayoutInflater().inflate(R.layout.header_menu, null);
		// The header is added as not selectable and takes position 0. The first string below
		// therefore arrives in onItemClick as position 1, and the tenth as position 10.
		mDrawerList.addHeaderView(header, null, false);
		// Order matters, because onItemClick dispatches by index: inserting or moving an entry
		// shifts every later case.
		String[] menu = new String[]{
				"اطلاعات حساب کاربری",
				"تغییر کلمه عبور اینترنت",
				"گزارش مصرف روزانه",
				"سابقه سرویس ها",
				"گردش حساب و سوابق مالی",
				"سابقه پیامکهای دریافت شده",
				"پیامها واطلاع رسانی ها",
				"ارسال تیکت پشتیبانی",
				"فعالسازی سرویس رزرو",
				"خروج"
		};
		// ListView Adapter =>> pass to menu.
		mDrawerList.setAdapter(new MenuArrayAdapter(this, menu));

		// User profile
		SharedPreferences customerInfo = getSharedPreferences("CustomerInfo", MODE_PRIVATE);
		// load BYekan Font
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
		Typeface iconFace = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		//----------------------------------
		TextView tv_user_status = (TextView) header.findViewById(R.id.tv_user_status);
		tv_user_status.setTypeface(iconFace);
		tv_user_status.setText(R.string.font_user_profile_icon);
		// The profile icon is tinted for an online flag and white otherwise; a missing flag counts
		// as offline.
		boolean online = customerInfo.getBoolean("online", false);
		if (online)
			tv_user_status.setTextColor(getResources().getColor(R.color.d_success));
		else
			tv_user_status.setTextColor(getResources().getColor(R.color.white));

		//----------------------------------
		TextView tv_user_fullname = (TextView) header.findViewById(R.id.tv_user_fullname);
		tv_user_fullname.setTypeface(typeFace);
		tv_user_fullname.setText(customerInfo.getString("fullName", ""));

		// Set the ListView item click listener
		mDrawerList.setOnItemClickListener(this);

	}

	/**
	 * Builds the toggle that swaps the action bar title while the drawer is open and restores
	 * mActivityTitle when it closes. invalidateOptionsMenu asks the framework to rebuild the
	 * options menu after each change.
	 */
	private void setupDrawer() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				mActionBar.setTitle("منو");
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				mActionBar.setTitle(mActivityTitle);
				invalidateOptionsMenu();
			}
		};

		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's state once restored state has been applied,
		// which cannot be done earlier inside onCreate.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes configuration changes to the toggle so its indicator follows them.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button is handled here against the right-hand drawer, and the method returns
		// false after toggling it. A null item or any other item goes to the toggle first, then to
		// the superclass.
		if (item != null && item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			else
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			return false;
		}
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		switch (position) {
			case 1:
				//---------------------- user profile
				intent = new Intent("ir.cydaro.partakcustomerMabna.menu.RemainDayCredit");
				startActivity(intent);
				break;
			case 2:
				//---------------------- Change Password
				intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ChangeNetPassword");
				startActivity(intent);
				break;
			case 3:
				//---------------------- Usage Report
				callWebService(8);
				break;
			case 4:
				//---------------------- Service History
				callWebService(1);
				break;
			case 5:
				//---------------------- Billing History
				callWebService(5);
				break;
			case 6:
				//---------------------- Message inbox
				callWebService(2);
				break;
			case 7:
				intent = new Intent("ir.cydaro.partakcustomerMabna.menu.NotificationInbox");
				startActivity(intent);
				break;
			case 8:
				intent = new Intent("ir.cydaro.partakcustomerMabna.menu.SendTicket");
				startActivity(intent);
				break;
			case 9:
				//---------------------- Reserved service
				callWebService(7);
				break;
			case 10:
				// The clicked row view only supplies the context for the dialog.
				exitDialogGenerator(view);
				break;
			default:
				break;
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void forceRTLIfSupported() {
		// setLayoutDirection exists from API 17, so older devices keep their default direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
	}

	@SuppressLint("RtlHardcoded")
	@Override   // OnClick Listener for action bar items and exit dialog buttons
	public void onClick(View v) {
		Intent intent;
		// Closes an open drawer first so any handled tap leaves it shut, then dispatches on the
		// view id.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		switch (v.getId()) {
			case R.id.ico_setting:
				intent = new Intent("ir.cydaro.partakcustomerMabna.menu.Setting");
				startActivity(intent);
				break;
			case R.id.ico_aboutus:
				intent = new Intent("ir.cydaro.partakcustomerMabna.menu.Aboutus");
				startActivity(intent);
				break;
			case R.id.btn_exit_cancel:
				// Only reachable after exitDialogGenerator has assigned dialog, because these
				// buttons live inside it.
				dialog.dismiss();
				break;
			case R.id.btn_exit_ok:
				dialog.dismiss();
				// Ends the whole process once the dialog has been dismissed.
				System.exit(1);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds and shows a new exit dialog on each call and stores it in the dialog field, so
	 * onClick can dismiss it from either button.
	 */
	private void exitDialogGenerator(View view) {
		// load BYekan Font
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

		dialog = new Dialog(view.getContext());
		dialog.setContentView(R.layout.exit_dialog);
		TextView txt_exit = (TextView) dialog.findViewById(R.id.txt_exit);
		txt_exit.setTypeface(typeFace);

		Button dialogExit = (Button) dialog.findViewById(R.id.btn_exit_ok);
		dialogExit.setTypeface(typeFace);
		Button dialogCancel = (Button) dialog.findViewById(R.id.btn_exit_cancel);
		dialogCancel.setTypeface(typeFace);

		dialogExit.setOnClickListener(this);
		dialogCancel.setOnClickListener(this);

		dialog.show();
	}

	/**
	 * Fetches service history. On success it passes the "history" array as a JSON string under
	 * "serviceHistoryReport"; otherwise it passes the server's "msg" under "message". Both cases
	 * open the same ServiceHistory screen.
	 */
	private class ServiceHistoryCall extends AsyncTask<String, Void, Void> {

		/**
		 * Progress dialog owned by this task; inside this class it shadows the activity's exit
		 * dialog field.
		 */
		private ProgressDialog dialog;


		public ServiceHistoryCall(DashboardActivity activity) {
			// Built with the activity as its context, but not shown until onPreExecute.
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread; the reply goes into the shared resultJSON instead of being
			// returned.
			WebServiceEngine engine = new WebServiceEngine();
			resultJSON = engine.serviceHistory();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			// Dismissed before parsing so the spinner disappears on every outcome, including the
			// error toast.
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				// getBoolean and the nested getters throw on a missing key or wrong type, and a
				// null resultJSON throws as well. The catch turns any of these into the connection
				// error toast.
				if (resultJSON.getBoolean("ok")) {
					JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("history");
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ServiceHistory");
					Bundle bundle = new Bundle();
					bundle.putString("serviceHistoryReport", resultObject.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ServiceHistory");
					Bundle bundle = new Bundle();
					bundle.putString("message", resultJSON.getString("msg"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts, so the spinner covers the whole
			// request.
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}

	/**
	 * Fetches the traffic list and passes the "services" array under "trafficList", or the
	 * server's "msg" under "message", to the ByTraffic screen.
	 */
	private class ServiceTrafficListCall extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;


		public ServiceTrafficListCall(DashboardActivity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			resultJSON = engine.getTrafficList();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				if (resultJSON.getBoolean("ok")) {
					JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("services");
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ByTraffic");
					Bundle bundle = new Bundle();
					bundle.putString("trafficList", resultObject.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ByTraffic");
					Bundle bundle = new Bundle();
					bundle.putString("message", resultJSON.getString("msg"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}

	/**
	 * Fetches the service list and passes the "services" array under "serviceList", or the
	 * server's "msg" under "message", to the ByService screen.
	 */
	private class ServiceServiceListCall extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;


		public ServiceServiceListCall(DashboardActivity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			resultJSON = engine.getServiceList();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				if (resultJSON.getBoolean("ok")) {
					JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("services");
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ByService");
					Bundle bundle = new Bundle();
					bundle.putString("serviceList", resultObject.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ByService");
					Bundle bundle = new Bundle();
					bundle.putString("message", resultJSON.getString("msg"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}

	/**
	 * Fetches the message inbox and passes the "inbox" array under "messageInboxReport", or the
	 * server's "msg" under "message", to the MessageInbox screen.
	 */
	private class MessageInboxCall extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;


		public MessageInboxCall(DashboardActivity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			resultJSON = engine.messageInbox();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				if (resultJSON.getBoolean("ok")) {
					JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("inbox");
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.MessageInbox");
					Bundle bundle = new Bundle();
					bundle.putString("messageInboxReport", resultObject.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.MessageInbox");
					Bundle bundle = new Bundle();
					bundle.putString("message", resultJSON.getString("msg"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}

	/**
	 * Fetches billing history. Unlike the other tasks, "bill" is read as a JSONObject, so a reply
	 * carrying an array there ends in the error toast.
	 */
	private class ServiceBillingHistory extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;


		public ServiceBillingHistory(DashboardActivity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			resultJSON = engine.getBillingHistory();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				if (resultJSON.getBoolean("ok")) {
					// The bill object is serialized back to a string under "billingHistory" for
					// the target screen to parse.
					JSONObject resultObject = resultJSON.getJSONObject("result").getJSONObject("bill");
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.view.ViewBillingHistory");
					Bundle bundle = new Bundle();
					bundle.putString("billingHistory", resultObject.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.view.ViewBillingHistory");
					Bundle bundle = new Bundle();
					bundle.putString("message", resultJSON.getString("msg"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}

	/**
	 * Fetches the time-based traffic list. It uses the same "trafficList" extra key as
	 * ServiceTrafficListCall but opens ByTimeTraffic instead.
	 */
	private class ServiceTimeTrafficList extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;


		public ServiceTimeTrafficList(DashboardActivity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			resultJSON = engine.getTimeTrafficList();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				if (resultJSON.getBoolean("ok")) {
					JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("services");
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ByTimeTraffic");
					Bundle bundle = new Bundle();
					bundle.putString("trafficList", resultObject.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ByTimeTraffic");
					Bundle bundle = new Bundle();
					bundle.putString("message", resultJSON.getString("msg"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}

	/**
	 * Checks the reserved service. On success it passes the entire "result" object, not a nested
	 * array, under "serviceInfo".
	 */
	private class ServiceCheckReservedServiceCall extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;


		public ServiceCheckReservedServiceCall(DashboardActivity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			resultJSON = engine.getServiceReserveInfo();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				if (resultJSON.getBoolean("ok")) {
					JSONObject resultObject = resultJSON.getJSONObject("result");
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ActiveReservedService");
					Bundle bundle = new Bundle();
					bundle.putString("serviceInfo", resultObject.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ActiveReservedService");
					Bundle bundle = new Bundle();
					bundle.putString("message", resultJSON.getString("msg"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}

	/**
	 * Fetches the usage report and turns the "usage" array into parallel arrays plus their
	 * maximum, rather than passing raw JSON on.
	 */
	private class ServiceUsageReportCall extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;


		public ServiceUsageReportCall(DashboardActivity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected Void doInBackground(String... params) {
			WebServiceEngine engine = new WebServiceEngine();
			resultJSON = engine.userUsageReport();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			try {
				if (resultJSON.getBoolean("ok")) {
					JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("usage");
					String[] daysArray = new String[resultObject.length()];
					int[] hajmArray = new int[resultObject.length()];
					// maxUsage starts at 0, so an empty array or all-negative usages leave it at
					// 0.
					int maxUsage = 0;
					// Fills both arrays index by index: daysArray[i] is the date with every
					// backslash removed and hajmArray[i] its usage. Example: usages 120, 340, 90
					// give maxUsage 340.
					for (int i = 0; i < resultObject.length(); i++) {
						daysArray[i] = resultObject.getJSONObject(i).getString("date").replace("\\", "");
						// getInt throws on a non-numeric usage, which drops the whole report into
						// the error toast.
						int j = resultObject.getJSONObject(i).getInt("usage");
						hajmArray[i] = j;
						if (maxUsage < j)
							maxUsage = j;
					}

					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ReportUserUsage");
					Bundle bundle = new Bundle();
					// The two arrays keep equal length and matching order, so the receiver can
					// pair day i with usage i.
					bundle.putStringArray("daysArray", daysArray);
					bundle.putIntArray("hajmArray", hajmArray);
					bundle.putInt("maxUsage", maxUsage);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent("ir.cydaro.partakcustomerMabna.menu.ReportUserUsage");
					Bundle bundle = new Bundle();
					bundle.putString("message", resultJSON.getString("msg"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
			dialog.show();
		}
	}

}
