/*
 * Runs an HttpApi GET on ExecutorManager's executor and hands the HttpResponse to the callback on
 * that worker thread, not the caller's.
 */
package app.http.client;

import java.util.Map;

import app.executor.ExecutorManager;

/** Runs HttpApi requests off the caller's thread and hands the answer to a callback. */
public class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public void getAsync(final String url, final Map<String, String> headers, final HttpApi.Callback callback, String tag) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = new HttpApi().get(url, headers);
                // A null callback makes the request fire-and-forget; failures still arrive as code
                // -1 rather than as exceptions.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }
}
