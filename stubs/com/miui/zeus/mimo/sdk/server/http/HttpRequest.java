// Stand-in for the Mimo ad SDK's HTTP request holder (com.miui.zeus.mimo.sdk.server.http.HttpRequest):
// url, method, headers and form parameters, read by app.net.http.request.UrlConnectionExecutor.
package com.miui.zeus.mimo.sdk.server.http;

import android.net.Uri;

import app.net.http.request.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest {
    public enum Method { GET, POST }

    private final String url;
    private Method method = Method.GET;
    private final List<NameValuePair> headers = new ArrayList<>();
    private final List<NameValuePair> params = new ArrayList<>();

    private HttpRequest(String url) {
        this.url = url;
    }

    /** A GET request to {@code url}. */
    public static HttpRequest a(String url) {
        return new HttpRequest(url);
    }

    /** The url. */
    public String a() {
        return url;
    }

    /** Sets the method. */
    public void a(Method method) {
        this.method = method;
    }

    /** Adds a header. */
    public void a(String name, String value) {
        if (name != null && value != null) {
            headers.add(new NameValuePair(name, value));
        }
    }

    /** The headers. */
    public List<NameValuePair> b() {
        return headers;
    }

    /** Adds a form parameter. */
    public void b(String name, String value) {
        if (name != null && value != null) {
            params.add(new NameValuePair(name, value));
        }
    }

    /** The method's name. */
    public String c() {
        return method.name();
    }

    /** The method. */
    public Method d() {
        return method;
    }

    /** The url's path. */
    public String e() {
        return url == null ? null : Uri.parse(url).getPath();
    }

    /** The form parameters. */
    public List<NameValuePair> f() {
        return params;
    }

    @Override
    public String toString() {
        return method + " " + url + " headers=" + headers + " params=" + params;
    }
}
