/*
 * Shows a static notifications screen that loads no data. It sets the BYekan.ttf font and a fixed
 * status text on one text view, and fills the custom action bar with the page heading and an up
 * arrow. onOptionsItemSelected closes the activity for any menu item.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;

public class NotificationInbox extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_inbox);
        initialize();
        generateActionbar();
    }

    /**
     * Uses the same action-bar setup as the other menu screens; only the heading text differs.
     */
    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mCustomView = inflater.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("پیامها و اطلاع رسانی");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    /**
     * The text set here replaces whatever text the notification_inbox layout gives tv_message.
     */
    private void initialize() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setTypeface(typeFace);
        tv_message.setText("در حال بروزرسانی");
    }

    /**
     * finish() is called before the superclass handler, so selecting any item ends the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
               finish();

        return super.onOptionsItemSelected(item);
    }
}
