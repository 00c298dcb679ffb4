/*
 * Sends an HttpRequest through HttpURLConnection and turns the reply into an HttpResult. A static
 * initializer first replaces the default HTTPS socket factory for the whole process. execute
 * applies the fixed timeout and calls executeRequest. That method uses openConnection to set
 * headers, method and timeouts, and for Method.POST it uses writeBody to send form-encoded
 * parameters. One 301 or 302 redirect is followed through a second connection. A 200 reply yields
 * a stream, gunzipped when needed; other codes yield no stream, and any exception yields null.
 */
package app.net.http.request;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.sdk.support.Logger2;
import app.util.TimeUtils;
import stream.util.StreamUtils;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Http call by using jdk built-in HttpURLConnection.
 */
public class UrlConnectionExecutor implements HttpExecutor {
    /**
     * Used as both the connect and the read timeout, so each phase may take up to this long.
     */
    public static final int TIMEOUT_MS = TimeUtils.SECOND_MILLIS * 3;

    static {
        // The factory is set globally, so it affects every HTTPS connection in the process that
        // uses the default, not only those opened here. If getInstance or init in the instance
        // initializer throws, the exception reaches the catches below and is only printed, and the
        // previous default stays in place.
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {

                public SSLSocketFactory delegate;

                {
                    SSLContext context = SSLContext.getInstance(ByteStringDecoder.decode(new byte[]{}, 167));
                    context.init(null, null, null);
                    delegate = context.getSocketFactory();
                }

                @Override
                public String[] getDefaultCipherSuites() {
                    return delegate.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return delegate.getSupportedCipherSuites();
                }

                @Override
                public Socket createSocket(String host, int port) throws IOException {
                    return configureSocket(delegate.createSocket(host, port));
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                    return configureSocket(delegate.createSocket(host, port, localHost, localPort));
                }

                @Override
                public Socket createSocket(InetAddress host, int port) throws IOException {
                    return configureSocket(delegate.createSocket(host, port));
                }

                @Override
                public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
                    return configureSocket(delegate.createSocket(host, port, localHost, localPort));
                }

                @Override
                public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                    return configureSocket(delegate.createSocket(s, host, port, autoClose));
                }

                // Every createSocket overload routes its result through here; a null or non-SSL
                // socket is returned unchanged.
                public final Socket configureSocket(Socket s) {
                    if (s != null && s instanceof SSLSocket) {
                        ((SSLSocket) s).setEnabledProtocols(new String[]{});
                    }
                    return s;
                }
            });
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpResult execute(HttpRequest request) {
        return executeRequest(request, TIMEOUT_MS);
    }

    /**
     * Headers, method and timeouts are set before any body is written. getOutputStream connects,
     * and setRequestMethod on a connected instance throws ProtocolException. A method other than
     * GET or POST gets the second method string and no body.
     */
    public final HttpURLConnection openConnection(String url, HttpRequest request, int timeOut) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        List<NameValuePair> headers = request.b();
        if (headers != null) {
            for (NameValuePair header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
        }
        connection.setRequestMethod(request.d() == HttpRequest.Method.GET
                ? StringDecoder2.decode(new byte[]{}, 117)
                : ByteStringDecoder.decode(new byte[]{}, 30));
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        if (request.d() == HttpRequest.Method.POST) {
            writeBody(connection, request);
        }
        connection.connect();
        return connection;
    }

    /**
     * Skips pairs that are null or have an empty name or value. Each kept pair is URL-encoded as
     * name, separator, value and delimiter, and the final character is removed. For example, pairs
     * (a, 1), (b, empty) and (c, 2) give a, sep, 1, delim, c, sep, 2. Exceptions are swallowed, so
     * a failed write shows only in the later response.
     */
    public final void writeBody(HttpURLConnection connection, HttpRequest request) {
        OutputStreamWriter writer = null;
        try {
            connection.setDoOutput(true);
            List<NameValuePair> params = request.f();
            if (params != null && params.size() > 0) {
                StringBuilder paramBuilder = new StringBuilder();
                NameValuePair param;
                for (int i = 0; i < params.size(); i++) {
                    param = params.get(i);
                    if (param != null && !TextUtils.isEmpty(param.getName()) && !TextUtils.isEmpty(param.getValue())) {
                        paramBuilder.append(URLEncoder.encode(param.getName(), ByteStringDecoder.decode(new byte[]{}, 116)))
                                .append(StringDecoder2.decode(new byte[]{}, 247)).append(URLEncoder.encode(param.getValue(), ByteStringDecoder.decode(new byte[]{}, 163)))
                                .append(ByteStringDecoder.decode(new byte[]{}, 190));
                    }
                }
                if (paramBuilder.length() > 0) {
                    paramBuilder.deleteCharAt(paramBuilder.length() - 1);
                }
                // Reached even when every pair was filtered out, in which case an empty string is
                // written.
                writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(paramBuilder.toString());
                writer.flush();
            }
        } catch (Exception ignored) {
        } finally {
            StreamUtils.close(writer);
        }
    }

    /**
     * Returns null only when an exception is thrown while opening, redirecting or reading the
     * response, so callers must check for null as well as for a non-200 status.
     */
    public HttpResult executeRequest(HttpRequest request, int timeOut) {
        try {
            HttpURLConnection connection = openConnection(request.a(), request, timeOut);
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            // Only one redirect is followed. If the second connection also returns 301 or 302,
            // that code is returned with no stream. A missing location value makes the reopen
            // throw, which ends in the null return.
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = connection.getHeaderField(StringDecoder2.decode(new byte[]{}, 143));
                connection.disconnect();
                Logger2.info(StringDecoder2.decode(new byte[]{}, 8), StringDecoder2.decode(new byte[]{}, 232) + code + StringDecoder2.decode(new byte[]{}, 56) + message + ByteStringDecoder.decode(new byte[]{}, 94) + location + StringDecoder2.decode(new byte[]{}, 97));
                // The same request, including its body for POST, is sent again to the new
                // location.
                connection = openConnection(location, request, timeOut);
                code = connection.getResponseCode();
                message = connection.getResponseMessage();
            }
            if (TextUtils.isEmpty(message)) {
                Logger2.info(ByteStringDecoder.decode(new byte[]{}, 74), StringDecoder2.decode(new byte[]{}, 175) + code);
            } else {
                Logger2.info(ByteStringDecoder.decode(new byte[]{}, 176), StringDecoder2.decode(new byte[]{}, 247) + code + ByteStringDecoder.decode(new byte[]{}, 27) + message);
            }
            // The connection is not disconnected on this path, so the returned stream stays
            // readable; the caller must close it.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                    String contentEncoding = connection.getContentEncoding().toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(contentEncoding)) {
                        // When the lowercased encoding contains the decoded marker, the body is
                        // read through a GZIPInputStream over a fresh getInputStream call.
                        if (contentEncoding.indexOf(ByteStringDecoder.decode(new byte[]{}, 130)) >= 0) {
                            inputStream = new GZIPInputStream(connection.getInputStream());
                        }
                    }
                }
                return new HttpResult(code, message, connection.getContentLength(), inputStream);
            }
            // Non-200 replies carry only status and message; their error body is not read.
            return new HttpResult(code, message, 0L, null);

        } catch (Exception e) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 142), ByteStringDecoder.decode(new byte[]{}, 162), e);
        }
        return null;
    }
}
