/*
 * Holds the status code, status message and body stream of an HTTP reply in public, mutable
 * fields. isSuccessful is true only for code 200, so other 2xx codes such as 204 count as
 * unsuccessful.
 */
package app.net.http.request;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResult {

    public int statusCode;

    public String message;

    public InputStream stream;

    public HttpResult(int code, String message, long length, InputStream inputStream) {
        super();
        statusCode = code;
        this.message = message;
        this.stream = inputStream;
    }

    public String getMessage() {
        return message;
    }

    public InputStream getStream() {
        return stream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccessful() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }

}
