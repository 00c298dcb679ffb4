/*
 * Limits ad requests to ten running at once and turns each server reply into either a list of ads
 * or an error for the request's listener. submitRequest either starts a payload or parks it in
 * pendingRequests. executeRequest hands the network call to a shared executor, builds ads through
 * parseAds and applyRefreshConfig when the data is valid, and reports to payload.listener. Its
 * finally block calls onRequestFinished, which drops the payload from activeRequests and starts
 * the oldest pending one. The synchronized methods keep both deques consistent.
 */
package ad.loader;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.util.SdkContext;
import app.sdk.support.Logger2;
import ad.result.AdErrorInfo;
import app.net.http.request.ApiResult;
import app.ads.json.AdJsonPayload;
import app.ads.json.AdJsonInfo;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestQueue {
    /**
     * Static forwarders that let the anonymous Runnable in executeRequest reach the instance
     * methods.
     */
    public static List callParseAds(AdRequestQueue adRequestQueue, AdJsonInfo adJsonInfo) {
        return adRequestQueue.parseAds(adJsonInfo);
    }

    public static String callBuildErrorMessage(AdRequestQueue adRequestQueue, String packageName, String type) {
        return adRequestQueue.buildErrorMessage(packageName, type);
    }

    public static void callOnRequestFinished(AdRequestQueue adRequestQueue, AdJsonPayload adJsonPayload) {
        adRequestQueue.onRequestFinished(adJsonPayload);
    }

    /**
     * Requests waiting for a free slot; they are added at the tail and polled from the head, so
     * they start first-in first-out.
     */
    public final Deque<AdJsonPayload> pendingRequests = new ArrayDeque<>();

    /**
     * Requests currently running. submitRequest only adds below 10, and onRequestFinished adds one
     * only after removing one, so the count stays within 10.
     */
    public final Deque<AdJsonPayload> activeRequests = new ArrayDeque<>();

    // Frees the finished request's slot and starts the next waiting one, if any.
    public final synchronized void onRequestFinished(AdJsonPayload adJsonPayload) {
        activeRequests.remove(adJsonPayload);
        if (pendingRequests.size() > 0) {
            AdJsonPayload next = pendingRequests.poll();
            activeRequests.add(next);
            executeRequest(next);
        }
    }

    /**
     * Copies two values from the response's shared data object onto the ad. optLong and optInt
     * give 0 for a missing key. Any exception is logged, not thrown, so one bad ad does not stop
     * parsing of the rest.
     */
    public final void applyRefreshConfig(JSONObject config, BaseAdInfo baseAdInfo) {
        if (config == null || baseAdInfo == null) {
            return;
        }
        try {
            long refreshInterval = config.optLong(StringDecoder2.decode(new byte[]{}, 169));
            int circulationMaxTime = config.optInt(StringDecoder.decode(new byte[]{}, 117));
            baseAdInfo.setRefreshInterval(refreshInterval);
            baseAdInfo.setCirculationMaxTime(circulationMaxTime);
        } catch (Exception e) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 57), e);
        }
    }

    /**
     * The listener is called from whichever thread runs the task, not from the caller's thread.
     */
    public final void executeRequest(final AdJsonPayload payload) {
        app.device.MainHandler.CACHED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiResult<AdJsonInfo> apiResult = RequesterFactory.createRequester().report(SdkContext.getContext(), payload);
                    // Success needs a non-null result, a success flag and valid data; every other
                    // case builds an AdErrorInfo.
                    if (apiResult != null && apiResult.isSuccess() && apiResult.getData().isValid()) {
                        List ads = AdRequestQueue.callParseAds(AdRequestQueue.this, apiResult.getData());
                        payload.listener.onAdsLoaded(ads);
                    } else {
                        AdErrorInfo adErrorInfo = new AdErrorInfo();
                        if (apiResult != null) {
                            // A non-zero server type takes precedence and becomes the error code
                            // along with the server's message; for example, type 5 gives code 5.
                            // Otherwise the transport error value from getError is used.
                            if (apiResult.getData() != null && apiResult.getData().getType() != 0) {
                                int type = apiResult.getData().getType();
                                String message = apiResult.getData().getMessage();
                                // Server code 300255 is reported as error code 2002 with a locally built message.
                                if (type == 300255) {
                                    adErrorInfo.setCode(2002);
                                    message = AdRequestQueue.callBuildErrorMessage(AdRequestQueue.this, payload.packageName, payload.title);
                                } else {
                                    adErrorInfo.setCode(type);
                                }
                                adErrorInfo.setMessage(message);
                                Logger2.error(StringDecoder2.decode(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 5) + type);
                            } else {
                                adErrorInfo.setCode(apiResult.getError().value());
                                Logger2.error(StringDecoder2.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 231) + adErrorInfo.getCode());
                            }
                        } else {
                            // With no result at all, the error keeps whatever code AdErrorInfo
                            // starts with and no message.
                            Logger2.error(StringDecoder.decode(new byte[]{}, 13), StringDecoder.decode(new byte[]{}, 150) + adErrorInfo.getCode());
                        }
                        payload.listener.onLoadFailed(adErrorInfo);
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by a listener callback, becomes a
                    // failure callback with a fixed message.
                    AdErrorInfo errorInfo = new AdErrorInfo();
                    errorInfo.setMessage(StringDecoder.decode(new byte[]{}, 213));
                    payload.listener.onLoadFailed(errorInfo);
                    Logger2.errorTrace(StringDecoder.decode(new byte[]{}, 122), StringDecoder2.decode(new byte[]{}, 144), e);
                } finally {
                    // Runs on success, failure and exception alike, so the slot is always released
                    // and a pending request can start.
                    AdRequestQueue.callOnRequestFinished(AdRequestQueue.this, payload);
                }
            }
        });
    }

    /**
     * Chooses text by the request's title: "0" and "1" each wrap the package name in fixed text.
     * Any other value, null included, gets a generic message, since TextUtils.equals returns false
     * for null against "0".
     */
    public final String buildErrorMessage(String packageName, String type) {
        if (TextUtils.equals(type, String.valueOf(0))) {
            return StringDecoder.decode(new byte[]{}, 81) + packageName + StringDecoder2.decode(new byte[]{}, 198);
        }
        if (TextUtils.equals(type, String.valueOf(1))) {
            return StringDecoder.decode(new byte[]{}, 21) + packageName + StringDecoder2.decode(new byte[]{}, 168);
        }
        return StringDecoder.decode(new byte[]{}, 236);
    }

    /**
     * Always returns a new list, which is empty for null or invalid input. An item that
     * getJSONObject cannot read raises JSONException; it is logged and skipped, so the list can be
     * shorter than the array.
     */
    public final List<BaseAdInfo> parseAds(AdJsonInfo adJsonInfo) {
        ArrayList ads = new ArrayList();
        if (adJsonInfo == null || !adJsonInfo.isValid()) {
            return ads;
        }
        JSONArray itemArray = adJsonInfo.getItemArray();
        JSONObject dataObject = adJsonInfo.getDataObject();
        for (int i = 0; i < itemArray.length(); i++) {
            try {
                BaseAdInfo baseAdInfo = GsonHolder.b().fromJson(itemArray.getJSONObject(i).toString(), BaseAdInfo.class);
                applyRefreshConfig(dataObject, baseAdInfo);
                ads.add(baseAdInfo);
            } catch (JSONException e) {
                Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 202), StringDecoder2.decode(new byte[]{}, 93), e);
            }
        }
        return ads;
    }

    // At most 10 requests run at once; the rest wait in the pending queue.
    public synchronized void submitRequest(AdJsonPayload adJsonPayload) {
        // Example: with 10 requests active, an eleventh goes to pendingRequests and starts only
        // when onRequestFinished frees a slot.
        if (activeRequests.size() < 10) {
            activeRequests.add(adJsonPayload);
            executeRequest(adJsonPayload);
        } else {
            pendingRequests.add(adJsonPayload);
        }
    }
}
