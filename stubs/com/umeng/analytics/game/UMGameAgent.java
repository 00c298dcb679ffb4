// Stand-in for the Umeng game analytics SDK's UMGameAgent: records and logs what it is given.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {

    public static final List<String> calls = new ArrayList<>();

    private static synchronized void record(String call) {
        calls.add(call);
        Log.i("UMGameAgent", call);
    }

    public static void init(Context context) {
        record("init");
    }

    public static void pay(double cash, double coin, int source) {
        record("pay " + cash + " " + coin + " " + source);
    }

    public static void pay(double cash, String item, int count, double price, int source) {
        record("pay " + cash + " " + item + " " + count + " " + price + " " + source);
    }
}
