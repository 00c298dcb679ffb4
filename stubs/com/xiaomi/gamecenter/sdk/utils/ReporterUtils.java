// Stand-in for the Xiaomi game-center SDK's event reporter: logs and keeps the codes it is given.
package com.xiaomi.gamecenter.sdk.utils;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReporterUtils {
    private static final ReporterUtils INSTANCE = new ReporterUtils();
    public final List<Integer> reported = new CopyOnWriteArrayList<>();

    public static ReporterUtils getInstance() {
        return INSTANCE;
    }

    public void report(int code) {
        reported.add(code);
        Log.i("ReporterUtils", "report " + code);
    }
}
