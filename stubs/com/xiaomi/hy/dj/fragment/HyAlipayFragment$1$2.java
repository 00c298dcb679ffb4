// Stand-in part of the hy.dj pay page: the payment call answered a second state (not paid): end with "canceled".
package com.xiaomi.hy.dj.fragment;

public class HyAlipayFragment$1$2 implements Runnable {
    public final HyAlipayFragment$1 payTask;

    public HyAlipayFragment$1$2(HyAlipayFragment$1 payTask) {
        this.payTask = payTask;
    }

    @Override
    public void run() {
        payTask.fragment.callbackErrorcode(BaseFragment.CODE_PAY_CANCELED);
    }
}
