// Stand-in for the provider's panel server, for tests and tries on this machine: it answers the
// app's form requests from the data file stubs/panel/panel-data.json, which it keeps in memory.
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request is a form-encoded POST of action, data (a JSON string or no value) and auth (the
 * token that Login issued). GET /download serves the latest version's file and GET /pay/ORDER
 * the payment page of an order. The bank gateway is a stand-in too: an order stays unpaid unless
 * a test calls markPaid.
 */
public class PanelServer {

    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Random random = new Random();
    private int lastOrderId = 1000;
    private int lastTicketId;
    private int downloads;

    public PanelServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/panel/panel-data.json")), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        });
        server.start();
    }

    public static void main(String[] args) throws Exception {
        PanelServer panel = new PanelServer(8080);
        System.out.println("Stand-in panel server at " + panel.url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The data in use; a test may change it. */
    public JSONObject data() {
        return data;
    }

    /** The bank gateway's answer for an order, which only a test gives. */
    public synchronized void markPaid(String orderId) throws JSONException {
        orders.get(orderId).put("paid", true);
    }

    /** How often the latest version's file was served. */
    public synchronized int downloads() {
        return downloads;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            if (path.equals("/download")) {
                downloads++;
                byte[] file = Files.readAllBytes(Paths.get(data.getJSONObject("version").getString("file")));
                send(exchange, 200, "application/vnd.android.package-archive", file);
            } else if (path.startsWith("/pay/") && orders.containsKey(path.substring(5))) {
                JSONObject order = orders.get(path.substring(5));
                String page = "<html><body dir=\"rtl\"><p>درگاه پرداخت آزمایشی (stand-in)</p><p>سفارش "
                        + order.getString("orderId") + ": " + order.getLong("total") + " ریال</p></body></html>";
                send(exchange, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String action = String.valueOf(form.get("action"));
        JSONObject request = form.get("data") == null ? new JSONObject() : new JSONObject(form.get("data"));
        JSONObject subscriber = form.get("auth") == null ? null : sessions.get(form.get("auth"));
        JSONObject reply;
        if (action.equals("Login"))
            reply = login(request);
        else if (action.equals("GetLatestVersion"))
            reply = latestVersion();
        else if (action.equals("ResetPanelPassword"))
            reply = resetPanelPassword(request);
        else if (subscriber == null)
            reply = refuse("لطفا دوباره وارد شوید.");
        else
            reply = answer(action, request, subscriber);
        send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
    }

    private JSONObject answer(String action, JSONObject request, JSONObject subscriber) throws JSONException {
        switch (action) {
            case "GetCustomerInfo":
                return customerInfo(subscriber);
            case "GetServiceHistory":
                return ok(new JSONObject().put("history", firstPage(subscriber.getJSONArray("history"), request)));
            case "GetInbox":
                return ok(new JSONObject().put("inbox", firstPage(subscriber.getJSONArray("inbox"), request)));
            case "GetServiceListForSales":
                return ok(new JSONObject().put("services", firstPage(data.getJSONArray("services"), request)));
            case "GetTrafficListForSales":
                return ok(new JSONObject().put("services", firstPage(data.getJSONArray("traffic"), request)));
            case "GetTimeTrafficListForSales":
                return ok(new JSONObject().put("services", firstPage(data.getJSONArray("timeTraffic"), request)));
            case "GetBillingHistory":
                return billingHistory(subscriber);
            case "GetCreditUsage":
                return creditUsage(subscriber, request.optInt("days", 7));
            case "CalcServicePayPrice":
                return calcServicePayPrice(subscriber, request.optString("service"));
            case "GetPaymentResult":
                return paymentResult(subscriber, request.optString("order"));
            case "RegisterTicket":
                return registerTicket(request.optString("subject").trim(), request.optString("body").trim());
            case "ChangeNetPass":
                return changeNetPass(subscriber, request.optString("oldpass"), request.optString("newpass"));
            case "GetReserveInfo":
                return reserveInfo(subscriber);
            case "ActiveReservedService":
                return activeReservedService(subscriber);
            default:
                return refuse("درخواست نامعتبر است.");
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject subscriber = findSubscriber(request.optString("user"));
        if (subscriber == null || !subscriber.getString("pass").equals(request.optString("pass")))
            return new JSONObject().put("ok", false).put("message", "نام کاربری یا کلمه عبور اشتباه است.");
        String token = UUID.randomUUID().toString();
        sessions.put(token, subscriber);
        return ok(new JSONObject().put("token", token));
    }

    private JSONObject latestVersion() throws JSONException {
        JSONObject version = data.getJSONObject("version");
        return ok(new JSONObject().put("version", version.getString("version"))
                .put("download", url() + "download")
                .put("isActive", version.getBoolean("isActive"))
                .put("message", version.getString("message")));
    }

    /** A new password goes to the subscriber's mobile, that is to the SMS inbox. */
    private JSONObject resetPanelPassword(JSONObject request) throws JSONException {
        JSONObject subscriber = findSubscriber(request.optString("user"));
        if (subscriber == null || !subscriber.getString("mobile").equals(request.optString("mobile")))
            return refuse("شماره همراه با نام کاربری همخوانی ندارد.");
        String password = String.valueOf(100000 + random.nextInt(900000));
        subscriber.put("pass", password);
        subscriber.getJSONArray("inbox").put(new JSONObject().put("tel", subscriber.getString("mobile"))
                .put("sms", "کلمه عبور جدید پنل: " + password)
                .put("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        return ok(new JSONObject().put("message", "کلمه عبور جدید به شماره همراه شما پیامک شد."));
    }

    private JSONObject customerInfo(JSONObject subscriber) throws JSONException {
        JSONObject service = subscriber.getJSONObject("service");
        return ok(new JSONObject()
                .put("userInfo", new JSONObject().put("name", subscriber.getString("name"))
                        .put("tel", subscriber.getString("tel")).put("type", subscriber.getString("type")))
                .put("accounting", new JSONObject().put("online", subscriber.getBoolean("online"))
                        .put("deposit", subscriber.getString("deposit"))
                        .put("expireDate", subscriber.getString("expireDate"))
                        .put("netPass", subscriber.getString("netPass"))
                        .put("credit", subscriber.getString("credit"))
                        .put("remainDays", subscriber.getString("remainDays")))
                .put("services", new JSONObject().put("Service_1", new JSONObject()
                        .put("name", service.getString("name")).put("credit", service.getString("credit"))
                        .put("days", service.getString("days")))));
    }

    private JSONObject billingHistory(JSONObject subscriber) throws JSONException {
        long totalPay = sum(subscriber.getJSONArray("payments"));
        long totalSales = sum(subscriber.getJSONArray("sales"));
        return ok(new JSONObject().put("bill", new JSONObject().put("name", subscriber.getString("name"))
                .put("adsltel", subscriber.getString("tel"))
                .put("total_pay", String.valueOf(totalPay))
                .put("total_sales", String.valueOf(totalSales))
                .put("remain_etebar", String.valueOf(totalPay - totalSales))));
    }

    /** The last days of usage, newest first. */
    private JSONObject creditUsage(JSONObject subscriber, int days) throws JSONException {
        JSONArray usage = subscriber.getJSONArray("usage");
        JSONArray last = new JSONArray();
        for (int i = usage.length() - 1; i >= 0 && i >= usage.length() - days; i--)
            last.put(usage.getJSONObject(i));
        return ok(new JSONObject().put("usage", last));
    }

    private JSONObject calcServicePayPrice(JSONObject subscriber, String id) throws JSONException {
        JSONObject item = null;
        for (String catalogue : new String[]{"services", "traffic", "timeTraffic"}) {
            JSONArray items = data.getJSONArray(catalogue);
            for (int i = 0; i < items.length(); i++) {
                JSONObject candidate = items.getJSONObject(i);
                if (id.equals(candidate.optString("id", candidate.optString("serviceId"))))
                    item = candidate;
            }
        }
        if (item == null)
            return refuse("سرویس انتخاب شده موجود نیست.");
        long price = Long.parseLong(item.getString("price"));
        long abonman = Long.parseLong(item.optString("abonman", "0"));
        long tax = Math.round((price + abonman) * data.getDouble("taxRate"));
        String orderId = String.valueOf(++lastOrderId);
        orders.put(orderId, new JSONObject().put("orderId", orderId).put("user", subscriber.getString("user"))
                .put("total", price + abonman + tax).put("paid", false));
        JSONObject payInfo = new JSONObject().put("orderId", orderId)
                .put("serviceName", item.optString("name", item.optString("serviceName")))
                .put("price", String.valueOf(price)).put("abonman", String.valueOf(abonman))
                .put("tax", String.valueOf(tax)).put("total", String.valueOf(price + abonman + tax));
        return ok(new JSONObject().put("payInfo", payInfo).put("payPage", url() + "pay/" + orderId));
    }

    private JSONObject paymentResult(JSONObject subscriber, String orderId) throws JSONException {
        JSONObject order = orders.get(orderId);
        if (order == null || !order.getString("user").equals(subscriber.getString("user")))
            return refuse("سفارش یافت نشد.");
        return ok(new JSONObject().put("status", order.getBoolean("paid") ? "پرداخت انجام شد." : "پرداخت انجام نشده است."));
    }

    private JSONObject registerTicket(String subject, String body) throws JSONException {
        if (subject.isEmpty() || body.isEmpty())
            return refuse("موضوع و متن تیکت را وارد کنید.");
        return ok(new JSONObject().put("message", "تیکت شماره " + (++lastTicketId) + " ثبت شد."));
    }

    private JSONObject changeNetPass(JSONObject subscriber, String oldPass, String newPass) throws JSONException {
        if (!subscriber.getString("netPass").equals(oldPass))
            return new JSONObject().put("ok", false).put("message", "کلمه عبور فعلی اشتباه است.");
        subscriber.put("netPass", newPass);
        return new JSONObject().put("ok", true).put("message", "کلمه عبور اینترنت تغییر کرد.");
    }

    private JSONObject reserveInfo(JSONObject subscriber) throws JSONException {
        JSONObject reserve = subscriber.optJSONObject("reserve");
        if (reserve == null)
            return refuse("سرویس رزروی ندارید.");
        return ok(new JSONObject().put("serviceName", reserve.getString("name")).put("remain_days", reserve.getString("days")));
    }

    /** The reserved service becomes the current one, with its full credit and days. */
    private JSONObject activeReservedService(JSONObject subscriber) throws JSONException {
        JSONObject reserve = subscriber.optJSONObject("reserve");
        if (reserve == null)
            return refuse("سرویس رزروی ندارید.");
        subscriber.put("service", reserve).put("credit", reserve.getString("credit"))
                .put("remainDays", reserve.getString("days")).remove("reserve");
        return new JSONObject().put("ok", true).put("msg", "سرویس رزرو فعال شد.");
    }

    private JSONObject findSubscriber(String user) throws JSONException {
        JSONArray subscribers = data.getJSONArray("subscribers");
        for (int i = 0; i < subscribers.length(); i++)
            if (subscribers.getJSONObject(i).getString("user").equals(user))
                return subscribers.getJSONObject(i);
        return null;
    }

    private static JSONArray firstPage(JSONArray items, JSONObject request) throws JSONException {
        int perPage = Integer.parseInt(request.optString("per_page", "20"));
        JSONArray page = new JSONArray();
        for (int i = 0; i < items.length() && i < perPage; i++)
            page.put(items.get(i));
        return page;
    }

    private static long sum(JSONArray amounts) throws JSONException {
        long total = 0;
        for (int i = 0; i < amounts.length(); i++)
            total += Long.parseLong(amounts.getString(i));
        return total;
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("ok", true).put("result", result);
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("ok", false).put("msg", msg);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0)
                form.put(URLDecoder.decode(pair, "UTF-8"), null);
            else
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return form;
    }

    private static String readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1)
            bytes.write(buffer, 0, count);
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }
}
