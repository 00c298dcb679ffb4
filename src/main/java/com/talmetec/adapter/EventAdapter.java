/*
 * Sends analytics events to ConfigStore instead of a third-party SDK, and ignores payments and all
 * activity lifecycle callbacks. The name-only and label overloads both funnel into the HashMap
 * overload, so every event ends in ConfigStore.getInstance().reportEvent.
 */
package com.talmetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.executor.ConfigStore;
import app.sdk.AbstractSdk;

import java.util.HashMap;

/**
 * 没有友盟SDK时 可使用此类进行统计
 */
public class EventAdapter extends AbstractSdk {
    /**
     * Payments are not reported by this adapter; both pay overloads are empty.
     */
    @Override
    public void pay(double cash, double coin, int source) {

    }

    @Override
    public void pay(double cash, String productName, int count, double perPrice, int source) {

    }

    /**
     * There is nothing to set up, so init always reports success.
     */
    @Override
    public boolean init(Context context) {
        return true;
    }

    @Override
    public void event(Context context, String eventName) {
        // Passing an empty label means the map overload receives an empty parameter map.
        event(context, eventName, "");
    }

    @Override
    public void event(Context context, String eventName, String eventLabel) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The label is stored under the event name as its key, e.g. event "login" with label
            // "ok" becomes {login=ok}; a null or empty label adds nothing.
            if(!TextUtils.isEmpty(eventLabel)){
                params.put(eventName, eventLabel);
            }
            event(context, eventName, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void event(Context context, String eventName, HashMap<String, String> params) {
        ConfigStore.getInstance().reportEvent(eventName, params); //不使用友盟的SDK
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
