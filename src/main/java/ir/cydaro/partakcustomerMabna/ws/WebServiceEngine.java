/*
 * Builds and sends the client's requests to a remote web service and hands back the parsed JSON
 * reply. Each public method rebuilds the shared valuePairList with up to three name/value pairs.
 * "action" names the remote operation. "data" carries a JSON string of parameters, or null.
 * "auth", where present, takes the value of Pofak.lina. The list is then passed to Pofak.sendData,
 * and its JSONObject is returned. Every method turns a caught exception into a null return, so
 * callers must check for null before reading any field.
 */
package ir.cydaro.partakcustomerMabna.ws;

import ir.cydaro.partakcustomerMabna.util.Utility;
import ir.cydaro.partakcustomerMabna.ws.rest.Pofak;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebServiceEngine
{

    /**
     * Shared by all methods and replaced with a new list at the start of each call. After any call
     * it holds the pairs of the most recent request, so two calls made at once on one instance
     * would overwrite each other's list.
     */
    List<NameValuePair> valuePairList;

    /**
     * Sends only "action" and "data" with no "auth" pair. The data JSON carries the user phone,
     * the password and Utility.version, for example {"user":"0912...","pass":"x","version":...}.
     */
    public JSONObject login(String userTel, String password)
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("action", "Login"));

            JSONObject requstData = new JSONObject();
            requstData.put("user", userTel);
            requstData.put("pass", password);
            requstData.put("version", Utility.version);

            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));

            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            // Reached on a failure from any JSONObject.put above as well as from sendData, so a
            // null result does not tell the caller which step failed.
            return null;
        }
    }

    /**
     * Fetches customer details with no parameters. The list is built outside the try block, so
     * only sendData's exceptions are turned into null here.
     */
    public JSONObject getCustomerInfo()
    {
        valuePairList = new ArrayList<>();


        // BasicNameValuePair accepts a null value, so "data" is present in the list but has no
        // content. How a null value is encoded on the wire is decided inside sendData.
        valuePairList.add(new BasicNameValuePair("data", null));
        valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));
        valuePairList.add(new BasicNameValuePair("action", "GetCustomerInfo"));
        try {
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Asks for service history with a single parameter. per_page is put as the string "2000", not
     * a number, so the data sent is {"per_page":"2000"}.
     */
    public JSONObject serviceHistory()
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));
            JSONObject requstData = new JSONObject();
            requstData.put("per_page", "2000");
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "GetServiceHistory"));
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    public JSONObject getBillingHistory()
    {
        valuePairList = new ArrayList<>();

        valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));
        valuePairList.add(new BasicNameValuePair("data", null));
        valuePairList.add(new BasicNameValuePair("action", "GetBillingHistory"));
        try {
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Requests the CalcServicePayPrice action for one service. For id "15" the data is
     * {"service":"15"}. With org.json, putting a null value removes the key, so a null id sends
     * {}.
     */
    public JSONObject getTrafficFactor(String id)
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));

            JSONObject requstData = new JSONObject();
            requstData.put("service", id);
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "CalcServicePayPrice"));
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Registers a ticket whose subject identifier and body text go into data as
     * {"subject":...,"body":...}. No length or emptiness check is made before sending.
     */
    public JSONObject sendTicket(String subjectId,String body)
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));

            JSONObject requstData = new JSONObject();
            requstData.put("subject", subjectId);
            requstData.put("body", body);
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "RegisterTicket"));
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Looks up the result of a payment by the order value the caller supplies. A null order leaves
     * the key out of the data object.
     */
    public JSONObject getPaymentResult(String order)
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));

            JSONObject requstData = new JSONObject();
            requstData.put("order", order);
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "GetPaymentResult"));
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Same request shape as getTimeTrafficList and getServiceList: auth, per_page "2000" and a
     * fixed action. Only the action string "GetTrafficListForSales" differs between the three.
     */
    public JSONObject getTrafficList()
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));
            JSONObject requstData = new JSONObject();
            requstData.put("per_page", "2000");
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "GetTrafficListForSales"));

            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }
    /**
     * Identical to getTrafficList except for the action "GetTimeTrafficListForSales".
     */
    public JSONObject getTimeTrafficList()
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));
            JSONObject requstData = new JSONObject();
            requstData.put("per_page", "2000");
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "GetTimeTrafficListForSales"));

            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }
    /**
     * Identical to getTrafficList except for the action "GetServiceListForSales".
     */
    public JSONObject getServiceList()
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));
            JSONObject requstData = new JSONObject();
            requstData.put("per_page", "2000");
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "GetServiceListForSales"));

            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }
    /**
     * Fetches the message inbox, using the same per_page "2000" data as the history and list
     * calls.
     */
    public JSONObject messageInbox()
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth", Pofak.lina));
            JSONObject requstData = new JSONObject();
            requstData.put("per_page", "2000");
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "GetInbox"));
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }
    /**
     * Sends both the old and the new password in one data object under "oldpass" and "newpass".
     * Any comparison or validation of the two is left to the server reply.
     */
    public JSONObject changeNetPassword(String oldPassword,String newPassword)
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth", Pofak.lina));

            JSONObject requstData = new JSONObject();
            requstData.put("oldpass",oldPassword);
            requstData.put("newpass",newPassword);
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "ChangeNetPass"));

            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }
    /**
     * Parameterless action. As in getCustomerInfo, only exceptions from sendData are caught,
     * because the list is built before the try.
     */
    public JSONObject activeReservedService()
    {
        valuePairList = new ArrayList<>();
        valuePairList.add(new BasicNameValuePair("auth", Pofak.lina));
        valuePairList.add(new BasicNameValuePair("data", null));
        valuePairList.add(new BasicNameValuePair("action", "ActiveReservedService"));

        try
        {
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Parameterless query whose request shape matches activeReservedService apart from the action
     * "GetReserveInfo".
     */
    public JSONObject getServiceReserveInfo()
    {
        valuePairList = new ArrayList<>();
        valuePairList.add(new BasicNameValuePair("auth", Pofak.lina));
        valuePairList.add(new BasicNameValuePair("data", null));
        valuePairList.add(new BasicNameValuePair("action", "GetReserveInfo"));
        try
        {

            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Unlike login, this request includes an "auth" pair. The telNumber goes under "user", the
     * codeMeli argument under "mobile", and Utility.version is added as in login.
     */
    public JSONObject forgetPassword(String telNumber,String codeMeli)
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth", Pofak.lina));
            JSONObject requstData = new JSONObject();
            requstData.put("user", telNumber);
            requstData.put("mobile", codeMeli);
            requstData.put("version", Utility.version);
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "ResetPanelPassword"));
            return Pofak.sendData(valuePairList);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public JSONObject userUsageReport()
    {
        try
        {
            valuePairList = new ArrayList<>();
            valuePairList.add(new BasicNameValuePair("auth",Pofak.lina));
            JSONObject requstData = new JSONObject();
            // days is put as the integer 7, so the data is {"days":7}. The string-valued per_page
            // entries elsewhere are sent differently.
            requstData.put("days",7);
            valuePairList.add(new BasicNameValuePair("data", requstData.toString()));
            valuePairList.add(new BasicNameValuePair("action", "GetCreditUsage"));
            return Pofak.sendData(valuePairList);

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * The "auth" pair is present with a null value, unlike login, which leaves it out entirely.
     * "data" is null as well, so only the action string carries meaning.
     */
    public JSONObject checkVersion()
    {
        valuePairList = new ArrayList<>();

        valuePairList.add(new BasicNameValuePair("auth", null));
        valuePairList.add(new BasicNameValuePair("data", null));
        valuePairList.add(new BasicNameValuePair("action", "GetLatestVersion"));

        try
        {
            return Pofak.sendData(valuePairList);
        }
        catch(Exception e)
        {
             return null;
        }
    }
}
