/*
 * Single-method contract for turning an HttpRequest into an HttpResult.
 */
package app.net.http.request;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

public interface HttpExecutor {

    HttpResult execute(HttpRequest request);

}
