/*
 * Sends blocking HTTP POST requests through one lazily created OkHttp client. The client has
 * 15-second connect, read and write timeouts and no proxy. post wraps raw bytes in a request body
 * and runs the call on the calling thread. It returns the Response, or null on any failure.
 */
package app.executor;

import app.device.LogUtils;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class HttpService {
    public static HttpService instance;
    public OkHttpClient httpClient;

    public static HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    public HttpService() {
        try {
            httpClient = new OkHttpClient().newBuilder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).writeTimeout(15L, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Response post(String url, byte[] payload) {
        Response response = null;
        try {
            RequestBody body = RequestBody.create(MediaType.parse(ByteStringDecoder.decode(new byte[]{}, 59)), payload);
            Request.Builder newBuilder = new Request.Builder();
            newBuilder.url(url);
            newBuilder.post(body);
            // execute() blocks until a response arrives or a timeout expires. The caller owns the
            // returned Response and has to close it.
            response = httpClient.newCall(newBuilder.build()).execute();
            return response;
        } catch (Throwable th2) {
            th2.printStackTrace();
            LogUtils.logError(StringDecoder2.decode(new byte[]{}, 75), ByteStringDecoder.decode(new byte[]{}, 31) + th2);
            return null;
        }
    }
}
