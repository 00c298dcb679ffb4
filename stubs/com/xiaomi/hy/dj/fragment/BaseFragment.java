// Stand-in for the hy.dj pay SDK's pay page base (com.xiaomi.hy.dj.fragment.BaseFragment): a Fragment with a
// progress dialog; queryResult asks the pay service for the order's state, which answers UNPAID, and
// callbackErrorcode keeps the code the page ends with.
package com.xiaomi.hy.dj.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseFragment extends Fragment {
    public static final String UNPAID = "UNPAID";
    public static final int CODE_PAY_CANCELED = 1;
    public static final int CODE_PAY_FAILED = 2;

    public ProgressDialog dialog;
    public volatile int errorCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialog(getActivity());
    }

    public abstract void onPay(String appId, String extra, String channel);

    public abstract void onQuery(String result);

    public void queryResult(String payType, long delayMillis, long intervalMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onQuery(UNPAID);
            }
        }, delayMillis);
    }

    public void callbackErrorcode(int code) {
        errorCode = code;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
