/*
 * Covers LoginActivity: the version check made on start, the download started from its dialog, and
 * login, both successful and refused. On success the customer's details are stored in the
 * "CustomerInfo" preferences. It also covers the remember-password checkbox saved from the Setting
 * screen and the forgotten-password request. Server data is changed through panel.data() or
 * through earlier requests in the same test.
 */
package ir.cydaro.partakcustomerMabna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;

import ir.cydaro.partakcustomerMabna.menu.ForgetPassword;
import ir.cydaro.partakcustomerMabna.menu.Setting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PanelTestBase {

    @Test
    public void newVersionOpensTheDownloadDialog() {
        // Starting the activity alone runs the version check, and with the server's default data
        // the download dialog appears.
        start(LoginActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("دانلود", ((Button) dialog.findViewById(R.id.btn_download)).getText().toString());
    }

    @Test
    public void inactiveVersionShowsTheServerMessage() throws Exception {
        // Setting the server's version to 5.1.1 and marking it inactive leads the app to show the
        // toast instead of the dialog.
        panel.data().getJSONObject("version").put("version", "5.1.1").put("isActive", false);
        start(LoginActivity.class, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("نسخه جدید برنامه منتشر شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadPostsProgressAndFailsWithoutTheFile() {
        LoginActivity login = start(LoginActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        settle();
        NotificationManager notifications = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download posts one notification for its progress, and the server counts at least one
        // download request.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(panel.downloads() > 0);
        // /sdcard does not exist here, and nothing unsigned is installed.
        assertEquals("خطا در ارتباط با سرور!", ShadowToast.getTextOfLatestToast());
        // Nothing is started after the failure, so no install screen opens.
        assertNull(started(login));
    }

    @Test
    public void loginStoresCustomerInfoAndOpensDashboard() {
        // A successful login starts the dashboard and finishes the login screen.
        LoginActivity login = logIn(SARA, SARA_PASS);
        assertEquals("ir.cydaro.partakcustomerMabna.DashboardActivity", started(login).getAction());
        assertTrue(login.isFinishing());
        SharedPreferences info = login.getSharedPreferences("CustomerInfo", 0);
        assertEquals("سارا محمدی", info.getString("fullName", null));
        assertEquals("سرویس یک ماهه ۸ مگ", info.getString("serviceName", null));
        assertEquals("1403/09/30", info.getString("expireDate", null));
        // The credit is kept as the exact string the server sent, fraction included.
        assertEquals("7680.75", info.getString("remainCredit", null));
        assertEquals("30720", info.getString("totalCredit", null));
        // "PRE" is the value that the account info screen shows with the pre-paid label (see
        // DashboardTest).
        assertEquals("PRE", info.getString("serviceType", null));
        assertTrue(info.getBoolean("online", false));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = logIn(SARA, "wrong");
        assertNull(started(login));
        assertEquals("نام کاربری یا کلمه عبور اشتباه است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSettingFillsTheLoginFields() {
        // saveRememberPassword itself logs in once so that it can reach the Setting screen through
        // the dashboard.
        saveRememberPassword(true);
        // The password is kept from the first login after the setting is saved.
        logIn(SARA, SARA_PASS);
        // A new LoginActivity reads the saved values when it is created.
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(SARA, text(login, R.id.etUsername));
        assertEquals(SARA_PASS, text(login, R.id.etPassword));
    }

    @Test
    public void uncheckedSettingLeavesTheLoginFieldsEmpty() {
        saveRememberPassword(false);
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("", text(login, R.id.etUsername));
        assertEquals("", text(login, R.id.etPassword));
        // Nor is the password stored.
        assertNull(login.getSharedPreferences("CustomerInfo", 0).getString("crmpass", null));
    }

    private void saveRememberPassword(boolean checked) {
        DashboardActivity dashboard = dashboard(SARA, SARA_PASS);
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.ico_setting).performClick();
        // Tapping the setting icon starts Setting, and started returns that intent.
        Setting setting = start(Setting.class, started(dashboard));
        ((CheckBox) setting.findViewById(R.id.chk_user_pass)).setChecked(checked);
        setting.findViewById(R.id.btn_save_setting).performClick();
        // No settle is needed before this check, because the toast is already set right after the
        // click.
        assertEquals("تنظیمات با موفقیت ثبت شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetForTheMatchingMobile() {
        // The mobile number is the one held for SARA's account, so the server resets the password
        // and the screen closes.
        ForgetPassword forget = requestNewPassword("09121112233");
        assertEquals("کلمه عبور جدید به شماره همراه شما پیامک شد.", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // The old password no longer works.
        logIn(SARA, SARA_PASS);
        assertEquals("نام کاربری یا کلمه عبور اشتباه است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordRefusesAnotherMobile() {
        // A mobile that does not match is refused, and the screen stays open so the user can
        // retry.
        ForgetPassword forget = requestNewPassword("09354445566");
        assertEquals("شماره همراه با نام کاربری همخوانی ندارد.", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
    }

    /** Opens ForgetPassword from the login link and sends Sara's user with the given mobile. */
    private ForgetPassword requestNewPassword(String mobile) {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.btn_forget_password).performClick();
        Intent intent = started(login);
        assertEquals("ir.cydaro.partakcustomerMabna.menu.ForgetPassword", intent.getAction());
        ForgetPassword forget = start(ForgetPassword.class, intent);
        // The user name, which is a phone number, goes into the telephone field.
        type(forget, R.id.et_telephone, SARA);
        type(forget, R.id.et_mobile, mobile);
        forget.findViewById(R.id.btn_send_password).performClick();
        settle();
        return forget;
    }
}
