/*
 * Lets the user turn one stored flag, savePasswd, on or off through a checkbox and save it.
 * onCreate opens the private settingPref preferences, initialize loads the flag into the checkbox,
 * and the save button's click handler writes the checkbox state back.
 */
package ir.cydaro.partakcustomerMabna.menu;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import ir.cydaro.partakcustomerMabna.R;

@SuppressWarnings("ConstantConditions")
public class Setting extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in onCreate with MODE_PRIVATE, so the file is readable and writable only by this app.
     */
    SharedPreferences settingPref;
    private CheckBox chk_user_pass;
    private Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // This must run before initialize(), which reads the stored flag.
        settingPref = getSharedPreferences("settingPref", MODE_PRIVATE);
        initialize();
        generateActionbar();
        btn_save.setOnClickListener(this);
    }

    private void initialize(){
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"BYekan.ttf");
        TextView tv_user_pass = (TextView) findViewById(R.id.tv_user_pass);
        tv_user_pass.setTypeface(typeFace);
        btn_save = (Button) findViewById(R.id.btn_save_setting);
        btn_save.setTypeface(typeFace);
        chk_user_pass = (CheckBox) findViewById(R.id.chk_user_pass);
        try {
            // An absent key reads as false, so the checkbox starts unchecked until a value has
            // been saved.
            chk_user_pass.setChecked(settingPref.getBoolean("savePasswd", false));
        } catch (NullPointerException e) {

        }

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
        page_status.setText("تنظیمات نرم افزار");
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only btn_save registers this listener. The id check decides whether the flag is written,
        // while the toast and apply below run for any click.
        SharedPreferences.Editor editor = settingPref.edit();
        if ( v.getId() == R.id.btn_save_setting) {
            // Stores the checkbox state directly: checked stores true and unchecked stores false.
            if (chk_user_pass.isChecked()) {
                editor.putBoolean("savePasswd", true);
            } else {
                editor.putBoolean("savePasswd", false);
            }
        }
        Toast.makeText(this, "تنظیمات با موفقیت ثبت شد.", Toast.LENGTH_SHORT).show();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the stored value can be read back straight away even before the write finishes.
        editor.apply();
    }
}
