/*
 * Sends a gzip-compressed form body over HTTPS and returns only the HTTP status code. The result
 * is 0 when no body was given or when any exception occurs.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import app.util.TimeUtils;

public class NetworkUtils {

    /**
     * post数据并返回responsecode
     *
     * @param strUrl   url
     * @param postData data
     * @return httpCode
     */
    public static int postAndGetResponseCode(String strUrl, String postData) {
        int httpCode = 0;
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            // A URL that is not https fails this cast. The exception is caught and the method
            // returns 0.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Connection", "close");
            connection.setUseCaches(false);
            connection.setReadTimeout(TimeUtils.MINUTE_MILLIS);
            connection.setConnectTimeout(TimeUtils.MINUTE_MILLIS);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // With a null or empty body, nothing is written, no request is made and the code stays
            // 0.
            if (!TextUtils.isEmpty(postData)) {
                byte[] postBody = postData.getBytes("utf-8");
                GZIPOutputStream gzipOutputStream =
                        new GZIPOutputStream(connection.getOutputStream());
                gzipOutputStream.write(postBody);
                gzipOutputStream.flush();
                // Closing the gzip stream writes its trailer, which must happen before the
                // response code is read.
                gzipOutputStream.close();
                httpCode = connection.getResponseCode();
            }
        } catch (Exception e) {
            Log.w("NetworkUtils", "postWithoutResbody: ", e);
        } finally {
            if (connection != null) {
                try {
                    // Closing the response stream before disconnect frees the connection. On an
                    // error status this call throws IOException, which is logged, and disconnect
                    // still runs.
                    connection.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connection.disconnect();
            }
        }
        return httpCode;
    }
}
