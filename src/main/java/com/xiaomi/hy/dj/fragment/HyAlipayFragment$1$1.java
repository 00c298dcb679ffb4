/*
 * Runs on the UI thread when the payment status matches the first status constant: it logs,
 * changes the shared fragment dialog's message, then starts a result query.
 */
package com.xiaomi.hy.dj.fragment;

import app.sdk.support.Logger2;

import app.strings.StringDecoder;

public class HyAlipayFragment$1$1 implements Runnable
{
    public final HyAlipayFragment$1 payTask;

    public HyAlipayFragment$1$1(HyAlipayFragment$1 payTask)
    {
        this.payTask = payTask;
    }

    @Override
    public void run()
    {
        Logger2.d(Logger2.DEF_TAG, StringDecoder.decode(new byte[]{}, 156));
        this.payTask.fragment.dialog.setMessage(StringDecoder.decode(new byte[]{}, 183));
        HyAlipayFragment$1 task = this.payTask;
        // payType came from onPay's appId argument, so the query uses that value, with the fixed
        // arguments 4000 and 1000.
        task.fragment.queryResult(task.payType, 4000L, 1000L);
    }
}
