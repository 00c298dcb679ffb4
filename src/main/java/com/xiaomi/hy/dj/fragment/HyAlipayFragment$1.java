/*
 * Makes a payment on a background thread through a class loaded by reflection, then posts one of
 * three follow-up runnables to the UI thread. onPay creates it with the fragment, payInfo and
 * payType. The parsed result status picks $1$1 or $1$2, and any other status picks $1$3. Each
 * follow-up receives this task, so it can reach the fragment and payType. If loading, invoking or
 * posting throws, the exception is printed and logged, and no follow-up runs.
 */
package com.xiaomi.hy.dj.fragment;

import android.app.Activity;

import app.sdk.support.Logger2;
import com.xiaomi.hy.dj.model.PayResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class HyAlipayFragment$1 implements Runnable
{
    public final HyAlipayFragment fragment;
    public final String payInfo;
    public final String payType;

    public HyAlipayFragment$1(HyAlipayFragment fragment, String payInfo, String payType)
    {
        this.fragment = fragment;
        this.payInfo = payInfo;
        this.payType = payType;
    }

    @Override
    public void run()
    {
        try {
            // The payment class is loaded reflectively
            Class<?> clazz = Class.forName(StringDecoder2.decode(new byte[]{}, 83));
            // The loaded class needs a public constructor that takes an Activity. If the fragment
            // is detached, getActivity returns null and the later runOnUiThread call throws into
            // the catch block.
            Constructor constructor = clazz.getConstructor(new Class[]{Activity.class});
            Object alipay = constructor.newInstance(new Object[]{this.fragment.getActivity()});
            // The method takes (String, boolean) and is called with payInfo and true. A return
            // value that is not a String causes a ClassCastException, which is caught below.
            Method method = clazz.getMethod(StringDecoder.decode(new byte[]{}, 102), new Class[]{String.class, Boolean.TYPE});
            String result = (String)method.invoke(alipay, new Object[]{this.payInfo, Boolean.TRUE});
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            Logger2.d(Logger2.DEF_TAG, StringDecoder.decode(new byte[]{}, 254) + payResult.toString());
            // Calling equals on resultStatus means a null status throws and ends in the catch
            // block. Only the first branch goes on to query the result.
            if(resultStatus.equals(StringDecoder2.decode(new byte[]{}, 77))) {
                this.fragment.getActivity().runOnUiThread(new HyAlipayFragment$1$1(this));
            } else if(resultStatus.equals(StringDecoder2.decode(new byte[]{}, 36))) {
                this.fragment.getActivity().runOnUiThread(new HyAlipayFragment$1$2(this));
            } else {
                // Any status other than the two constants goes here.
                this.fragment.getActivity().runOnUiThread(new HyAlipayFragment$1$3(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.e(StringDecoder2.decode(new byte[]{}, 34), StringDecoder2.decode(new byte[]{}, 158));
        }

    }
}
