/*
 * Displays inbox messages passed in through the launching intent, or a failure text when there are
 * none. onCreate reads the messageInboxReport extra as a JSON array, turns each element into a
 * JSONObject and hands the list to InboxMessageArrayAdapter for the ListView. In that case it
 * hides the failure text. Without that extra, it shows the message extra and hides the list
 * instead.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;
import ir.cydaro.partakcustomerMabna.adaptors.InboxMessageArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInbox extends AppCompatActivity {

    private TextView tv_failed_message;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_inbox);
        initialize();
        // getExtras() is used without a check, so the launching intent must carry an extras
        // bundle.
        String msg = getIntent().getExtras().getString("messageInboxReport");

        if(msg != null) {
            try {
                JSONArray jsonArray = new JSONArray(msg);
                final List<JSONObject> jsonObjects = new ArrayList<>();
                // getJSONObject throws when an element is not an object. Because the catch sits
                // outside the loop, that abandons the whole list and no adapter is set.
                for(int i = 0 ; i < jsonArray.length() ; ++i) {
                    jsonObjects.add(jsonArray.getJSONObject(i));
                }

                InboxMessageArrayAdapter inboxMessageArrayAdapter =
                            new InboxMessageArrayAdapter(this,jsonObjects);
                listView.setAdapter(inboxMessageArrayAdapter);
            }
            catch (JSONException e) {

            }
            // The failure text is hidden whenever the report extra exists, even when parsing
            // threw.
            tv_failed_message.setVisibility(View.GONE);
        }
        else {
            // In this branch the caller supplies the text to show under the message key.
            String message = getIntent().getExtras().getString("message");
            tv_failed_message.setText(message);
            listView.setVisibility(View.GONE);
        }
        generateActionbar();
    }

    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mCustomView = inflater.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("صندوق پیامها");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    /**
     * Only the failure text gets the custom font here; the list rows are built by the adapter.
     */
    private void initialize() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        tv_failed_message = (TextView) findViewById(R.id.tv_failed_message);
        tv_failed_message.setTypeface(typeFace);

        listView = (ListView) findViewById(R.id.message_inbox_list_view);
    }

    /**
     * Closes the screen for any selected item, including the up arrow enabled in
     * generateActionbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
            finish();

        return super.onOptionsItemSelected(item);
    }
}
