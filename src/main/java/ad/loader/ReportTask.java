/*
 * Sends a POST report for one app described by an AdJsonPayload and turns the reply into an
 * AdJsonInfo, recording each outcome as an analytics event. The report method stores the context,
 * payload and start time in public fields and then calls buildInfo, which passes them on to the
 * inherited load. The overrides packRequest, onResponseReceived and parseBody all read those
 * fields, so report has to set them before any of these runs. The request body is one JSON object
 * assembled from device, extended, app, item, auth and environment sections.
 */
package ad.loader;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.ads.json.AdJsonInfo;
import app.ads.json.AdJsonPayload;
import app.net.http.request.ApiResult;
import ads.sdk.core.internal.impl.network.api.AdStatsReporter;
import app.net.http.request.HttpResult;
import app.sdk.support.Logger2;
import app.util.SdkContext;
import sdk.ads.core.impl.base.util.analytics.AnalyticsReporter;
import app.device.info.DeviceInfo;
import app.sysinfo.report.DeviceInfoCollector;

import app.strings.base64decoder;
import app.strings.xor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportTask extends AdStatsReporter<AdJsonInfo> {

    /**
     * Read by buildInfo, buildDeviceJson and packRequest to collect device and app data.
     */
    public Context        context;
    /**
     * Supplies the package name for every analytics event, plus the version and title used in the
     * request body.
     */
    public AdJsonPayload  params;
    /**
     * Passed as the timestamp of success, reply-code, error and parse-failure events;
     * onResponseReceived passes the measured duration instead.
     */
    public long           startTime;

    public ReportTask(String url) {
        super(url);
    }

    /**
     * Основной метод загрузки данных
     */
    public ApiResult<AdJsonInfo> buildInfo() {
        // The context and two fixed decoded strings go to the inherited load, which decides what
        // they mean.
        return load(context, 
                    base64decoder.decode(new byte[] {}, 150),
                    xor.decode(new byte[] {}, 181));
    }

    public final JSONObject buildAuthInfo() {
        JSONObject root = new JSONObject();
        // Any failure while putting the single fixed pair is ignored, so an empty object is
        // returned rather than an exception.
        try {root.put(xor.decode(new byte[] {}, 105), xor.decode(new byte[] {}, 199));} catch(Exception e){}
        return root;
    }

    public ApiResult<AdJsonInfo> report(Context context, AdJsonPayload params) {
        this.context = context;
        this.params  = params;
        // Taken before loading, so events carry the moment the request began rather than when it
        // ended.
        this.startTime = System.currentTimeMillis(); // Запоминаем время старта

        // Выполняем загрузку
        ApiResult<AdJsonInfo> apiResult = buildInfo();

        // A null result produces no event and is returned unchanged to the caller.
        if (apiResult != null) {
            if (apiResult.isSuccess()) {
                AnalyticsReporter.reportEvent(this.params.packageName,
                                              xor.decode(new byte[] {}, 144),
                                              xor.decode(new byte[] {}, 0),
                                              this.startTime,
                                              ""
                );
            } else {
                // A failed result with data and a nonzero code reports that code as text, for
                // example code 403 gives "403". A failure with no data, or with code 0, falls
                // through to the enum name returned by getError.
                if (apiResult.getData() != null && apiResult.getData().getCode() != 0) {
                    AnalyticsReporter.reportEvent(this.params.packageName,
                                                  xor.decode(new byte[] {}, 142),
                                                  base64decoder.decode(new byte[] {}, 34),
                                                  this.startTime,
                                                  "" + apiResult.getData().getCode()
                    );
                } else {
                    AnalyticsReporter.reportEvent(this.params.packageName,
                                                  xor.decode(new byte[] {}, 206),
                                                  base64decoder.decode(new byte[] {}, 16),
                                                  this.startTime,
                                                  apiResult.getError().name()
                    );
                }
            }
        }
        return apiResult;
    }

    public final JSONObject buildDeviceJson() throws JSONException {
        // One fixed entry is added to the collected device JSON. A JSONException propagates to
        // packRequest, which catches it.
        JSONObject device = DeviceInfoCollector.collectDeviceInfo(context);
        device.put(base64decoder.decode(new byte[] {}, 222),
                   base64decoder.decode(new byte[] {}, 64)
        );
        return device;
    }

    public final JSONArray buildItemsArray() {
        JSONArray items = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            // The array holds one entry at most, with the package name and version from params. On
            // failure the error is logged and the array is returned, possibly empty.
            item.put(base64decoder.decode(new byte[] {}, 241), this.params.packageName);
            item.put(xor.decode(new byte[] {}, 46), this.params.version);
            items.put(item);
        } catch (Exception e) {
            Logger2.errorTrace(base64decoder.decode(new byte[] {}, 195), xor.decode(new byte[] {}, 84), e);
        }
        return items;
    }

    /**
     * Формирует запрос на загрузку
     */
    @Override
    public HttpRequest packRequest() {
        // Every section below is put into root, and root is attached to the request only after all
        // of them succeed.
        HttpRequest request = HttpRequest.a(url);

        request.a(HttpRequest.Method.POST);
        try {
            JSONObject root = new JSONObject();

            // Преобразуем описание устройства
            root.put(base64decoder.decode(new byte[] {}, 197), buildDeviceJson());

            // Преобразуем описание расширенной инфы
            root.put(xor.decode(new byte[] {}, 32), DeviceInfoCollector.collectExtendedInfo(context));

            // Преобразуем описание приложения
            root.put(xor.decode(new byte[] {}, 209), DeviceInfoCollector.collectAppInfo(context));

            // Массив данных для отправки запроса
            root.put(base64decoder.decode(new byte[] {}, 136), buildItemsArray());

            root.put(xor.decode(new byte[] {}, 42), buildAuthInfo());

            // Информация об окружении
            root.put(xor.decode(new byte[] {}, 250), DeviceInfo.collect(context, this.params.title));

            // Добавляем параметры
            request.b(base64decoder.decode(new byte[] {}, 144), root.toString());
            // Alongside the serialized root, the package name and the fixed value "2.1" are
            // attached under their own keys.
            request.b(xor.decode(new byte[] {}, 177), this.params.packageName);

            request.b(xor.decode(new byte[] {}, 1), String.valueOf(2.1));

            request.a(xor.decode(new byte[] {}, 176), xor.decode(new byte[] {123, 11, 123, 23, 126, 29, 124, 8, 97, 14, 96, 79, 55, 26, 109, 26, 109, 64, 38, 73, 59, 86, 123, 14, 124, 16, 117, 27, 120, 23, 115, 22, 114, 73, 42, 66, 35, 81, 34, 71, 51, 14, 91, 15, 73, 100, 92}, 26));

            // The full body and request text are logged only in debug mode.
            if (SdkContext.isDebugOn()) {
                Logger2.debugJoined(base64decoder.decode(new byte[] {}, 41), base64decoder.decode(new byte[] {}, 181), root.toString());
                Logger2.debugJoined(base64decoder.decode(new byte[] {}, 19), xor.decode(new byte[] {}, 225), request.toString());
            }
        } catch(Exception e) {
            // An exception here is logged and the request is still returned, carrying only what
            // was attached before the failure.
            Logger2.errorTrace(xor.decode(new byte[] {}, 68), base64decoder.decode(new byte[] {}, 36), e);
        }
        return request;
    }

    @Override
    public String getTag() {
        return base64decoder.decode(new byte[] {}, 89);
    }

    @Override
    public void onResponseReceived(HttpResult httpResult, long duration) {
        // The parent handling runs first. An event is sent only when a result exists and is not
        // successful, and it uses the duration rather than startTime. The status code is appended
        // to a fixed prefix, so status 500 gives that prefix followed by "500".
        super.onResponseReceived(httpResult, duration);

        if (httpResult != null && !httpResult.isSuccessful()) {
            Logger2.error(xor.decode(new byte[] {}, 113), xor.decode(new byte[] {}, 188));
            AnalyticsReporter.reportEvent(this.params.packageName,
                                          xor.decode(new byte[] {}, 123),
                                          xor.decode(new byte[] {}, 165),
                                          duration,
                                          base64decoder.decode(new byte[] {}, 138) + httpResult.getStatusCode()
            );
        }
    }

    @Override
    public AdJsonInfo parseBody(String body) {
        AdJsonInfo adJsonInfo = null;
        try {
            adJsonInfo = AdJsonInfo.fromString(body);
            if (adJsonInfo.isSuccess() && adJsonInfo.getDataObject() != null) {
                // When the optional flag is missing from the data object, it defaults to true, so
                // analytics reporting is switched on.
                AnalyticsReporter.setEnabled(adJsonInfo.getDataObject().optBoolean(base64decoder.decode(new byte[] {}, 116), true));
            }
        } catch(Exception e) {
            Logger2.errorTrace(xor.decode(new byte[] {}, 58), xor.decode(new byte[] {}, 113), e);
            // The event carries the exception message, which can be null.
            AnalyticsReporter.reportEvent(this.params.packageName,
                                          base64decoder.decode(new byte[] {}, 148),
                                          xor.decode(new byte[] {}, 178),
                                          this.startTime,
                                          e.getMessage()
            );
            // This also discards a value already parsed when a later step, such as getDataObject
            // or setEnabled, threw.
            adJsonInfo = null;
        }
        return adJsonInfo;
    }
}
