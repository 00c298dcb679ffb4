/*
 * Routes game payment requests, order bookkeeping and app lifecycle events to the shared
 * SdkManager and to the static GameSdk entry points. Before a payment starts, the detailed
 * orderPay overloads build a per-order map in orderInfo and register a trade-id callback. Once the
 * SDK reports a trade id, that callback copies the map into payMaps, and putPayMap writes all of
 * payMaps to PrefsUtils. getPayGiftParam later reads those records back and can remove them. Order
 * checks and unshipped-order queries run on new threads, and two of the query methods block the
 * caller on a CountDownLatch until their worker finishes.
 */
package app.core.pay.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.device.DeviceInfo;
import com.fm.analytics.AnalyticsHub;
import com.jd.ad.sdk.ad.BaseSplashAd;
import com.gamesdk.GameSdk;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.base.BaseManager;
import app.http.client.HttpApi;
import app.core.base.common.runtime.AdRuntimeHolder;
import app.core.base.common.runtime.ui.ApproveDialog;
import app.sdk.support.Logger2;
import app.device.PrefsUtils;
import app.device.StringCodec;
import app.device.MainHandler;
import app.support.ActivityTracker;
import app.config.AdConfig;
import app.config.AppInfo;
import app.dialog.ItemSyncManager;
import app.dialog.SdkManager;
import app.dialog.SessionConfig;
import app.dialog.XmlSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach this class through getInstance, and all per-order state lives in the three plain
 * fields below, which the worker threads and the SDK callbacks read and change.
 */
public class AppState extends BaseManager {

    /**
     * Cache of saved payment records keyed by trade id, each a string map copied from orderInfo.
     * It starts empty and is loaded from PrefsUtils on first use by putPayMap or getPayGiftParam.
     * Every change is written back as a map of JSONObjects.
     */
    private HashMap<String, HashMap<String, String>> payMaps = new HashMap<>();
    /**
     * Fields of the order currently being paid: buildOrderInfo's values plus a timestamp and, in
     * one overload, an extra string. The trade-id callbacks add the trade id and save a copy
     * through putPayMap. getOrderTempInfo hands out this live map, not a copy.
     */
    private HashMap<String, String> orderInfo = new HashMap<>();

    /**
     * Receives the result of getUnshippedOrderListInThread. It is read only when the worker
     * finishes, and nothing is delivered while it is null.
     */
    private ResultCallback unshippedCallback = null;

    /**
     * Turns the payment arguments into string values under fixed keys. The ints go through
     * StringBuilder, while str, str2 and str3 are stored as given. str4 also goes through
     * StringBuilder, so a null str4 is stored as the text "null" while a null str3 stays null.
     * When i4 is non-zero, i2 divided by i4 is stored using integer division: i2 = 600 and i4 = 3
     * give "200", and i2 = 7 and i4 = 2 give "3". When i4 is zero the guard avoids an
     * ArithmeticException, and the whole i2 is stored under a different key.
     */
    private HashMap<String, String> buildOrderInfo(int i, int i2, int i3, String str, String str2, int i4, String str3, String str4) {
        Logger2.log(StringDecoder2.decode(new byte[]{}, 158), StringDecoder2.decode(new byte[]{}, 221));
        HashMap<String, String> hashMap = new HashMap<>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        stringBuilder.append(i);
        hashMap.put(StringDecoder.decode(new byte[]{}, 60), stringBuilder.toString());
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("");
        stringBuilder2.append(i2);
        hashMap.put(StringDecoder2.decode(new byte[]{}, 63), stringBuilder2.toString());
        hashMap.put(StringDecoder2.decode(new byte[]{}, 229), str3);
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("");
        stringBuilder3.append(i3);
        hashMap.put(StringDecoder2.decode(new byte[]{}, 40), stringBuilder3.toString());
        hashMap.put(StringDecoder2.decode(new byte[]{}, 18), str);
        hashMap.put(StringDecoder2.decode(new byte[]{}, 118), str2);
        if (i4 != 0) {
            hashMap.put(StringDecoder.decode(new byte[]{}, 245), "" + (i2 / i4));
        } else {
            hashMap.put(StringDecoder.decode(new byte[]{}, 131), "" + i2);
        }
        StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append("");
        stringBuilder4.append(i4);
        hashMap.put(StringDecoder2.decode(new byte[]{}, 100), stringBuilder4.toString());
        StringBuilder stringBuilder5 = new StringBuilder();
        stringBuilder5.append("");
        stringBuilder5.append(str4);
        hashMap.put(StringDecoder2.decode(new byte[]{}, 105), stringBuilder5.toString());
        Logger2.log(StringDecoder2.decode(new byte[]{}, 153), StringDecoder2.decode(new byte[]{}, 74));
        return hashMap;
    }

    /**
     * Reads the field at call time. The trade-id callbacks use it, so they see whatever map the
     * latest orderPay installed rather than the one present when they were registered.
     */
    public static HashMap getOrderInfo(AppState appState) {
        return appState.orderInfo;
    }

    public static ResultCallback getUnshippedCallback(AppState appState) {
        return appState.unshippedCallback;
    }


    /**
     * Returns the object that BaseManager.getInstance yields for AppState.class, cast to AppState.
     */
    public static AppState getInstance() {
        return (AppState) BaseManager.getInstance(AppState.class);
    }

    // Records the check result for the order: 0 = passed, 1 = failed
    public void markOrderStatus(String str, int i) {
        // Both branches differ only in the status code. A SessionConfig already known for this
        // product id is updated and queued, so its other fields are kept. Otherwise a new one is
        // made with a fixed order id and the product id, queued, and then the error logger is
        // called.
        if (i == 0) {
            SessionConfig loadDispatch = ItemSyncManager.getInstance().lookupLegacy(str);
            if (loadDispatch != null) {
                loadDispatch.setStatusCode(0);
                SdkManager.getShared().enqueueOrder(loadDispatch);
                return;
            }
            loadDispatch = new SessionConfig();
            loadDispatch.setOrderId(StringDecoder2.decode(new byte[]{}, 25));
            loadDispatch.setProductId(str);
            loadDispatch.setStatusCode(0);
            SdkManager.getShared().enqueueOrder(loadDispatch);
            Logger2.logError(StringDecoder2.decode(new byte[]{}, 235), StringDecoder2.decode(new byte[]{}, 41));
            return;
        } else {
            SessionConfig loadDispatch2 = ItemSyncManager.getInstance().lookupLegacy(str);
            if (loadDispatch2 != null) {
                loadDispatch2.setStatusCode(1);
                SdkManager.getShared().enqueueOrder(loadDispatch2);
                return;
            }
            loadDispatch2 = new SessionConfig();
            loadDispatch2.setOrderId(StringDecoder.decode(new byte[]{}, 24));
            loadDispatch2.setProductId(str);
            loadDispatch2.setStatusCode(1);
            SdkManager.getShared().enqueueOrder(loadDispatch2);
            Logger2.logError(StringDecoder2.decode(new byte[]{}, 244), StringDecoder.decode(new byte[]{}, 103));
            return;
        }
    }

    /**
     * This method and every lifecycle hook down to applicationOnCreate pass their arguments
     * unchanged to the method of the same name on SdkManager.getShared().
     */
    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        SdkManager.getShared().activityOnActivityResult(activity, i, i2, intent);
    }


    public void activityOnCreate(Activity activity) {
        SdkManager.getShared().activityOnCreate(activity);
    }

    public void activityOnDestroy(Activity activity) {
        SdkManager.getShared().activityOnDestroy(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        SdkManager.getShared().activityOnNewIntent(intent);
    }

    public void activityOnPause(Activity activity) {
        SdkManager.getShared().activityOnPause(activity);
    }

    public void activityOnResume(Activity activity) {
        SdkManager.getShared().activityOnResume(activity);
    }

    public void activityOnStart(Activity activity) {
        SdkManager.getShared().activityOnStart(activity);
    }

    public void activityOnStop(Activity activity) {
        SdkManager.getShared().activityOnStop(activity);
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        SdkManager.getShared().applicationAttachBaseContext(application, context);
    }

    public void applicationOnCreate(Application application) {
        SdkManager.getShared().applicationOnCreate(application);
    }

    // Asks the server about the order and records the result
    public void checkOrderId(final String orderId) {
        // An empty id does nothing and records no status, while a null id throws a
        // NullPointerException here before any thread starts. The request runs on its own thread
        // because Android does not allow network calls on the main thread.
        if (orderId.length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    // The query is a GET request. Its URL is the base URL followed by the order id
                    // wrapped in a JSON object, serialized and passed through StringCodec.encode.
                    String baseUrl = DeviceInfo.buildBaseUrl(StringDecoder.decode(new byte[]{}, 80), StringDecoder2.decode(new byte[]{}, 207));
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put(StringDecoder2.decode(new byte[]{}, 194), orderId);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(baseUrl);
                        stringBuilder.append(StringCodec.encode(jSONObject.toString()));
                        String readBody = new HttpApi().get(stringBuilder.toString()).readBody();
                        // An empty body skips all parsing, so markOrderStatus is not called and
                        // nothing is recorded.
                        if (!TextUtils.isEmpty(readBody)) {
                            try {
                                JSONObject jSONObject2 = new JSONObject(readBody);
                                // Status 0 needs every check to pass. The outer object must have
                                // the expected keys and a matching value (compared ignoring case),
                                // and the nested object, parsed from a string field, must match as
                                // well. A mismatch in the nested object records 1. A mismatch at
                                // the outer level logs the raw body first and then records 1.
                                if (jSONObject2.has(StringDecoder2.decode(new byte[]{}, 18)) && jSONObject2.getString(StringDecoder2.decode(new byte[]{}, 77)).equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 41)) && jSONObject2.has(StringDecoder2.decode(new byte[]{}, 14))) {
                                    JSONObject jSONObject3 = new JSONObject(jSONObject2.getString(StringDecoder.decode(new byte[]{}, 32)));
                                    if (jSONObject3.has(StringDecoder2.decode(new byte[]{}, 247)) && jSONObject3.getString(StringDecoder.decode(new byte[]{}, 130)).equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 117))) {
                                        AppState.this.markOrderStatus(orderId, 0);
                                        return;
                                    }
                                    AppState.this.markOrderStatus(orderId, 1);
                                    return;
                                }
                                Logger2.logError(StringDecoder2.decode(new byte[]{}, 189), readBody);
                                AppState.this.markOrderStatus(orderId, 1);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Empties the shared map in place. A trade-id callback arriving afterwards stores nothing,
     * because it checks for an empty map first.
     */
    public void clearOrderTempInfo() {
        Logger2.log(StringDecoder2.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 42));
        this.orderInfo.clear();
    }

    // Blocks until the worker thread has looked up the order
    public String consumeOrderLocked(final String str) {
        // The latch with count 1 and the one-element array carry the worker's result back to this
        // thread. The finally block counts down on every path, including the early return for a
        // missing item, so await is always released once the worker ends.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] strArr = new String[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdConfig itemStatus = ItemSyncManager.getInstance().fetchItemStatus(str);
                    // An unknown item yields an empty string, while a JSONException leaves the
                    // slot null. Callers can therefore get "", null or a JSON object string.
                    if (itemStatus == null) {
                        strArr[0] = "";
                        return;
                    }
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(StringDecoder.decode(new byte[]{}, 128), itemStatus.getAppKey());
                    jSONObject.put(StringDecoder.decode(new byte[]{}, 80), itemStatus.getChannel());
                    jSONObject.put(StringDecoder2.decode(new byte[]{}, 46), itemStatus.isEnabled());
                    jSONObject.put(StringDecoder.decode(new byte[]{}, 132), itemStatus.getPlacement());
                    jSONObject.put(StringDecoder.decode(new byte[]{}, 160), itemStatus.getSlotIndex());
                    strArr[0] = jSONObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            // Blocks the calling thread until the lookup finishes, so calling this on the UI
            // thread stalls it for that long. If the thread is interrupted, the wait ends early
            // and the slot may still be null.
            countDownLatch.await();
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoder2.decode(new byte[]{}, 158));
        stringBuilder.append(strArr[0]);
        Logger2.log(StringDecoder2.decode(new byte[]{}, 21), stringBuilder.toString());
        return strArr[0];
    }

    /**
     * Fee table for the default pay type. It is null when SdkManager has no plugin for that type.
     */
    public XmlSettings getDefaultFeeInfo() {
        return getFeeInfo(getDefaultPayType());
    }

    public int getDefaultPayType() {
        return GameSdk.getDefaultPayType2();
    }

    /**
     * Looks up the plugin registered for pay type i and returns its loader's settings, or null
     * when SdkManager finds none for that type.
     */
    public XmlSettings getFeeInfo(int i) {
        BaseSplashAd plugin = SdkManager.getShared().findPluginByType(i);
        if (plugin != null) {
            return plugin.getLoader();
        }
        return null;
    }

    public int getMarketType() {
        return GameSdk.getMarketType2();
    }

    /**
     * Returns the live orderInfo map, so any changes the caller makes are seen by later trade-id
     * callbacks and by putPayMap.
     */
    public HashMap<String, String> getOrderTempInfo() {
        Logger2.log(StringDecoder2.decode(new byte[]{}, 61), StringDecoder2.decode(new byte[]{}, 252));
        return this.orderInfo;
    }

    /**
     * Looks up the saved record for trade id str and, when z is true, deletes it from memory and
     * from storage. The record is read before removal, so it is still returned, or null if no
     * record has that id. orderInfo is cleared first, whatever the outcome.
     */
    public HashMap<String, String> getPayGiftParam(String str, boolean z) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoder2.decode(new byte[]{}, 187));
        stringBuilder.append(str);
        Logger2.log(StringDecoder.decode(new byte[]{}, 162), stringBuilder.toString());
        this.orderInfo.clear();
        // Reloads from PrefsUtils when the cache is null or empty. If storage also yields null,
        // the method returns null, whereas putPayMap starts a new map in that case.
        if (this.payMaps == null || (this.payMaps != null && this.payMaps.isEmpty())) {
            this.payMaps = PrefsUtils.getNestedMap(StringDecoder2.decode(new byte[]{}, 237));
            Logger2.log(StringDecoder.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 153));
            if (this.payMaps == null) {
                return null;
            }
        }
        HashMap<String, String> hashMap = this.payMaps.get(str);
        // On removal the remaining records are rewritten, each converted to a JSONObject. This
        // write happens even when no records are left, whereas putPayMap skips writing an empty
        // map.
        if (z) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(StringDecoder2.decode(new byte[]{}, 74));
            stringBuilder2.append(str);
            Logger2.log(StringDecoder.decode(new byte[]{}, 233), stringBuilder2.toString());
            this.payMaps.remove(str);
            HashMap hashMap2 = new HashMap();
            for (String str2 : this.payMaps.keySet()) {
                hashMap2.put(str2, new JSONObject(this.payMaps.get(str2)));
            }
            PrefsUtils.putMap(StringDecoder2.decode(new byte[]{}, 175), hashMap2);
        }
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(StringDecoder2.decode(new byte[]{}, 19));
        stringBuilder3.append(this.payMaps.size());
        Logger2.log(StringDecoder2.decode(new byte[]{}, 17), stringBuilder3.toString());
        return hashMap;
    }

    public int getPayOperator() {
        return GameSdk.getAppChannel();
    }

    /**
     * Synchronous twin of getUnshippedOrderListInThread: a worker builds the JSON and this thread
     * waits on the latch. No items gives code -1 with an empty array. Otherwise the code is 200
     * and the array holds one object per item with seven fields taken from AppInfo. A
     * JSONException is logged and leaves the result null.
     */
    public String getUnshippedOrderList() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] strArr = new String[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jSONObject = new JSONObject();
                List<AppInfo> fetchItemList = ItemSyncManager.getInstance().fetchItemList();
                try {
                    if (fetchItemList == null || fetchItemList.size() == 0) {
                        jSONObject.put(StringDecoder2.decode(new byte[]{}, 107), -1);
                        jSONObject.put(StringDecoder2.decode(new byte[]{}, 190), new JSONArray());
                    } else {
                        JSONArray jSONArray = new JSONArray();
                        for (int i = 0; i < fetchItemList.size(); i++) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(StringDecoder2.decode(new byte[]{}, 111), fetchItemList.get(i).getPackageName());
                            jSONObject2.put(StringDecoder2.decode(new byte[]{}, 146), fetchItemList.get(i).getChannel());
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 65), fetchItemList.get(i).getOsVersion());
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 30), fetchItemList.get(i).getManufacturer());
                            jSONObject2.put(StringDecoder2.decode(new byte[]{}, 74), fetchItemList.get(i).getVersionName());
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 20), fetchItemList.get(i).getBrand());
                            jSONObject2.put(StringDecoder2.decode(new byte[]{}, 67), fetchItemList.get(i).getModel());
                            // Putting at index i fills the array in list order, so each position
                            // matches the item's position in the fetched list.
                            jSONArray.put(i, jSONObject2);
                        }
                        jSONObject.put(StringDecoder2.decode(new byte[]{}, 248), 200);
                        jSONObject.put(StringDecoder.decode(new byte[]{}, 238), jSONArray);
                    }
                    strArr[0] = jSONObject.toString();
                } catch (JSONException e) {
                    Logger2.log(StringDecoder.decode(new byte[]{}, 121), StringDecoder2.decode(new byte[]{}, 193) + e.toString());
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            // Waits for the worker. An interrupt ends the wait early and may return null.
            countDownLatch.await();
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoder2.decode(new byte[]{}, 95));
        stringBuilder.append(strArr[0]);
        Logger2.log(StringDecoder2.decode(new byte[]{}, 251), stringBuilder.toString());
        return strArr[0];
    }

    /**
     * Builds the same JSON as getUnshippedOrderList but returns at once. The result goes to
     * unshippedCallback with code 1 or 0 and the JSON text. If building fails, it goes as code -1
     * with a fallback object holding -1 and an empty array.
     */
    public void getUnshippedOrderListInThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jSONObject = new JSONObject();
                List<AppInfo> fetchItemList = ItemSyncManager.getInstance().fetchItemList();
                // 1 when unshipped orders were found, 0 when there are none
                int i;
                try {
                    if (fetchItemList == null || fetchItemList.size() == 0) {
                        jSONObject.put(StringDecoder.decode(new byte[]{}, 188), -1);
                        jSONObject.put(StringDecoder2.decode(new byte[]{}, 57), new JSONArray());
                        i = 0;
                    } else {
                        JSONArray jSONArray = new JSONArray();
                        for (int i2 = 0; i2 < fetchItemList.size(); i2++) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 227), fetchItemList.get(i2).getPackageName());
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 148), fetchItemList.get(i2).getChannel());
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 110), fetchItemList.get(i2).getOsVersion());
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 20), fetchItemList.get(i2).getManufacturer());
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 152), fetchItemList.get(i2).getVersionName());
                            jSONObject2.put(StringDecoder2.decode(new byte[]{}, 167), fetchItemList.get(i2).getBrand());
                            jSONObject2.put(StringDecoder.decode(new byte[]{}, 68), fetchItemList.get(i2).getModel());
                            jSONArray.put(i2, jSONObject2);
                        }
                        jSONObject.put(StringDecoder.decode(new byte[]{}, 80), 200);
                        jSONObject.put(StringDecoder2.decode(new byte[]{}, 74), jSONArray);
                        i = 1;
                    }
                } catch (JSONException e) {
                    JSONObject jSONObject3 = new JSONObject();
                    try {
                        jSONObject3.put(StringDecoder.decode(new byte[]{}, 143), -1);
                        jSONObject3.put(StringDecoder.decode(new byte[]{}, 133), new JSONArray());
                        // The fallback result is reported only when a callback is set. A second
                        // JSONException while building it is swallowed, and then nothing is
                        // delivered.
                        if (AppState.getUnshippedCallback(AppState.this) != null) {
                            AppState.getUnshippedCallback(AppState.this).onResult(-1, jSONObject3.toString());
                        }
                    } catch (JSONException e2) {
                        // the fallback result could not be built either
                    }
                    return;
                }
                // The callback runs on this worker thread, not on the UI thread, so any UI work
                // inside it has to be posted to the main thread.
                Logger2.log(StringDecoder2.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 155) + jSONObject.toString());
                if (AppState.getUnshippedCallback(AppState.this) != null) {
                    AppState.getUnshippedCallback(AppState.this).onResult(i, jSONObject.toString());
                }
            }
        }).start();
    }

    /**
     * Passes the context straight to SdkManager. This class does no setup of its own; its fields
     * need none.
     */
    public void init(Context context) {
        SdkManager.getShared().init(context);
    }

    public boolean isCertificationed() {
        return SdkManager.getShared().isCertificationed();
    }

    //是否退出游戏
    public boolean isExitGame() {
        return SdkManager.getShared().isExitGame();
    }

    public boolean isMoreGame() {
        return SdkManager.getShared().isMoreGame();
    }

    public boolean openAppraise() {
        return SdkManager.getShared().openAppraise();
    }

    public void openCertification(final SdkManager.CertificationListener certificationListener) {
        SdkManager.getShared().openCertification(certificationListener);
    }

    //显示退出
    public void openExitGame() {
        SdkManager.getShared().openExitGame();
    }

    public boolean openMarket(String str) {
        return SdkManager.getShared().openMarket(str);
    }

    public void openMoreGame() {
        SdkManager.getShared().openMoreGame();
    }

    /**
     * Shortest path to a payment: with an empty extra string it goes to orderPay(int, String),
     * which takes the count from the default fee table.
     */
    public void orderPay(int i) {
        orderPay(i, "");
    }

    /**
     * Uses i2 as the count, with the default pay type and an empty extra string.
     */
    public void orderPay(int i, int i2) {
        orderPay(i, i2, getDefaultPayType(), "");
    }

    /**
     * Both this overload and the five-argument one end in GameSdk.startPay; this one passes an
     * empty string as the last argument.
     */
    public void orderPay(int i, int i2, int i3, String str) {
        GameSdk.startPay(i, i2, i3, str, "");
    }

    //发起支付
    public void orderPay(int i, int i2, int i3, String str, String str2) {
        GameSdk.startPay(i, i2, i3, str, str2);
    }

    /**
     * Records orderInfo and an analytics event, registers the trade-id callback, and only then
     * starts the payment. This order puts the callback in place before the SDK can report a trade
     * id. The payment goes through orderPay(i, str5), which takes the count from the fee table for
     * id i and uses the default pay type. As a result, i2, i3 and i4 feed only orderInfo and the
     * event, and str6 feeds only the event.
     */
    public void orderPay(int i, int i2, int i3, String str, String str2, int i4, String str3, String str4, String str5, String str6) {
        Log.d(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 147));
        this.orderInfo = buildOrderInfo(i, i2, i3, str, str2, i4, str3, str4);
        HashMap hashMap = new HashMap();
        String deviceId = DeviceInfo.getDeviceId();
        hashMap.put(StringDecoder.decode(new byte[]{}, 77), deviceId);
        String deviceToken = DeviceInfo.getDeviceToken();
        hashMap.put(StringDecoder2.decode(new byte[]{}, 155), deviceToken);
        hashMap.put(StringDecoder.decode(new byte[]{}, 186), str);
        hashMap.put(StringDecoder2.decode(new byte[]{}, 134), str2);
        hashMap.put(StringDecoder2.decode(new byte[]{}, 186), "" + i2);
        hashMap.put(StringDecoder.decode(new byte[]{}, 195), "" + i4);
        hashMap.put(StringDecoder2.decode(new byte[]{}, 58), str4);
        hashMap.put(StringDecoder.decode(new byte[]{}, 2), "" + i3);
        hashMap.put(StringDecoder.decode(new byte[]{}, 212), str3);
        hashMap.put(StringDecoder.decode(new byte[]{}, 114), str6);
        // The timestamp is added after buildOrderInfo, so it becomes part of the map later saved
        // under the trade id.
        String valueOf = String.valueOf(System.currentTimeMillis());
        this.orderInfo.put(StringDecoder2.decode(new byte[]{}, 210), valueOf);
        AnalyticsHub.getInstance().event(ActivityTracker.getSdk().getDisplayContext(), StringDecoder.decode(new byte[]{}, 102), hashMap);
        setTradeIdListener(new SdkManager.FailableCallback() {
            @Override
            public void onOrderDone(SessionConfig loadDispatch) {
                String tradeId = loadDispatch.getTradeId();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(StringDecoder.decode(new byte[]{}, 46));
                stringBuilder.append(tradeId);
                Logger2.log(StringDecoder.decode(new byte[]{}, 36), stringBuilder.toString());
                // Only trade ids longer than one character are saved, and only while orderInfo
                // still holds data. If getPayGiftParam or clearOrderTempInfo emptied it in the
                // meantime, nothing is stored.
                if (tradeId != null) {
                    if (tradeId.length() > 1) {
                        //保存有效ID
                        Logger2.log(StringDecoder.decode(new byte[]{}, 237), StringDecoder2.decode(new byte[]{}, 111));
                        if (AppState.getOrderInfo(AppState.this) != null && !AppState.getOrderInfo(AppState.this).isEmpty()) {
                            AppState.getOrderInfo(AppState.this).put(StringDecoder.decode(new byte[]{}, 194), tradeId);
                            StringBuilder stringBuilder2 = new StringBuilder();
                            stringBuilder2.append(StringDecoder.decode(new byte[]{}, 22));
                            stringBuilder2.append(tradeId);
                            Logger2.log(StringDecoder.decode(new byte[]{}, 134), stringBuilder2.toString());
                            AppState.this.putPayMap(tradeId, AppState.getOrderInfo(AppState.this));
                        }
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
        Logger2.log(StringDecoder2.decode(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 235));
        // With no default fee table, or no item for id i, this call returns without starting a
        // payment, even though orderInfo, the event and the callback have already been set.
        orderPay(i, str5);
    }

    public void orderPay(int i, int i2, String str) {
        orderPay(i, i2, getDefaultPayType(), str);
    }

    public void orderPay(int i, String str) {
        // Needs both the default fee table and an item with id i. The count passed on is the
        // item's own; without either, nothing is paid.
        XmlSettings defaultFeeInfo = getDefaultFeeInfo();
        if (defaultFeeInfo != null) {
            XmlSettings.Item findItemById = defaultFeeInfo.findItemById(i);
            if (findItemById != null) {
                orderPay(i, findItemById.getCount(), getDefaultPayType(), str);
            }
        }
    }

    /**
     * Reads the order fields from the string map, each falling back to a default when its lookup
     * returns null. Numeric fields go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException before anything is submitted. The map is then enriched, orderInfo and
     * an analytics event are built, the trade-id callback is registered, and finally a copy of the
     * map is submitted through orderPay(Map).
     */
    public void orderPay(int i, HashMap<String, String> hashMap) {
        Logger2.log(StringDecoder2.decode(new byte[]{}, 227), StringDecoder2.decode(new byte[]{}, 186));
        int feeId = Integer.parseInt(hashMap.get(StringDecoder.decode(new byte[]{}, 246)) == null ? StringDecoder2.decode(new byte[]{}, 136)
                : hashMap.get(StringDecoder2.decode(new byte[]{}, 126)));
        Logger2.log(StringDecoder2.decode(new byte[]{}, 224), StringDecoder.decode(new byte[]{}, 11) + feeId);
        int count = Integer.parseInt(hashMap.get(StringDecoder.decode(new byte[]{}, 101)) == null ? StringDecoder2.decode(new byte[]{}, 118)
                : hashMap.get(StringDecoder.decode(new byte[]{}, 248)));
        Logger2.log(StringDecoder2.decode(new byte[]{}, 91), StringDecoder2.decode(new byte[]{}, 240) + count);
        int payType = Integer.parseInt(hashMap.get(StringDecoder.decode(new byte[]{}, 28)) == null ? String.valueOf(getDefaultPayType())
                : hashMap.get(StringDecoder.decode(new byte[]{}, 40)));
        Logger2.log(StringDecoder.decode(new byte[]{}, 15), StringDecoder2.decode(new byte[]{}, 120) + payType);
        String str = hashMap.get(StringDecoder2.decode(new byte[]{}, 43)) == null ? ""
                : hashMap.get(StringDecoder2.decode(new byte[]{}, 201));
        Logger2.log(StringDecoder2.decode(new byte[]{}, 16), StringDecoder.decode(new byte[]{}, 243) + str);
        String str2 = hashMap.get(StringDecoder2.decode(new byte[]{}, 6)) == null ? ""
                : hashMap.get(StringDecoder2.decode(new byte[]{}, 17));
        int i4 = Integer.parseInt(hashMap.get(StringDecoder2.decode(new byte[]{}, 189)) == null ? StringDecoder2.decode(new byte[]{}, 121)
                : hashMap.get(StringDecoder.decode(new byte[]{}, 230)));
        Logger2.log(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 6) + i4);
        String str3 = hashMap.get(StringDecoder.decode(new byte[]{}, 250)) == null ? ""
                : hashMap.get(StringDecoder.decode(new byte[]{}, 134));
        Logger2.log(StringDecoder.decode(new byte[]{}, 15), StringDecoder2.decode(new byte[]{}, 146) + str3);
        String str4 = hashMap.get(StringDecoder2.decode(new byte[]{}, 236)) == null ? ""
                : hashMap.get(StringDecoder.decode(new byte[]{}, 213));
        Logger2.log(StringDecoder.decode(new byte[]{}, 65), StringDecoder2.decode(new byte[]{}, 42) + str4);
        String str5 = hashMap.get(StringDecoder.decode(new byte[]{}, 214)) == null ? ""
                : hashMap.get(StringDecoder.decode(new byte[]{}, 210));
        Logger2.log(StringDecoder.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 89) + str5);
        String str6 = hashMap.get(StringDecoder2.decode(new byte[]{}, 185)) == null ? ""
                : hashMap.get(StringDecoder.decode(new byte[]{}, 55));
        Logger2.log(StringDecoder.decode(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 99) + str6);
        String str7 = hashMap.get(StringDecoder.decode(new byte[]{}, 140)) == null ? ""
                : hashMap.get(StringDecoder.decode(new byte[]{}, 206));
        Logger2.log(StringDecoder2.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 87) + str7);
        String str8 = hashMap.get(StringDecoder2.decode(new byte[]{}, 64)) == null ? ""
                : hashMap.get(StringDecoder2.decode(new byte[]{}, 44));
        Logger2.log(StringDecoder.decode(new byte[]{}, 86), StringDecoder2.decode(new byte[]{}, 28) + str8);
        String str9 = hashMap.get(StringDecoder.decode(new byte[]{}, 83)) == null ? StringDecoder.decode(new byte[]{}, 48)
                : hashMap.get(StringDecoder.decode(new byte[]{}, 226));
        Logger2.log(StringDecoder2.decode(new byte[]{}, 42), StringDecoder.decode(new byte[]{}, 15) + str9);
        String str10 = hashMap.get(StringDecoder2.decode(new byte[]{}, 72)) == null ? ""
                : hashMap.get(StringDecoder.decode(new byte[]{}, 4));
        Logger2.log(StringDecoder2.decode(new byte[]{}, 223), StringDecoder2.decode(new byte[]{}, 144) + str10);
        // When i is 0, the count and names from the map are kept as given. Any other i looks up
        // the fee item in the default fee table, overrides count, and writes the item's count and
        // name back into the caller's map. The item's label is also written when str6 is empty.
        // The submitted order therefore carries the table's values.
        if (i == 0) {
            Logger2.log(StringDecoder.decode(new byte[]{}, 34), StringDecoder2.decode(new byte[]{}, 203) + i);
        } else {
            Logger2.log(StringDecoder.decode(new byte[]{}, 111), StringDecoder2.decode(new byte[]{}, 115) + i);
            XmlSettings defaultFeeInfo = getDefaultFeeInfo();
            if (defaultFeeInfo != null) {
                XmlSettings.Item findItemById = defaultFeeInfo.findItemById(feeId);
                // An unknown fee id stops here, before orderInfo or the event is touched. A
                // missing fee table, by contrast, lets the order go on with the parsed count.
                if (findItemById == null) {
                    Logger2.log(StringDecoder.decode(new byte[]{}, 10), StringDecoder2.decode(new byte[]{}, 107));
                    return;
                }
                count = findItemById.getCount();
                String name = findItemById.getName();
                hashMap.put(StringDecoder2.decode(new byte[]{}, 9), Integer.toString(count));
                hashMap.put(StringDecoder2.decode(new byte[]{}, 76), name);
                if (str6 == null || str6.length() <= 0) {
                    String label = findItemById.getLabel();
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 153), label);
                }
            }
        }
        this.orderInfo = buildOrderInfo(feeId, count, payType, str, str2, i4, str3, str4);
        HashMap hashMap2 = new HashMap();
        String deviceId = DeviceInfo.getDeviceId();
        hashMap2.put(StringDecoder.decode(new byte[]{}, 180), deviceId);
        String deviceToken = DeviceInfo.getDeviceToken();
        hashMap2.put(StringDecoder.decode(new byte[]{}, 98), deviceToken);
        hashMap2.put(StringDecoder2.decode(new byte[]{}, 248), str);
        hashMap2.put(StringDecoder2.decode(new byte[]{}, 249), str2);
        hashMap2.put(StringDecoder2.decode(new byte[]{}, 14), "" + count);
        hashMap2.put(StringDecoder.decode(new byte[]{}, 252), "" + i4);
        hashMap2.put(StringDecoder2.decode(new byte[]{}, 29), str4);
        hashMap2.put(StringDecoder.decode(new byte[]{}, 58), "" + payType);
        hashMap2.put(StringDecoder2.decode(new byte[]{}, 223), str3);
        hashMap2.put(StringDecoder.decode(new byte[]{}, 157), str9);
        // A non-empty str10 is parsed into extra event fields and also kept in orderInfo. A parse
        // failure is only logged, and the order continues without those fields.
        if (str10 != null && str10.length() > 0) {
            try {
                hashMap2.putAll(PrefsUtils.parseMap(str10));
                this.orderInfo.put(StringDecoder.decode(new byte[]{(byte) 43, (byte) 73, (byte) 68, (byte) 48, (byte) 112, (byte) 77, (byte) 87, (byte) 51, (byte) 49, (byte) 114, (byte) 118, (byte) 73, (byte) 10}, 157), str10);
            } catch (Exception e) {
                StringBuilder stringBuilder16 = new StringBuilder();
                stringBuilder16.append(StringDecoder2.decode(new byte[]{}, 108));
                stringBuilder16.append(e.toString());
                Logger2.log(StringDecoder2.decode(new byte[]{}, 23), stringBuilder16.toString());
            }
        }
        // As in the other overload, the timestamp joins orderInfo after it is rebuilt, so it
        // travels with the record saved under the trade id.
        String valueOf = String.valueOf(System.currentTimeMillis());
        this.orderInfo.put(StringDecoder.decode(new byte[]{}, 151), valueOf);
        AnalyticsHub.getInstance().event(ActivityTracker.getSdk().getDisplayContext(), StringDecoder2.decode(new byte[]{}, 206), hashMap2);
        setTradeIdListener(new SdkManager.FailableCallback() {
            @Override
            public void onOrderDone(SessionConfig loadDispatch) {
                String tradeId = loadDispatch.getTradeId();
                if (tradeId != null) {
                    // Same rule as the other overload: a trade id of two or more characters is
                    // saved together with the current orderInfo, and only when that map is
                    // non-empty.
                    if (tradeId.length() > 1 && AppState.getOrderInfo(AppState.this) != null && !AppState.getOrderInfo(AppState.this).isEmpty()) {
                        AppState.getOrderInfo(AppState.this).put(StringDecoder.decode(new byte[]{}, 241), tradeId);
                        AppState.this.putPayMap(tradeId, AppState.getOrderInfo(AppState.this));
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
        // Submitting a copy keeps any entry that orderPay(Map) adds out of the caller's map.
        orderPay(new HashMap(hashMap));
    }

    /**
     * Puts the default pay type into the map when the checked key is absent, then serializes the
     * whole map as a JSONObject for GameSdk.submitOrder. The given map is changed in place, and a
     * null map submits nothing.
     */
    public void orderPay(Map<String, Object> map) {
        if (map != null) {
            if (!map.containsKey(StringDecoder2.decode(new byte[]{}, 184))) {
                Integer valueOf = Integer.valueOf(getDefaultPayType());
                map.put(StringDecoder2.decode(new byte[]{}, 0), valueOf);
            }
            GameSdk.submitOrder(new JSONObject(map).toString());
        }
    }

    /**
     * Stores a shallow copy of hashMap under trade id str, so later changes to orderInfo leave the
     * saved record alone. It then rewrites every record to PrefsUtils as JSONObjects, and a
     * repeated trade id replaces the earlier record. When the cache is empty it is loaded from
     * storage first, and a new map is started if storage has none.
     */
    public void putPayMap(String str, HashMap<String, String> hashMap) {
        Logger2.log(StringDecoder.decode(new byte[]{}, 75), StringDecoder2.decode(new byte[]{}, 34));
        if (this.payMaps == null || (this.payMaps != null && this.payMaps.isEmpty())) {
            Logger2.log(StringDecoder.decode(new byte[]{}, 80), StringDecoder2.decode(new byte[]{}, 164));
            this.payMaps = PrefsUtils.getNestedMap(StringDecoder2.decode(new byte[]{}, 130));
            if (this.payMaps == null) {
                Logger2.log(StringDecoder.decode(new byte[]{}, 177), StringDecoder.decode(new byte[]{}, 135));
                this.payMaps = new HashMap<>();
            } else {
                Logger2.log(StringDecoder2.decode(new byte[]{}, 40), StringDecoder.decode(new byte[]{}, 80));
            }
        }
        Logger2.log(StringDecoder.decode(new byte[]{}, 175), StringDecoder2.decode(new byte[]{}, 98));
        HashMap hashMap2 = (HashMap) hashMap.clone();
        this.payMaps.put(str, hashMap2);
        HashMap hashMap3 = new HashMap();
        for (String str2 : this.payMaps.keySet()) {
            hashMap3.put(str2, new JSONObject(this.payMaps.get(str2)));
        }
        if (!hashMap3.isEmpty()) {
            PrefsUtils.putMap(StringDecoder.decode(new byte[]{}, 208), hashMap3);
        }
    }


    public void setCCertificationListener(SdkManager.CertificationListener certificationListener) {
        SdkManager.getShared().setCCertificationListener(certificationListener);
    }

    public void setGameExitCallback(Runnable runnable) {
        SdkManager.getShared().setFallbackCallback(runnable);
    }

    public void setOpenExitGameCallback(Runnable runnable) {
        SdkManager.getShared().setOpenExitGameCallback(runnable);
    }

    /**
     * Both this listener and the trade-id listener below are registered on GameSdk rather than on
     * SdkManager. The detailed orderPay overloads call setTradeIdListener themselves with their
     * own callback.
     */
    public void setPayResultCallback(SdkManager.OrderListener orderListener) {
        GameSdk.setResultListener(orderListener);
    }

    public void setTradeIdListener(SdkManager.FailableCallback callback) {
        GameSdk.setFailListener(callback);
    }

    public void setUnshippedCallback(ResultCallback resultCallback) {
        this.unshippedCallback = resultCallback;
    }

    /**
     * The hand-off to SdkManager is posted to the UI thread through MainHandler rather than made
     * on the calling thread.
     */
    public void setvivoPrivilegeGame(Runnable runnable) {
        final Runnable runnable2 = runnable;
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getShared().setvivoPrivilegeGame(runnable2);
            }
        });
    }

    public void showApproveCommonDialog() {
        // The dialog comes from a static holder that can be null, in which case this method does
        // nothing.
        ApproveDialog approveDialog = AdRuntimeHolder.approveDialog;
        if (approveDialog != null) {
            approveDialog.show();
        }
    }

    // Offers the pay types 11 and 10 again; with only one of them available it is started directly
    public void showPayFailDialog(Context context, final SessionConfig dispatcher) {
        final PopupDialog dialog = new PopupDialog(context);
        // firstPayType and payType end up holding the type to start when only one option is
        // available. If type 11 is available and 10 is not, optionCount is 1 and payType becomes
        // 11. If only 10 is available, firstPayType becomes 0 but payType stays 10. With both,
        // optionCount is 2 and the dialog is shown. With neither, optionCount is 0, and neither
        // the dialog nor a payment happens.
        int firstPayType = 11;
        BaseSplashAd firstPlugin = SdkManager.getShared().findPluginByType(11);
        int payType = 10;
        BaseSplashAd secondPlugin = SdkManager.getShared().findPluginByType(10);
        final String productId = dispatcher.getProductId();
        HashMap<String, String> params = SessionConfig.toMap(dispatcher);
        //关闭
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> orderTempInfo = AppState.this.getOrderTempInfo();
                if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                    HashMap hashMap = new HashMap();
                    hashMap.put(StringDecoder.decode(new byte[]{}, 122), DeviceInfo.getDeviceId());
                    hashMap.put(StringDecoder.decode(new byte[]{}, 31), DeviceInfo.getDeviceToken());
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 253), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 26)));
                    hashMap.put(StringDecoder.decode(new byte[]{}, 45), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 209)));
                    hashMap.put(StringDecoder.decode(new byte[]{}, 171), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 198)));
                    hashMap.put(StringDecoder.decode(new byte[]{}, 215), orderTempInfo.get(StringDecoder.decode(new byte[]{}, 151)));
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 20), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 140)));
                    hashMap.put(StringDecoder.decode(new byte[]{}, 32), orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 252)));
                    String str = orderTempInfo.get(StringDecoder2.decode(new byte[]{}, 59));
                    if (str != null && str.length() > 0) {
                        try {
                            hashMap.putAll(PrefsUtils.parseMap(str));
                        } catch (Exception e) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(StringDecoder2.decode(new byte[]{}, 237));
                            stringBuilder.append(e.toString());
                            Logger2.log(StringDecoder2.decode(new byte[]{}, 112), stringBuilder.toString());
                        }
                    }
                    AnalyticsHub.getInstance().event(ActivityTracker.getSdk().getDisplayContext(), StringDecoder2.decode(new byte[]{}, 20), hashMap);
                }
                dispatcher.setStatusCode(2);
                SdkManager.getShared().processOrder(dispatcher);
                dialog.dismiss();
            }
        });
        int optionCount = 0;
        if (firstPlugin != null && firstPlugin.canShow()) {
            // Each option gets its own SessionConfig, built from the original's map, with mode 2
            // and that option's pay type as its position.
            final SessionConfig dispatcher2 = new SessionConfig(params);
            dispatcher2.setSessionMode(2);
            dispatcher2.setPosition(11);
            dialog.setOverlayListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before paying. The order map carries total, error
                    // code, product id, currency and description, and orderPay(Map) may add the
                    // default pay type before submitting.
                    dialog.dismiss();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 133), dispatcher2.getTotal());
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 242), dispatcher2.getErrorCode());
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 238), productId);
                    hashMap.put(StringDecoder.decode(new byte[]{}, 122), dispatcher2.getCurrencyType());
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 54), dispatcher2.getDescription());
                    AppState.this.orderPay(hashMap);
                }
            });
            optionCount = 1;
        } else {
            firstPayType = 0;
        }
        if (secondPlugin != null && secondPlugin.canShow()) {
            final SessionConfig dispatcher3 = new SessionConfig(params);
            dispatcher3.setSessionMode(2);
            dispatcher3.setPosition(10);
            dialog.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the other option, using the config set to position 10.
                    dialog.dismiss();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 61), dispatcher3.getTotal());
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 150), dispatcher3.getErrorCode());
                    hashMap.put(StringDecoder.decode(new byte[]{}, 121), productId);
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 208), dispatcher3.getCurrencyType());
                    hashMap.put(StringDecoder2.decode(new byte[]{}, 181), dispatcher3.getDescription());
                    AppState.this.orderPay(hashMap);
                }
            });
            optionCount++;
        } else {
            payType = firstPayType;
        }
        if (optionCount > 1) {
            dialog.show();
        } else if (optionCount == 1) {
            // In the single-option case the payment starts directly, with the original order's
            // values and the pay type chosen above.
            GameSdk.startPay(dispatcher.getTotal(), dispatcher.getErrorCode(), payType, dispatcher.getDescription(), dispatcher.getExtra());
        }
    }

    /**
     * Receives a code and a JSON string. getUnshippedOrderListInThread sends 1 when items were
     * found, 0 when there are none, and -1 when the result could not be built.
     */
    public interface ResultCallback {
        public void onResult(int code, String result);
    }
}
