/*
 * Shows a payment page in an in-app WebView and, when the user leaves, asks the web service for
 * the order's payment result before closing. onCreate takes the link and orderId extras, enables
 * JavaScript, installs myWebClient so links stay inside the view, and loads the link. Leaving
 * through the up arrow, or through back when the page has no history, starts GetPaymentInfo. That
 * task fetches the result off the UI thread into resultObject, shows a toast and finishes the
 * activity.
 */
package ir.cydaro.partakcustomerMabna.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import ir.cydaro.partakcustomerMabna.R;
import ir.cydaro.partakcustomerMabna.ws.WebServiceEngine;

import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Written by doInBackground and read in onPostExecute, which AsyncTask runs only after the
     * background step ends.
     */
    private JSONObject resultObject;
    /**
     * Kept so the payment query made on leaving can name this order.
     */
    private String orderId;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        String link = getIntent().getExtras().getString("link");
        orderId = getIntent().getExtras().getString("orderId");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new myWebClient());

        webView.loadUrl(link);
        generateActionbar();
    }

    private void generateActionbar() {

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item starts the result check instead of closing right away; the activity closes
        // from onPostExecute.
        callWebService();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through the WebView's history. Without history it triggers the
        // result check instead of closing directly.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            callWebService();
        }
    }

    private void callWebService() {
        GetPaymentInfo getPaymentInfo = new GetPaymentInfo(this);
        getPaymentInfo.execute();
    }

    /**
     * Shows a progress dialog, fetches the payment result in the background, then reports it and
     * closes the activity.
     */
    private class GetPaymentInfo extends AsyncTask<String, Void, Void> {

        Activity activity;
        private ProgressDialog dialog;

        public GetPaymentInfo(WebViewActivity activity) {
            this.activity = activity;
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultObject = engine.getPaymentResult(orderId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // When ok is true, result.status is shown; otherwise msg is shown. A null or
                // malformed result is caught and no toast appears, but the activity still
                // finishes.
                if (resultObject.getBoolean("ok")) {
                    Toast.makeText(WebViewActivity.this, resultObject.getJSONObject("result").getString("status"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WebViewActivity.this, resultObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                //nothing
            }
            // The sleep runs on its own thread, so it does not delay the finish call that follows.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(8000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
            activity.finish();
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            this.dialog.show();
        }

    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page whose certificate check fails, rather than going
            // on.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each navigated URL in this same WebView and returns true, so links do not open
            // outside the app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }


}
