/*
 * Opens each drawer screen from the dashboard, at positions 2 to 9, and checks what it shows from
 * the server's data. Several tests repeat a request within one test to show that the server kept
 * the change. A changed password stops matching, the first ticket gets number 1 and an activated
 * reservation is gone on the next visit. Each test starts a new server, so these changes never
 * carry over between tests.
 */
package ir.cydaro.partakcustomerMabna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.menu.ActiveReservedService;
import ir.cydaro.partakcustomerMabna.menu.ChangeNetPassword;
import ir.cydaro.partakcustomerMabna.menu.MessageInbox;
import ir.cydaro.partakcustomerMabna.menu.ReportUserUsage;
import ir.cydaro.partakcustomerMabna.menu.SendTicket;
import ir.cydaro.partakcustomerMabna.menu.ServiceHistory;
import ir.cydaro.partakcustomerMabna.view.ViewBillingHistory;
import ir.cydaro.partakcustomerMabna.ws.rest.Pofak;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DrawerScreensTest extends PanelTestBase {

    @Test
    public void internetPasswordChangesOnlyWithTheRightOldOne() {
        // The internet password that ChangeNetPassword checks is a separate value from the login
        // password SARA_PASS.
        Intent intent = drawer(dashboard(SARA, SARA_PASS), 2);
        ChangeNetPassword change = start(ChangeNetPassword.class, intent);
        type(change, R.id.oldPassword, "net5577");
        type(change, R.id.newPassword, "fresh99");
        change.findViewById(R.id.btnChangePassword).performClick();
        // The change is posted from an AsyncTask. settle runs it and delivers its toast, and
        // without settle the latest toast would still be unset.
        settle();
        assertEquals("کلمه عبور اینترنت تغییر کرد.", ShadowToast.getTextOfLatestToast());
        // The old password is no longer the right one.
        change.findViewById(R.id.btnChangePassword).performClick();
        settle();
        assertEquals("کلمه عبور فعلی اشتباه است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usageChartShowsTheLastSevenDays() {
        Intent intent = drawer(dashboard(SARA, SARA_PASS), 3);
        assertEquals("ir.cydaro.partakcustomerMabna.menu.ReportUserUsage", intent.getAction());
        // The dashboard fetches usage before starting the report and passes it in extras. Dates
        // run newest first, and maxUsage equals the largest value in hajmArray, 1250.
        assertArrayEquals(new String[]{"1403/09/09", "1403/09/08", "1403/09/07", "1403/09/06", "1403/09/05",
                "1403/09/04", "1403/09/03"}, intent.getStringArrayExtra("daysArray"));
        assertArrayEquals(new int[]{560, 1030, 90, 720, 640, 1250, 380}, intent.getIntArrayExtra("hajmArray"));
        assertEquals(1250, intent.getIntExtra("maxUsage", 0));
        ReportUserUsage report = start(ReportUserUsage.class, intent);
        // On success the chart layout holds a single child view and the message text is hidden.
        assertEquals(1, ((LinearLayout) report.findViewById(R.id.chart)).getChildCount());
        assertEquals(View.GONE, report.findViewById(R.id.tv_message).getVisibility());
    }

    @Test
    public void usageChartIsHiddenWhenTheServerRefuses() {
        DashboardActivity dashboard = dashboard(SARA, SARA_PASS);
        // Pofak.lina is sent as auth on each later request. Overwriting it after login makes the
        // request for the report's data get refused, and the report screen shows the server's
        // message in place of the chart.
        Pofak.lina = "expired";
        ReportUserUsage report = start(ReportUserUsage.class, drawer(dashboard, 3));
        assertEquals("لطفا دوباره وارد شوید.", text(report, R.id.tv_message));
        assertEquals(View.GONE, report.findViewById(R.id.chart).getVisibility());
    }

    @Test
    public void serviceHistoryListsTheSubscribersServices() {
        ServiceHistory history = start(ServiceHistory.class, drawer(dashboard(SARA, SARA_PASS), 4));
        ListView list = (ListView) history.findViewById(R.id.service_history_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of the two rows.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("سرویس یک ماهه ۸ مگ", ((TextView) row.findViewById(R.id.txt_service_name)).getText().toString());
        assertEquals("تغییر سرویس", ((TextView) row.findViewById(R.id.txt_salestype_name)).getText().toString());
        assertEquals("1403/08/30", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());
    }

    @Test
    public void billingSumsPaymentsAndSales() {
        ViewBillingHistory bill = start(ViewBillingHistory.class, drawer(dashboard(SARA, SARA_PASS), 5));
        assertEquals("سارا محمدی", text(bill, R.id.txt_customer_name));
        assertEquals(SARA, text(bill, R.id.txt_phoneNumber));
        // The remaining credit equals payments minus sales: 3,500,000 - 3,000,000 = 500,000, shown
        // with grouping commas and a currency word.
        assertEquals("3,500,000 ریال", text(bill, R.id.txt_total_pay));
        assertEquals("3,000,000 ریال", text(bill, R.id.txt_total_sales));
        assertEquals("500,000 ریال", text(bill, R.id.txt_remained_credit));
    }

    @Test
    public void inboxListsTheSubscribersMessages() {
        MessageInbox inbox = start(MessageInbox.class, drawer(dashboard(SARA, SARA_PASS), 6));
        ListView list = (ListView) inbox.findViewById(R.id.message_inbox_list_view);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("۸۰ درصد ترافیک شما مصرف شد.", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
        assertEquals("1403/09/08", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());
    }

    @Test
    public void ticketIsRegisteredAndAnEmptySubjectRefused() {
        Intent intent = drawer(dashboard(SARA, SARA_PASS), 8);
        assertEquals("ir.cydaro.partakcustomerMabna.menu.SendTicket", intent.getAction());
        SendTicket ticket = start(SendTicket.class, intent);
        type(ticket, R.id.txt_subject, "قطعی اینترنت");
        type(ticket, R.id.txt_body, "از دیشب اتصال برقرار نمی شود.");
        ticket.findViewById(R.id.btn_send_ticket).performClick();
        settle();
        // This is the first ticket on a new server, so it gets number 1.
        assertEquals("تیکت شماره 1 ثبت شد.", ShadowToast.getTextOfLatestToast());
        // Only the subject is cleared; the body still holds its text, so the refusal comes from
        // the empty subject.
        type(ticket, R.id.txt_subject, "");
        ticket.findViewById(R.id.btn_send_ticket).performClick();
        settle();
        assertEquals("موضوع و متن تیکت را وارد کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reservedServiceIsActivated() {
        DashboardActivity dashboard = dashboard(SARA, SARA_PASS);
        ActiveReservedService reserved = start(ActiveReservedService.class, drawer(dashboard, 9));
        assertEquals("سرویس سه ماهه ۸ مگ", text(reserved, R.id.txt_active_service));
        assertEquals("90 روز", text(reserved, R.id.txt_remain_day));
        reserved.findViewById(R.id.btn_active_reserve_service).performClick();
        settle();
        assertEquals("سرویس رزرو فعال شد.", ShadowToast.getTextOfLatestToast());
        // After activation the screen starts the dashboard and finishes itself.
        assertEquals("ir.cydaro.partakcustomerMabna.DashboardActivity", started(reserved).getAction());
        assertTrue(reserved.isFinishing());
        // Nothing is reserved any more.
        ActiveReservedService again = start(ActiveReservedService.class, drawer(dashboard, 9));
        assertEquals("سرویس رزروی ندارید.", text(again, R.id.tv_failed_message));
    }

    @Test
    public void noReservedServiceShowsTheServerMessage() {
        ActiveReservedService reserved = start(ActiveReservedService.class, drawer(dashboard(REZA, REZA_PASS), 9));
        assertEquals("سرویس رزروی ندارید.", text(reserved, R.id.tv_failed_message));
        // With no reserved service the info layout is hidden and only the failure message shows.
        assertEquals(View.GONE, reserved.findViewById(R.id.layout_info).getVisibility());
    }
}
