/*
 * Sends HTTP requests with fixed connect and read timeouts and returns response bodies as strings,
 * or a yes/no reachability verdict. postBytes writes a raw byte body with headers taken from
 * remote config, the app context and the clock. get and post both go through request, which turns
 * a parameter map into an encoded query with buildQuery and, when asked, adds a signature from
 * signParams. followRedirects probes a URL by walking its redirects by hand. I/O failures are
 * logged and reported as null or false, and the exit paths close the current streams and
 * connection.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.DigestUtils;
import com.xiaomi.onetrack.config.RemoteConfigManager;
import com.xiaomi.ad.common.io.IoUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Static-only helper: the private constructor blocks instances, and the only state is the constant
 * timeouts and tag shared by every call.
 */
public class HttpClient {
    private static final String TEXT_192 = ByteStringDecoder.decode(new byte[]{}, 192);
    private static final String TEXT_176 = StringDecoder2.decode(new byte[]{}, 176);
    private static final String TEXT_229 = StringDecoder2.decode(new byte[]{}, 229);
    private static final String TEXT_12 = ByteStringDecoder.decode(new byte[]{}, 12);
    private static final String TEXT_18 = StringDecoder2.decode(new byte[]{}, 18);
    private static final String TEXT_118 = StringDecoder2.decode(new byte[]{}, 118);
    /**
     * Caps how many redirect responses followRedirects will chase; once this many have been
     * followed, the next redirect ends the probe with true.
     */
    private static final int MAX_REDIRECTS = 3;
    public static final String TEXT_95 = StringDecoder2.decode(new byte[]{}, 95);
    public static final String TEXT_145 = ByteStringDecoder.decode(new byte[]{}, 145);
    public static final String TEXT_207 = ByteStringDecoder.decode(new byte[]{}, 207);
    public static final String TEXT_23 = StringDecoder2.decode(new byte[]{}, 23);
    public static final String TEXT_173 = StringDecoder2.decode(new byte[]{}, 173);
    private static String TAG = ByteStringDecoder.decode(new byte[]{}, 131);
    /**
     * Milliseconds applied to every connection this class opens: 10 s to connect here, and 15 s
     * waiting for data in READ_TIMEOUT.
     */
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    private HttpClient() {
    }

    /**
     * Writes body unchanged and returns the response decoded with a fixed charset. It returns null
     * on any IOException, including the one HttpURLConnection raises from getInputStream on an
     * error status. A null body throws NullPointerException at the first log call, before any
     * connection is opened.
     */
    public static String postBytes(String url, byte[] body) throws IOException {
        String result;
        Logger2.debug(TAG, ByteStringDecoder.decode(new byte[]{}, 109) + url + ByteStringDecoder.decode(new byte[]{}, 147) + body.length);
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            HttpURLConnection openedConnection = (HttpURLConnection) new URL(url).openConnection();
            try {
                openedConnection.setConnectTimeout(CONNECT_TIMEOUT);
                openedConnection.setReadTimeout(READ_TIMEOUT);
                openedConnection.setDoOutput(true);
                openedConnection.setRequestMethod(StringDecoder2.decode(new byte[]{}, 151));
                openedConnection.setRequestProperty(ByteStringDecoder.decode(new byte[]{}, 71), ByteStringDecoder.decode(new byte[]{}, 175));
                // Takes the second entry of the remote host list. A list with fewer than two
                // entries throws ArrayIndexOutOfBoundsException, which is not an IOException, so
                // it escapes through the Throwable branch after cleanup.
                String host = RemoteConfigManager.getInstance().getHosts()[1];
                openedConnection.setRequestProperty(ByteStringDecoder.decode(new byte[]{}, 187), host);
                openedConnection.setRequestProperty(StringDecoder2.decode(new byte[]{}, 143), Long.toString(System.currentTimeMillis()));
                openedConnection.setRequestProperty(StringDecoder2.decode(new byte[]{}, 43), NetworkUtils.getNetType(com.xiaomi.onetrack.core.AppContext.getContext()).toString());
                openedConnection.setRequestProperty(StringDecoder2.decode(new byte[]{}, 174), com.xiaomi.onetrack.core.AppContext.getAppIdentifier());
                openedConnection.setRequestProperty(StringDecoder2.decode(new byte[]{}, 183), ByteStringDecoder.decode(new byte[]{}, 238));
                Logger2.debug(TAG, StringDecoder2.decode(new byte[]{}, 208) + host);
                outputStream = openedConnection.getOutputStream();
                outputStream.write(body, 0, body.length);
                outputStream.flush();
                // Reading the status forces the request to be sent; the body is then read fully
                // into memory before it is decoded.
                int responseCode = openedConnection.getResponseCode();
                inputStream = openedConnection.getInputStream();
                byte[] responseBytes = IoUtils.toByteArray(inputStream);
                Logger2.debug(TAG, String.format(ByteStringDecoder.decode(new byte[]{}, 243), url, Integer.valueOf(responseCode)));
                result = new String(responseBytes, StringDecoder2.decode(new byte[]{}, 105));
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
                IoUtils.closeQuietly(openedConnection);
                return result;
            } catch (IOException e) {
                // Assigned so the shared cleanup below closes the connection that was actually
                // opened.
                connection = openedConnection;
                try {
                    Logger2.error(TAG, String.format(ByteStringDecoder.decode(new byte[]{}, 15), url, e.getMessage()));
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(outputStream);
                    IoUtils.closeQuietly(connection);
                    return null;
                } catch (Throwable th) {
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(outputStream);
                    IoUtils.closeQuietly(connection);
                    throw th;
                }
            } catch (Throwable th) {
                connection = openedConnection;
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
                IoUtils.closeQuietly(connection);
                throw th;
            }
        } catch (IOException e) {
            Logger2.error(TAG, String.format(ByteStringDecoder.decode(new byte[]{}, 15), url, e.getMessage()));
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(connection);
            return null;
        }
    }

    /**
     * Signed form of post: delegates with withSign set to true.
     */
    public static String post(String url, Map<String, String> map) throws IOException {
        return post(url, map, true);
    }

    public static String post(String url, Map<String, String> map, boolean withSign) throws IOException {
        return request(ByteStringDecoder.decode(new byte[]{}, 13), url, map, withSign);
    }

    /**
     * Returns true for an empty URL, for any response class other than 3xx or 5xx (so 2xx and 4xx
     * both count), when the redirect cap is hit, or for a ProtocolException with one particular
     * message. Returns false on a 5xx, on any other ProtocolException or on any other Exception.
     * Example: four 302 replies in a row open four connections and raise redirectCount to 3, and
     * the next pass returns true.
     */
    public static boolean followRedirects(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger2.debug(TAG, StringDecoder2.decode(new byte[]{}, 175));
            return true;
        }
        HttpURLConnection connection = null;
        int redirectCount = 0;
        int responseCode = 0;
        String currentUrl = url;
        try {
            // At most three redirects are followed by hand
            while (true) {
                if (redirectCount >= MAX_REDIRECTS) {
                    Logger2.debug(TAG, StringDecoder2.decode(new byte[]{}, 102));
                    try {
                        IoUtils.closeQuietly(connection);
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                // responseCode starts at 0, so the first pass skips this and requests the original
                // URL. Later passes take the next URL from a header of the previous response; if
                // that header is missing, the URL constructor throws and the generic catch returns
                // false.
                if (responseCode / 100 == 3) {
                    redirectCount++;
                    currentUrl = connection.getHeaderField(ByteStringDecoder.decode(new byte[]{}, 116));
                    Logger2.debug(TAG, ByteStringDecoder.decode(new byte[]{}, 208) + currentUrl);
                }
                connection = (HttpURLConnection) new URL(currentUrl).openConnection();
                // Automatic redirects are off, so each 3xx surfaces here and can be counted
                // against MAX_REDIRECTS.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(StringDecoder2.decode(new byte[]{}, 218));
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                responseCode = connection.getResponseCode();
                Logger2.debug(TAG, StringDecoder2.decode(new byte[]{}, 102) + currentUrl + ByteStringDecoder.decode(new byte[]{}, 157) + responseCode);
                // Integer division groups codes by class: 404/100 = 4, which is neither 5 nor 3,
                // so it returns true. The -1 that getResponseCode gives for a non-HTTP reply
                // yields 0 and also returns true.
                if (responseCode / 100 != 5 && responseCode / 100 != 3) {
                    try {
                        IoUtils.closeQuietly(connection);
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                // Only a 5xx can reach this test as a non-3xx code, so this branch is the
                // server-error exit.
                if (responseCode / 100 != 3) {
                    try {
                        IoUtils.closeQuietly(connection);
                    } catch (Exception ignored) {
                    }
                    return false;
                }
            }
        } catch (ProtocolException e) {
            // Only a ProtocolException whose message contains one specific text counts as
            // reachable; a null or empty message, or any other text, gives false.
            if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains(ByteStringDecoder.decode(new byte[]{}, 168))) {
                try {
                    IoUtils.closeQuietly(connection);
                } catch (Exception ignored) {
                }
                return false;
            }
            Logger2.debug(TAG, ByteStringDecoder.decode(new byte[]{}, 190));
            try {
                IoUtils.closeQuietly(connection);
            } catch (Exception ignored) {
            }
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, ByteStringDecoder.decode(new byte[]{}, 133) + e.getMessage());
            try {
                IoUtils.closeQuietly(connection);
            } catch (Exception ignored) {
            }
            return false;
        } catch (Throwable th) {
            try {
                IoUtils.closeQuietly(connection);
            } catch (Exception ignored) {
            }
            throw th;
        }
    }

    /**
     * Plain fetch: a null map means no query is built and nothing is signed, so the URL is used as
     * given.
     */
    public static String get(String url) throws IOException {
        return get(url, null, false);
    }

    /**
     * Signs the parameters by default.
     */
    public static String get(String url, Map<String, String> map) throws IOException {
        return get(url, map, true);
    }

    public static String get(String url, Map<String, String> map, boolean withSign) throws IOException {
        return request(ByteStringDecoder.decode(new byte[]{}, 37), url, map, withSign);
    }

    /**
     * Builds the query once, then compares method against constants to decide whether the query
     * goes into the URL or into the request body; the response body is read whole and decoded.
     * Every Exception, including the IOExceptions the public wrappers declare, is logged and
     * turned into null, so callers must test for null.
     */
    private static String request(String method, String url, Map<String, String> map, boolean withSign) {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            String query = map == null ? null : buildQuery(map, withSign);
            // The query is appended after a separator only for one method value and only when a
            // map was given; otherwise the URL is left untouched.
            String requestUrl = StringDecoder2.decode(new byte[]{}, 198).equals(method) && query != null ? url + StringDecoder2.decode(new byte[]{}, 56) + query : url;
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (StringDecoder2.decode(new byte[]{}, 107).equals(method)) {
                connection.setRequestMethod(StringDecoder2.decode(new byte[]{}, 185));
            } else if (ByteStringDecoder.decode(new byte[]{}, 83).equals(method) && query != null) {
                connection.setRequestMethod(ByteStringDecoder.decode(new byte[]{}, 248));
                connection.setRequestProperty(StringDecoder2.decode(new byte[]{}, 0), ByteStringDecoder.decode(new byte[]{}, 71));
                connection.setDoOutput(true);
                // URL-encoded text is ASCII, so the byte count equals the query's character count.
                byte[] bytes = query.getBytes(ByteStringDecoder.decode(new byte[]{}, 169));
                outputStream = connection.getOutputStream();
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
            }
            int responseCode = connection.getResponseCode();
            inputStream = connection.getInputStream();
            byte[] responseBytes = IoUtils.toByteArray(inputStream);
            Logger2.debug(TAG, String.format(ByteStringDecoder.decode(new byte[]{}, 180), url, Integer.valueOf(responseCode)));
            String result = new String(responseBytes, ByteStringDecoder.decode(new byte[]{}, 2));
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(connection);
            return result;
        } catch (Exception e) {
            Logger2.error(TAG, ByteStringDecoder.decode(new byte[]{}, 201), e);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(connection);
            return null;
        } catch (Throwable th) {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(connection);
            throw th;
        }
    }

    /**
     * Joins the non-empty keys of map as encoded key/value pairs in the map's own iteration order,
     * so the query order depends on the map implementation. A null value is replaced by a fixed
     * text before encoding. If an encoding name is rejected, the error is logged and the partly
     * built string is returned.
     */
    private static String buildQuery(Map<String, String> map, boolean withSign) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    if (sb.length() > 0) {
                        sb.append(ByteStringDecoder.decode(new byte[]{}, 162));
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), ByteStringDecoder.decode(new byte[]{}, 241)));
                    sb.append(ByteStringDecoder.decode(new byte[]{}, 231));
                    sb.append(URLEncoder.encode(entry.getValue() == null ? ByteStringDecoder.decode(new byte[]{}, 90) : entry.getValue(), StringDecoder2.decode(new byte[]{}, 100)));
                }
            }
            // The signature covers the same map and is appended as one more encoded pair. With an
            // empty map it becomes the only pair, with no leading separator.
            if (withSign) {
                String signature = signParams(map);
                if (sb.length() > 0) {
                    sb.append(StringDecoder2.decode(new byte[]{}, 58));
                }
                sb.append(URLEncoder.encode(ByteStringDecoder.decode(new byte[]{}, 98), ByteStringDecoder.decode(new byte[]{}, 3)));
                sb.append(ByteStringDecoder.decode(new byte[]{}, 51));
                sb.append(URLEncoder.encode(signature, StringDecoder2.decode(new byte[]{}, 177)));
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.error(TAG, ByteStringDecoder.decode(new byte[]{}, 213));
        }
        return sb.toString();
    }

    /**
     * Concatenates each non-empty key and its value in sorted key order, adds a fixed suffix, and
     * returns the hex digest from DigestUtils. Example: {b=2, a=1} gives the digest input a1b2
     * followed by the suffix. StringBuilder appends a null value as the text null, and a null map
     * digests the suffix alone.
     */
    public static String signParams(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            ArrayList keys = new ArrayList(map.keySet());
            // Sorting makes the digest input independent of the map's iteration order, so the same
            // parameters always give the same signature.
            Collections.sort(keys);
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    sb.append(key);
                    sb.append(map.get(key));
                }
            }
        }
        sb.append(ByteStringDecoder.decode(new byte[]{}, 124));
        return DigestUtils.digestHexUpper(sb.toString());
    }
}
