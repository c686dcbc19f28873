/*
 * Robolectric tests of DashboardActivity, each reached by logging in through PanelTestBase against
 * the test's own server. They check the header labels, the gauge's recorded draw calls and the
 * drawer's entries. They also follow drawer items and icons to the account info, notification,
 * exit and about screens. Each screen is started by hand from the intent that the tap produced.
 */
package ir.cydaro.partakcustomerMabna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.menu.Aboutus;
import ir.cydaro.partakcustomerMabna.menu.NotificationInbox;
import ir.cydaro.partakcustomerMabna.menu.RemainDayCredit;
import ir.cydaro.partakcustomerMabna.util.ArcProgress;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

public class DashboardTest extends PanelTestBase {

    @Test
    public void dashboardShowsTheAccountAndTheDrawer() {
        DashboardActivity dashboard = dashboard(SARA, SARA_PASS);
        assertEquals(SARA, text(dashboard, R.id.lbl_username));
        assertEquals("سارا محمدی", text(dashboard, R.id.lbl_fullName));
        assertEquals("سرویس یک ماهه ۸ مگ", text(dashboard, R.id.lbl_service));

        ArcProgress arc = (ArcProgress) dashboard.findViewById(R.id.arc_progress);
        // onDraw takes its bounds from getWidth and getHeight, which stay 0 until layout, so the
        // view is given 200 by 200 here. Drawing onto a bitmap canvas lets ShadowCanvas record the
        // arcs and texts.
        arc.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        arc.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The first arc is the track, whose sweep is arcAngle. 360 here shows that the screen
        // replaces the default of 270.
        assertEquals(360f, drawn.getDrawnArc(0).sweepAngle, 0.01);
        // 7680 of 30720 megabytes left: a quarter of the arc.
        assertEquals(90f, drawn.getDrawnArc(1).sweepAngle, 0.01);
        // LoginTest shows remainCredit stored as "7680.75", yet the text shows 7680, so the
        // fraction is dropped before display.
        assertEquals("7680 مگابایت", drawn.getDrawnTextEvent(0).text);
        assertEquals("20 روز", drawn.getDrawnTextEvent(1).text);

        ListView list = (ListView) dashboard.findViewById(R.id.navList);
        assertEquals(1, list.getHeaderViewsCount());
        // The adapter count includes the header: 1 header plus 10 items. This is why drawer
        // positions run from 1 to 10 and position 10 is the exit item.
        assertEquals(11, list.getAdapter().getCount());
        TextView exit = (TextView) list.getAdapter().getView(10, null, list).findViewById(R.id.txtMenu);
        assertEquals("خروج", exit.getText().toString());
        TextView status = (TextView) dashboard.findViewById(R.id.tv_user_status);
        // This login stores online as true (see LoginTest), and the status text takes the
        // d_success colour.
        assertEquals(dashboard.getResources().getColor(R.color.d_success), status.getCurrentTextColor());
        assertEquals("سارا محمدی", text(dashboard, R.id.tv_user_fullname));
    }

    @Test
    public void accountInfoShowsALimitedService() {
        RemainDayCredit credit = openAccountInfo(SARA, SARA_PASS);
        assertEquals("30720مگابایت", text(credit, R.id.tv_traphik_total));
        assertEquals("7680مگابایت", text(credit, R.id.tv_traphik_remained));
        // 7680 / 30720 = 25 percent of the traffic remains.
        assertEquals(25, ((ProgressBar) credit.findViewById(R.id.prg_teraphik)).getProgress());
        assertEquals("512مگابایت", text(credit, R.id.tv_traphik_deposit));
        assertEquals("پیش پرداخت", text(credit, R.id.tv_service_type));
        assertEquals("30روز", text(credit, R.id.tv_day_total));
        assertEquals("20روز", text(credit, R.id.tv_day_remained));
        // 20 of 30 days left is 66.67 percent. The bar shows 66, so the value is truncated rather
        // than rounded.
        assertEquals(66, ((ProgressBar) credit.findViewById(R.id.prg_day)).getProgress());
    }

    @Test
    public void accountInfoShowsAnUnlimitedService() {
        // REZA's account has a post-paid unlimited service. Both traffic fields show the same
        // unlimited label instead of numbers, and the deposit shows 0.
        RemainDayCredit credit = openAccountInfo(REZA, REZA_PASS);
        assertEquals("سرویس نامحدود", text(credit, R.id.tv_traphik_total));
        assertEquals("سرویس نامحدود", text(credit, R.id.tv_traphik_remained));
        assertEquals("پس پرداخت", text(credit, R.id.tv_service_type));
        assertEquals("0مگابایت", text(credit, R.id.tv_traphik_deposit));
        assertEquals("35روز", text(credit, R.id.tv_day_remained));
    }

    private RemainDayCredit openAccountInfo(String user, String password) {
        Intent intent = drawer(dashboard(user, password), 1);
        // The intent names the screen by its class name as the action. start() launches it by hand
        // because Robolectric does not follow the intent itself.
        assertEquals("ir.cydaro.partakcustomerMabna.menu.RemainDayCredit", intent.getAction());
        return start(RemainDayCredit.class, intent);
    }

    @Test
    public void notificationsItemOpensTheInbox() {
        Intent intent = drawer(dashboard(SARA, SARA_PASS), 7);
        assertEquals("ir.cydaro.partakcustomerMabna.menu.NotificationInbox", intent.getAction());
        NotificationInbox inbox = start(NotificationInbox.class, intent);
        assertEquals("در حال بروزرسانی", text(inbox, R.id.tv_message));
    }

    @Test
    public void exitDialogIsClosedByCancel() {
        DashboardActivity dashboard = dashboard(SARA, SARA_PASS);
        // The exit item opens a dialog instead of a screen, so the intent that drawer returns is
        // not used here.
        drawer(dashboard, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; the dashboard keeps running.
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void infoIconOpensAboutUs() {
        DashboardActivity dashboard = dashboard(SARA, SARA_PASS);
        // The about and setting icons live in the action bar's custom view, not in the drawer.
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.ico_aboutus).performClick();
        Intent intent = started(dashboard);
        assertEquals("ir.cydaro.partakcustomerMabna.menu.Aboutus", intent.getAction());
        Aboutus about = start(Aboutus.class, intent);
        assertEquals("نسخه 5.1.1", text(about, R.id.txt_version));
    }
}
