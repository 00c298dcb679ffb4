// Stand-in part of the hy.dj pay page: the payment call answered any other state (not paid): end with "failed".
package com.xiaomi.hy.dj.fragment;

public class HyAlipayFragment$1$3 implements Runnable {
    public final HyAlipayFragment$1 payTask;

    public HyAlipayFragment$1$3(HyAlipayFragment$1 payTask) {
        this.payTask = payTask;
    }

    @Override
    public void run() {
        payTask.fragment.callbackErrorcode(BaseFragment.CODE_PAY_FAILED);
    }
}
