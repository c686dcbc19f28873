/*
 * Lists service history entries from a JSON array string passed in the launching intent, or shows
 * a failure message instead. onCreate binds the views in initialize, then parses the
 * serviceHistoryReport extra into a list of JSONObjects and hands it to
 * ServiceHistoryArrayAdapter. When that extra is absent, it shows the message extra and hides the
 * list.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.annotation.SuppressLint;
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
import ir.cydaro.partakcustomerMabna.adaptors.ServiceHistoryArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class ServiceHistory extends AppCompatActivity {
    private ListView listView;
    private TextView tv_failed_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_history);
        initialize();
        // The presence of this extra, not its content, selects the list branch. An unparsable
        // string still hides the failure message and leaves the list without an adapter.
        String result = getIntent().getExtras().getString("serviceHistoryReport");
        if(  result != null){
            try {
                JSONArray jsonArray = new JSONArray(result);
                List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
                // Every element must be a JSON object. One that isn't throws JSONException, which
                // skips setAdapter and leaves the list empty.
                for(int i = 0; i < jsonArray.length(); i++){
                    jsonObjectList.add(jsonArray.getJSONObject(i));
                }
                listView.setAdapter(new ServiceHistoryArrayAdapter(this, jsonObjectList));
            } catch (JSONException e){

            }
            tv_failed_message.setVisibility(View.GONE);
        } else {
            String message = getIntent().getExtras().getString("message");
            // A missing message extra yields null here, and setText(null) leaves the view showing
            // empty text.
            tv_failed_message.setText(message);
            listView.setVisibility(View.GONE);
        }
        generateActionbar();
    }

    /**
     * Must run before the intent handling in onCreate, which uses both views bound here.
     */
    private void initialize(){
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"BYekan.ttf");
        tv_failed_message = (TextView) findViewById(R.id.tv_failed_message);
        tv_failed_message.setTypeface(typeFace);
        listView = (ListView) findViewById(R.id.service_history_list_view);
    }

    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator =  LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View mCustomView = inflator.inflate(R.layout.custom_actionbar, null);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"BYekan.ttf");
        TextView page_status = (TextView) mCustomView.findViewById(R.id.page_status);
        page_status.setTypeface(typeFace);
        page_status.setText("سابقه سرویسها");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
