// Stand-in for the host game's bridge com.gamesdk.GameSdk (shipped with the game, not with this SDK):
// it records what it is given, hands pay requests to the SDK's order path (app.dialog.SdkManager.submitOrder)
// and answers each pay request UNPAID through the trade-id listener. Only a test may set `paid`.
// The game's ad calls hand on to ad.manager.AdManager.
package com.gamesdk;

import android.util.Log;

import app.dialog.SdkManager;
import app.dialog.SessionConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GameSdk {
    public static final String TAG = "GameSdk";
    /** The billing answer: false = unpaid. Set only by tests. */
    public static volatile boolean paid = false;
    /** What the bridge was given, one line per call. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static SdkManager.FailableCallback failListener;

    private static void record(String name, Object... args) {
        String line = name + Arrays.toString(args);
        calls.add(line);
        Log.i(TAG, line);
    }

    public static int getDefaultPayType2() {
        return SdkManager.getShared().getDefaultPayType();
    }

    public static int getMarketType2() {
        return SdkManager.getShared().getMarketType();
    }

    public static int getAppChannel() {
        return 0;
    }

    public static void startPay(int amount, int count, int payType, String description, String extra) {
        record("startPay", amount, count, payType, description, extra);
        SessionConfig order = new SessionConfig();
        order.setTotal(amount);
        order.setErrorCode(count);
        order.setPosition(payType);
        order.setDescription(description);
        order.setExtra(extra);
        pay(order);
    }

    public static void submitOrder(String json) {
        record("submitOrder", json);
        try {
            HashMap<String, String> map = new HashMap<>();
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            pay(new SessionConfig(map));
        } catch (Exception e) {
            record("submitOrderRejected", e.toString());
        }
    }

    private static void pay(SessionConfig order) {
        if (order.getMediaId().length() == 0) {
            order.setOrderId(String.valueOf(System.currentTimeMillis()));
        }
        SdkManager.FailableCallback callback = failListener;
        if (callback != null) {
            if (paid) {
                order.setTradeId("trade-" + order.getMediaId());
                callback.onOrderDone(order);
            } else {
                callback.onFail();
            }
        }
        SdkManager.getShared().submitOrder(order);
    }

    public static void setResultListener(final SdkManager.OrderListener listener) {
        record("setResultListener", listener);
        SdkManager.getShared().setOrderListener(listener == null ? null : new SdkManager.OrderListener() {
            @Override
            public void onPlugin(com.jd.ad.sdk.ad.BaseSplashAd plugin) {
                listener.onPlugin(plugin);
            }

            @Override
            public void onOrder(SessionConfig order) {
                record("onOrder", order.getMediaId(), order.getPayStatus());
                listener.onOrder(order);
            }
        });
    }

    public static void setFailListener(SdkManager.FailableCallback callback) {
        record("setFailListener", callback);
        failListener = callback;
    }

    public static void reportChannel(int type, String name) {
        record("reportChannel", type, name);
    }

    public static void reportOrder(HashMap<String, String> order) {
        record("reportOrder", order);
    }

    public static void notifyPayFailure(int amount, int count, int payType, String tag, String description) {
        record("notifyPayFailure", amount, count, payType, tag, description);
    }

    // The game's ad calls (JSON of one request) hand on to the SDK's ad API, ad.manager.AdManager.
    public static void createAd(String json) {
        record("createAd", json);
        ad.manager.AdManager.getAdManager().createAd(json);
    }

    public static void showAd(String json) {
        record("showAd", json);
        ad.manager.AdManager.getAdManager().updateAd(json);
    }

    public static void checkAd(String json) {
        record("checkAd", json);
        ad.manager.AdManager.getAdManager().checkAd(json);
    }

    public static void closeAd(String json) {
        record("closeAd", json);
        ad.manager.AdManager.getAdManager().removeAd(json);
    }

    public static void destroyAd(String json) {
        record("destroyAd", json);
        ad.manager.AdManager.getAdManager().destroyAd(json);
    }
}
