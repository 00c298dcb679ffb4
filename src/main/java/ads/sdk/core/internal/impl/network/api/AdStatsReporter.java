/*
 * Runs one signed HTTP API call and turns its response into a typed ApiResult. Both load and
 * loadWithParams end in doRequest with a UrlConnectionExecutor. doRequest stores the token and
 * sign key, asks the subclass for the request, adds the user agent and signature headers, executes
 * the request, calls the response hook and classifies the body through handleResponse. Subclasses
 * supply packRequest, parseBody and getTag. signRequest reads the fields that doRequest sets just
 * before it, so it depends on that call order.
 */
package ads.sdk.core.internal.impl.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.sdk.support.Logger2;
import app.deviceinfo.DeviceInfo;
import stream.util.StreamUtils;
import app.ads.util.UrlUtils;
import app.net.http.request.ApiResult;
import app.net.http.request.BaseResponse;
import app.net.http.request.HttpExecutor;
import app.net.http.request.HttpResult;
import app.net.http.request.UrlConnectionExecutor;

import org.json.JSONObject;

public abstract class AdStatsReporter<T extends BaseResponse> {
  public final String url;
  /**
   * Overwritten by each doRequest call and read later by signRequest.
   */
  public String accessToken;
  public String signKey;

  public AdStatsReporter(String url) {
    // A null or empty url fails construction at once, so every instance holds a non-empty url.
    if (TextUtils.isEmpty(url)) {
      throw new IllegalArgumentException(
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 1));
    }
    this.url = url;

    System.currentTimeMillis();
  }

  public final ApiResult<T> load(Context context, String accessToken, String signKey) {
    return loadWithParams(context, accessToken, signKey, null);
  }

  public final ApiResult<T> loadWithParams(final Context context, final String accessToken,
      final String signKey, final JSONObject params) {
    return doRequest(new UrlConnectionExecutor(), context, accessToken, signKey);
  }

  public final ApiResult<T> doRequest(HttpExecutor executor, Context context, String accessToken,
      String signKey) {
    try {
      // These assignments must come before signRequest, which reads the fields rather than taking
      // parameters.
      this.accessToken = accessToken;
      this.signKey = signKey;
      HttpRequest request = packRequest();
      attachUserAgent(request);
      signRequest(request);

      // If packRequest returned null, both header steps return without change and
      // request.toString() throws here, so the catch below turns it into an EXCEPTION failure.
      Logger2.debug(getLogPrefix(),
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 242)
                      + request.toString());

      // Taken right before execute, so the hook can compare it with the time the response arrives.
      long sendRequestMillis = System.currentTimeMillis();
      HttpResult result = executor.execute(request);
      onResponseReceived(result, sendRequestMillis);
      return handleResponse(result);
    } catch (Exception e) {
      Logger2.error(getLogPrefix(),
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 171), e);
      return ApiResult.failure(com.miui.zeus.mimo.sdk.server.http.Error.EXCEPTION);
    }
  }

  // Adds the access token header and a signature built from the request and the sign key.
  public final void signRequest(HttpRequest request) {
    if (request == null) {
      Logger2.warn(getLogPrefix(),
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 176));
      return;
    }

    // Without both values, no headers are added and the request still goes out unsigned, because
    // doRequest carries on.
    if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(signKey)) {
      Logger2.warn(getLogPrefix(),
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 57));
      return;
    }

    request.b(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 115),
            accessToken);
    // The signature is computed after the token header is added and is sent as a second header.
    String signature = UrlUtils.buildSignedQuery(request.c(), request.e(),
            request.f(), signKey);
    request.b(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 216),
            signature);

  }

  /**
   * Does nothing by default; subclasses can override it, for example to time the round trip from
   * the send time.
   */
  public void onResponseReceived(HttpResult result, long requestSendTimeMills) {
  }

  /**
   * Checks run in order, and the first that fails decides the result: empty body gives
   * NULL_RESPONSE, a null parse gives INVALID_RESPONSE, a non-success status gives SERVER, and an
   * invalid response gives NO_CONTENT. For example, a body that parses to a response with a failed
   * status returns SERVER.
   */
  public final ApiResult<T> handleResponse(HttpResult result) {
    String responseText = readResponseBody(result);
    if (TextUtils.isEmpty(responseText)) {
      Logger2.warn(getLogPrefix(),
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 175));
      return ApiResult.failure(com.miui.zeus.mimo.sdk.server.http.Error.NULL_RESPONSE);
    }

    T response = parseBody(responseText);
    if (response == null) {
      Logger2.warn(getLogPrefix(),
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 182));
      return ApiResult.failure(com.miui.zeus.mimo.sdk.server.http.Error.INVALID_RESPONSE);
    }

    if (!response.isSuccess()) {
      Logger2.warn(getLogPrefix(),
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 94)
                      + response.getStatus());
      // Server and no-content failures still carry the parsed response, so callers can read its
      // status.
      return ApiResult.create(response, com.miui.zeus.mimo.sdk.server.http.Error.SERVER);
    }

    if (!response.isValid()) {
      Logger2.warn(getLogPrefix(),
              iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 145));
      return ApiResult.create(response, com.miui.zeus.mimo.sdk.server.http.Error.NO_CONTENT);
    }
    return ApiResult.success(response);
  }

  public final String readResponseBody(HttpResult result) {
    // Returns null when there is no result or no stream; handleResponse treats that like an empty
    // body.
    if (result == null || result.getStream() == null) {
      return null;
    }
    byte[] data = StreamUtils.toByteArray(result.getStream());
    if (data != null) {
      // Decodes the bytes with the platform's default charset.
      String responseText = new String(data);
      Logger2.debug(getLogPrefix(),
              String.format(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 242),
                      responseText));
      return responseText;
    }
    return null;
  }

  public abstract HttpRequest packRequest();

  public abstract T parseBody(String body);

  public abstract String getTag();

  public final String getLogPrefix() {
    return getTag() + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 246)
            + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 212);
  }

  public final String getUserAgent() {
    return DeviceInfo.getUserAgent();
  }

  /**
   * Returns the same request so it can be chained; a null request passes through as null.
   */
  public final HttpRequest attachUserAgent(HttpRequest request) {
    if (request == null) {
      return null;
    }

    String value = getUserAgent();
    request.b(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 142), value);
    return request;
  }


}
