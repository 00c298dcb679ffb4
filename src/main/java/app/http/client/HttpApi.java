/*
 * Sends blocking GET and plain-text POST requests through one shared okhttp client and wraps each
 * outcome in an HttpResponse. Both public paths hand a Request.Builder to execute, which adds
 * headers, runs the call on the caller's thread and reads the body as text; any exception on the
 * way becomes code -1 with an empty body.
 */
package app.http.client;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking HTTP client over okhttp: a failed request answers code -1 and an empty body. */
public class HttpApi {
    /**
     * Shared by every HttpApi instance; a connect or read that stalls past 15 seconds throws and
     * ends as the -1 result.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public interface Callback {
        void onResponse(HttpResponse response);
    }

    public HttpResponse get(String url) {
        return get(url, null);
    }

    public HttpResponse get(String url, Map<String, String> headers) {
        try {
            return execute(new Request.Builder().url(url), headers);
        } catch (Exception e) {
            return new HttpResponse(-1, "");
        }
    }

    public HttpResponse postString(String url, String body) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body == null ? "" : body);
            return execute(new Request.Builder().url(url).post(requestBody), null);
        } catch (Exception e) {
            return new HttpResponse(-1, "");
        }
    }

    private HttpResponse execute(Request.Builder builder, Map<String, String> headers) throws Exception {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // Closing the response here releases it after string() has read the full body; HTTP error
        // statuses come back with their real code, not -1.
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            return new HttpResponse(response.code(), response.body() == null ? "" : response.body().string());
        }
    }
}
