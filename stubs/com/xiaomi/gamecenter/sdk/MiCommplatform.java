// Stand-in for the Xiaomi game-center SDK front (com.xiaomi.gamecenter.sdk.MiCommplatform): sign-in, pay and exit.
// Each call answers once, at once: login with its failure code, pay UNPAID, exit with "exit". Only a test may
// change the answers (e.g. set payAnswer to 0 = paid).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiCommplatform {
    public static final String TAG = "MiCommplatform";
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    /** Sign-in answer: a failure code unless a test sets 0 (and an account). */
    public static volatile int loginAnswer = -102;
    public static volatile MiAccountInfo account = null;
    /** Pay answer: unpaid (cancelled) unless a test sets 0. */
    public static volatile int payAnswer = -18004;
    /** Exit answer: exit. */
    public static volatile int exitAnswer = 10001;
    /** What the front was given, one line per call. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    private void record(String line) {
        calls.add(line);
        Log.i(TAG, line);
    }

    public void onUserAgreed(Activity activity) {
        record("onUserAgreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        record("miLogin");
        listener.finishLoginProcess(loginAnswer, loginAnswer == 0 ? account : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        record("miUniPay " + info.getCpOrderId() + " " + info.getProductCode());
        listener.finishPayProcess(payAnswer);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        record("miAppExit");
        listener.onExit(exitAnswer);
    }

    public void miReportOrder(MiReportOrder order) {
        record("miReportOrder " + order.getCpOrderId() + " " + order.isDelivery());
    }
}
