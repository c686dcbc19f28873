/*
 * Shows a static information screen. onCreate sets the aboutus layout, gives its four text views
 * the BYekan font, and replaces the action bar title with the custom_actionbar view plus an up
 * button. Any options item closes the screen.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;

public class Aboutus extends ActionBarActivity {
    /**
     * These are only styled in initialize; their text comes from the layout.
     */
    private TextView txt_version, txt_webSite, txt_telephone, txt_signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initialize, because its findViewById calls look up views
        // in this layout.
        setContentView(R.layout.aboutus);
        initialize();
        generateActionbar();
    }

    private void initialize(){
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"BYekan.ttf");
        txt_version = (TextView)findViewById(R.id.txt_version);
        txt_version.setTypeface(typeFace);

        txt_webSite = (TextView)findViewById(R.id.txt_webSite);
        txt_webSite.setTypeface(typeFace);

        txt_telephone = (TextView)findViewById(R.id.txt_telPhone);
        txt_telephone.setTypeface(typeFace);

        txt_signature = (TextView)findViewById(R.id.txt_signature);
        txt_signature.setTypeface(typeFace);


    }

    private void generateActionbar() {
        ActionBar mActionBar = getSupportActionBar();
        // The default title is hidden so that only the inflated custom view shows in the bar.
        mActionBar.setDisplayShowTitleEnabled(false);

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);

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
}
