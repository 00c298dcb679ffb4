/*
 * Reports ad events through the inherited analytics tracker and attaches the ad's monitor URLs to
 * each report. trackEventAsync moves the work to a background executor. There, buildAction creates
 * the action, reportMonitorUrls adds the URL list that matches the event, and sendTrack submits
 * it, so the URLs must be attached before sending. Only click URLs are rewritten, through
 * buildUrls and appendParams, which fill a JSON query parameter with AdMonitorParams values.
 */
package app.ads.tracking;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.sdk.support.Logger2;
import app.launch.BackgroundExecutor;
import app.ads.util.UrlUtils;
import app.deviceinfo.DeviceInfo;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告监播跟踪
 */
public class AdMonitor<T extends BaseAdInfo> extends AnalyticsTracker {

    public AdMonitor(Context context, String trackerId) {
        super(context, trackerId);
    }

    /**
     * Returns null when either argument is null. Otherwise it returns a new list in the original
     * order, with empty URLs dropped and the rest passed through appendParams, so three URLs with
     * one empty yield two.
     */
    public final List<String> buildUrls(AdMonitorParams adMonitorParams, List<String> originalUrls) {
        if (adMonitorParams == null || originalUrls == null) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (int i = 0; i < originalUrls.size(); i++) {
            String url = originalUrls.get(i);
            if (!TextUtils.isEmpty(url)) {
                result.add(appendParams(url, adMonitorParams));
            }
        }
        return result;
    }

    /**
     * Both the build and the send happen on the executor, so the caller returns first. A null
     * adInfo still sends the event, but with no passback and no monitor URLs.
     */
    public void trackEventAsync(final AdEvent adEvent, final T adInfo, final AdMonitorParams params) {
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                AdAction adAction = AdMonitor.this.buildAction(
                        AdMonitor.this.placementId,
                        adEvent,
                        params,
                        adInfo == null ? null : adInfo.getAdPassBack());
                AdMonitor.this.reportMonitorUrls(adAction, adEvent, params, adInfo);
                AdMonitor.this.sendTrack(adAction);
            }
        });
    }

    /**
     * Clicks use rewritten click URLs, while view, video start, pause and finish events use the
     * stored lists unchanged. Any other event adds nothing, and a null or empty list leaves the
     * action untouched. The event label only feeds the log line.
     */
    public void reportMonitorUrls(AdAction adAction, AdEvent adEvent, AdMonitorParams params, T adInfo) {
        if (adInfo == null) {
            return;
        }

        List<String> urls = null;
        String eventName = "";
        if (adEvent == AdEvent.CLICK) {
            eventName = StringDecoder.decode(new byte[] {}, 168);
            urls = buildUrls(params, adInfo.getClickMonitorUrls());
        } else if (adEvent == AdEvent.VIEW) {
            eventName = StringDecoder.decode(new byte[] {}, 20);
            urls = adInfo.getViewMonitorUrls();
        } else if (adEvent == AdEvent.VIDEO_START) {
            eventName = StringDecoder2.decode(new byte[] {}, 188);
            urls = adInfo.getPlayMonitorUrls();
        } else if (adEvent == AdEvent.VIDEO_PAUSE) {
            eventName = StringDecoder2.decode(new byte[] {}, 147);
            urls = adInfo.getStopMonitorUrls();
        } else if (adEvent == AdEvent.VIDEO_FINISH) {
            eventName = StringDecoder2.decode(new byte[] {}, 154);
            urls = adInfo.getFinishMonitorUrls();
        }

        if (urls != null && urls.size() > 0) {
            String message = StringDecoder.decode(new byte[] {}, 202)
                    + eventName
                    + StringDecoder.decode(new byte[] {}, 69) + GsonHolder.b().toJson(urls);
            Logger2.info(StringDecoder.decode(new byte[] {}, 99), message);
            adAction.addAdMonitor(urls);
        }
    }

    /**
     * Returns the URL unchanged when the query parameter is missing, cannot be parsed, or is not a
     * JSON object of strings. Each entry with a non-empty key and value keeps its key, and its
     * value becomes the number for the first marker it contains. The checks run in a fixed order,
     * so a value holding two markers takes the earlier one.
     */
    public final String appendParams(String url, AdMonitorParams adMonitorParams) {
        String reportParams = null;
        try {
            reportParams = Uri.parse(url).getQueryParameter(StringDecoder2.decode(new byte[] {}, 232));
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(reportParams)) {
            return url;
        }

        Map<String, String> reportParamsMap = null;
        try {
            reportParamsMap = new Gson().fromJson(reportParams,
                    new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
        } catch (Exception e) {
        }
        if (reportParamsMap == null) {
            return url;
        }

        Map<String, String> finalReportParamsMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> keyValue : reportParamsMap.entrySet()) {
            if (keyValue == null) {
                continue;
            }

            String key = keyValue.getKey();
            String value = keyValue.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // A value that contains none of the eight markers is sent as the string -999.
                int valueInt = -999;
                if (value.contains(StringDecoder.decode(new byte[] {}, 47))) {
                    valueInt = adMonitorParams.duration;
                } else if (value.contains(StringDecoder2.decode(new byte[] {}, 25))) {
                    valueInt = adMonitorParams.rank;
                } else if (value.contains(StringDecoder2.decode(new byte[] {}, 11))) {
                    valueInt = adMonitorParams.offset;
                } else if (value.contains(StringDecoder2.decode(new byte[] {}, 46))) {
                    valueInt = adMonitorParams.progress;
                } else if (value.contains(StringDecoder2.decode(new byte[] {}, 142))) {
                    valueInt = adMonitorParams.sequence;
                } else if (value.contains(StringDecoder.decode(new byte[] {}, 231))) {
                    // Height and width go through DeviceInfo.pxToDp with the app context, unlike
                    // the raw values that buildAction sends.
                    valueInt = DeviceInfo.pxToDp(appContext, adMonitorParams.height);
                } else if (value.contains(StringDecoder.decode(new byte[] {}, 187))) {
                    valueInt = adMonitorParams.adType;
                } else if (value.contains(StringDecoder.decode(new byte[] {}, 33))) {
                    valueInt = DeviceInfo.pxToDp(appContext, adMonitorParams.width);
                }
                finalReportParamsMap.put(key, String.valueOf(valueInt));
            }
        }

        // If encoding fails, this stays empty and the parameter is still written into the URL.
        String customRpt = "";
        try {
            customRpt = URLEncoder.encode(GsonHolder.b().toJson(finalReportParamsMap), StringDecoder2.decode(new byte[] {}, 19));
        } catch (Exception e) {
        }

        url = UrlUtils.replaceParam(url, StringDecoder2.decode(new byte[] {}, 118), customRpt);

        return url;
    }

    /**
     * Null params means buildAction copies no monitor fields, and buildUrls returns null, so
     * clicks carry no monitor URLs.
     */
    public void trackEventAsync(AdEvent adEvent, T adInfo) {
        trackEventAsync(adEvent, adInfo, null);
    }
}
