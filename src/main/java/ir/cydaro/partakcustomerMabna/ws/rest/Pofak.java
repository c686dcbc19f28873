package ir.cydaro.partakcustomerMabna.ws.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the form pairs that WebServiceEngine builds to the panel server and returns its reply.
 * The panel's address is the system property "panel.url"; by default it is this machine.
 */
public class Pofak {

    /**
     * The token that Login returned. Every later request sends it as "auth".
     */
    public static String lina;

    public static JSONObject sendData(List<NameValuePair> valuePairList) throws IOException, JSONException {
        // A pair whose value is null goes out as its name alone.
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : valuePairList) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            if (pair.getValue() != null)
                form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        URL url = new URL(System.getProperty("panel.url", "http://localhost:8080/"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream output = connection.getOutputStream();
            output.write(form.toString().getBytes("UTF-8"));
            output.close();

            InputStream input = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1)
                reply.write(data, 0, count);
            input.close();
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
