/*
 * Opens an HttpURLConnection to the url and, when a list is given, writes the params as a
 * form-encoded body. It then reads the whole reply and decodes it as UTF-8. Any exception ends in
 * null, including the IOException that getInputStream throws for a status of 400 or above, and the
 * connection is disconnected on every path.
 */
package info.accolade.BigjTv;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Plain HTTP calls for the AsyncTasks: the reply's text, or null when the call fails.
 */
public class ServiceHandler {

    /** GET of the url. */
    public String makeServiceCall(String url) {
        return makeServiceCall(url, null);
    }

    /** POST of the pairs as a form; a GET when there are none given. */
    public String makeServiceCall(String url, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (params != null) {
                // With doOutput set, HttpURLConnection sends the request as a POST, and the body
                // can be written.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(URLEncodedUtils.format(params, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
                // The bytes are collected first and decoded once at the end, so a multi-byte
                // character split across two 4096-byte reads still decodes whole.
                return text.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
