/*
 * Fetches a URL with a plain GET through HttpURLConnection and returns the whole response body
 * decoded as UTF-8.
 */
package com.jaldeto.gen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Calls the web service and returns its answer as text
public class ServiceHandler {
    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read gives -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            in.close();
            conn.disconnect();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, such as a malformed URL or an HTTP error status, yields this marker
            // text instead of a body.
            return "NoConnect";
        }
    }
}
