/*
 * Drives the three purchase flows under Robolectric against the PanelServer held in panel. A
 * dashboard satellite-menu item starts a buy screen, and its picker chooses a catalogue item. The
 * create-factor button asks the panel to price that item and opens a factor screen, whose pay
 * button opens WebViewActivity on the order's payment page. Each started intent is taken from the
 * previous activity and launched by hand, so the chain of screens is built one activity at a time.
 * Other tests cover an unreachable panel, factors with missing fields, and the paid or unpaid
 * toast shown on leaving the pay page.
 */
package ir.cydaro.partakcustomerMabna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.menu.ByService;
import ir.cydaro.partakcustomerMabna.menu.ByTimeTraffic;
import ir.cydaro.partakcustomerMabna.menu.ByTraffic;
import ir.cydaro.partakcustomerMabna.util.satlliteMenu.SatelliteMenu;
import ir.cydaro.partakcustomerMabna.view.ViewServiceFactor;
import ir.cydaro.partakcustomerMabna.view.ViewTrafficFactor;
import ir.cydaro.partakcustomerMabna.view.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends PanelTestBase {

    @Test
    public void buyServiceMakesAFactorAndOpensThePayPage() {
        Intent intent = satellite(R.string.ic_1);
        // The action is the buy activity's class name, which shows the ic_1 item routes to
        // ByService.
        assertEquals("ir.cydaro.partakcustomerMabna.menu.ByService", intent.getAction());
        ByService buy = start(ByService.class, intent);
        NumberPicker picker = (NumberPicker) buy.findViewById(R.id.service_picker);
        assertEquals(2, picker.getMaxValue());
        // NumberPicker.setValue does not notify listeners, so the test calls the activity's scroll
        // handler with SCROLL_STATE_IDLE itself, as the end of a fling would; that handler
        // refreshes the speed and price texts.
        picker.setValue(1);
        buy.onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("8192 کیلو بیت", text(buy, R.id.tv_service_speed));
        assertEquals("3,300,000 ریال", text(buy, R.id.tv_service_price));

        buy.findViewById(R.id.btn_create_factor_service).performClick();
        // Every click that contacts the panel is followed by settle() before anything that depends
        // on the reply is checked.
        settle();
        ViewServiceFactor factor = start(ViewServiceFactor.class, started(buy));
        // 1001 is the first id a fresh PanelServer hands out, since lastOrderId starts at 1000 and
        // is incremented before use.
        assertEquals("شناسه پرداخت: 1001", text(factor, R.id.tv_order_id));
        assertEquals("سرویس سه ماهه ۸ مگ", text(factor, R.id.txt_service_name));
        assertEquals("300,000 ریال", text(factor, R.id.txt_abonman));
        // The panel taxes price plus abonman: (3,300,000 + 300,000) × 0.09 = 324,000, and the
        // total is 3,300,000 + 300,000 + 324,000 = 3,924,000.
        assertEquals("324,000 ریال", text(factor, R.id.txt_tax));
        assertEquals("3,924,000 ریال", text(factor, R.id.txt_pay_price));
        assertPays(factor, "1001");
    }

    @Test
    public void buyTrafficMakesAFactor() {
        Intent intent = satellite(R.string.ic_2);
        assertEquals("ir.cydaro.partakcustomerMabna.menu.ByTraffic", intent.getAction());
        ByTraffic buy = start(ByTraffic.class, intent);
        NumberPicker picker = (NumberPicker) buy.findViewById(R.id.traffic_picker);
        picker.setValue(1);
        buy.onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("800,000 ریال", text(buy, R.id.tv_traffic_price));

        buy.findViewById(R.id.btn_create_factor_traffic).performClick();
        settle();
        ViewTrafficFactor factor = start(ViewTrafficFactor.class, started(buy));
        assertEquals("ترافیک ۲۰ گیگ", text(factor, R.id.txt_service_name));
        assertEquals("0 ریال", text(factor, R.id.txt_abonman));
        // With no abonman, the tax is 9% of the price alone: 800,000 × 0.09 = 72,000, giving
        // 872,000.
        assertEquals("72,000 ریال", text(factor, R.id.txt_tax));
        assertEquals("872,000 ریال", text(factor, R.id.txt_pay_price));
        assertPays(factor, "1001");
    }

    @Test
    public void buyTimeTrafficMakesAFactor() {
        Intent intent = satellite(R.string.ic_3);
        assertEquals("ir.cydaro.partakcustomerMabna.menu.ByTimeTraffic", intent.getAction());
        ByTimeTraffic buy = start(ByTimeTraffic.class, intent);
        NumberPicker picker = (NumberPicker) buy.findViewById(R.id.traffic_picker);
        // The picker stays at its initial value; only the idle scroll event is fired, because that
        // event is what fills in the price.
        buy.onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("150,000 ریال", text(buy, R.id.tv_time_traffic_price));

        buy.findViewById(R.id.btn_create_factor_traffic).performClick();
        settle();
        ViewTrafficFactor factor = start(ViewTrafficFactor.class, started(buy));
        assertEquals("ترافیک شبانه ۱۰ گیگ", text(factor, R.id.txt_service_name));
        // 150,000 plus 9% tax (13,500) gives 163,500.
        assertEquals("163,500 ریال", text(factor, R.id.txt_pay_price));
        assertPays(factor, "1001");
    }

    @Test
    public void anUnreachablePanelLeavesTheBuyScreenOpen() {
        ByTraffic buy = start(ByTraffic.class, satellite(R.string.ic_2));
        // With the server stopped, the factor request cannot succeed, so no factor screen may
        // start and the buy screen must stay open.
        panel.stop();
        buy.findViewById(R.id.btn_create_factor_traffic).performClick();
        settle();
        assertNull(started(buy));
        assertFalse(buy.isFinishing());
    }

    @Test
    public void aFactorWithoutAmountsOrPayInfoOpensButDoesNotPay() {
        // payInfo has an empty price and no tax or total, yet the order id must still show.
        ViewServiceFactor factor = start(ViewServiceFactor.class, new Intent().putExtra("factorServiceDetails",
                "{\"payInfo\":{\"orderId\":\"1001\",\"serviceName\":\"x\",\"price\":\"\"},\"payPage\":\"p\"}"));
        assertEquals("شناسه پرداخت: 1001", text(factor, R.id.tv_order_id));
        // An empty JSON object gives the factor no order or pay page, so tapping pay must start
        // nothing.
        ViewTrafficFactor empty = start(ViewTrafficFactor.class, new Intent().putExtra("factorTrafficDetails", "{}"));
        empty.findViewById(R.id.btn_pay_factor).performClick();
        assertNull(started(empty));
    }

    @Test
    public void leavingThePayPageToastsTheUnpaidStatus() {
        WebViewActivity pay = openPayPage();
        // Leaving by back queries the panel's payment result; an order nobody marked paid yields
        // the unpaid status text from PanelServer.paymentResult.
        pay.onBackPressed();
        settle();
        assertEquals("پرداخت انجام نشده است.", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void upFromThePayPageToastsAPaidOrder() throws Exception {
        WebViewActivity pay = openPayPage();
        // markPaid stands for the bank's answer; it must come before leaving the page, because the
        // status is read then.
        panel.markPaid("1001");
        shadowOf(pay).clickMenuItem(android.R.id.home);
        settle();
        assertEquals("پرداخت انجام شد.", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    private WebViewActivity openPayPage() {
        ByService buy = start(ByService.class, satellite(R.string.ic_1));
        buy.findViewById(R.id.btn_create_factor_service).performClick();
        settle();
        return assertPays(start(ViewServiceFactor.class, started(buy)), "1001");
    }

    /** Opens the dashboard's satellite menu and taps the item that shows the given string. */
    private Intent satellite(int item) {
        DashboardActivity dashboard = dashboard(SARA, SARA_PASS);
        SatelliteMenu menu = (SatelliteMenu) dashboard.findViewById(R.id.menu);
        // Child 0 is the button that opens the menu; items start at index 1.
        menu.getChildAt(0).performClick();
        String label = dashboard.getString(item);
        // Only visible items whose text equals the label are tapped, so a hidden item with the
        // same text is skipped.
        for (int i = 1; i < menu.getChildCount(); i++) {
            TextView child = (TextView) menu.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && label.equals(child.getText().toString()))
                child.performClick();
        }
        settle();
        return started(dashboard);
    }

    /** The pay button opens WebViewActivity on the server's payment page of the order. */
    private WebViewActivity assertPays(Activity factor, String orderId) {
        factor.findViewById(R.id.btn_pay_factor).performClick();
        Intent intent = started(factor);
        // The pay intent must name WebViewActivity and carry both the page link and the order id.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(panel.url() + "pay/" + orderId, intent.getStringExtra("link"));
        assertEquals(orderId, intent.getStringExtra("orderId"));
        WebViewActivity pay = start(WebViewActivity.class, intent);
        // Robolectric's shadow WebView records the last URL loaded, which proves the activity
        // loaded the link it was given.
        assertEquals(panel.url() + "pay/" + orderId, shadowOf((WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl());
        return pay;
    }
}
