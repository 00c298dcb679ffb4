/*
 * Starts payments off the main thread and reports one query outcome as error 169. onPay logs its
 * arguments and runs HyAlipayFragment$1 on a new thread. onQuery compares appInfo with a constant,
 * and only a match is reported.
 */
package com.xiaomi.hy.dj.fragment;

import android.os.Bundle;

import app.sdk.support.Logger2;
import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class HyAlipayFragment extends BaseFragment {

    public static final String TAG = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPay(final String appId, final String extra, String channel) {
        Logger2.e(Logger2.DEF_TAG, StringDecoder2.decode(new byte[]{}, 32) + extra + StringDecoder.decode(new byte[]{}, 151) + channel);
        // Argument order matters: extra becomes payInfo and appId becomes payType.
        Runnable payRunnable = new HyAlipayFragment$1(this, extra, appId);
        new Thread(payRunnable).start();
    }

    @Override
    public void onQuery(String appInfo) {
        Logger2.d(Logger2.DEF_TAG, StringDecoder2.decode(new byte[]{}, 160) + appInfo);
        // appInfo must not be null, because equals is called on it and nothing here catches the
        // exception. If it does not match, onQuery does nothing.
        if (appInfo.equals(StringDecoder2.decode(new byte[]{}, 242))) {
            Logger2.d(Logger2.DEF_TAG, StringDecoder.decode(new byte[]{}, 42));
            // The same code, 169, goes to the reporter and to the error callback.
            ReporterUtils.getInstance().report(169);
            callbackErrorcode(169);
        }
    }
}
