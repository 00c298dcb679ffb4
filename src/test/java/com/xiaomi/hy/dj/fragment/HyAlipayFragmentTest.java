/*
 * Turns on Logger2 so errors reach ShadowLog, then checks both fragment paths. onPay is expected
 * to fail on another thread, so the test polls the log for up to 5 seconds for an error entry with
 * an empty tag and message, while errorCode stays 0. onQuery with an empty string sets code 169
 * and reports it. The finally block switches logging off again so later tests start quiet.
 */
package com.xiaomi.hy.dj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.sdk.support.Logger2;

@RunWith(RobolectricTestRunner.class)
public class HyAlipayFragmentTest {

    @Test
    public void payRunsOffTheMainThreadAndQueryReportsItsError() throws Exception {
        Logger2.setEnabled(true);
        try {
            HyAlipayFragment fragment = new HyAlipayFragment();
            fragment.onPay("app", "info", "alipay");
            // the payment class's name is hidden: the call fails on its own thread and logs the error
            long end = System.currentTimeMillis() + 5000;
            boolean logged = false;
            // Checks every 20 ms and stops at the first match or the deadline.
            while (!logged && System.currentTimeMillis() < end) {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    logged |= item.type == android.util.Log.ERROR && item.tag.isEmpty() && item.msg.isEmpty();
                }
                Thread.sleep(20);
            }
            assertTrue(logged);
            assertEquals(0, fragment.errorCode);

            fragment.onQuery("");
            assertEquals(169, fragment.errorCode);
            assertTrue(ReporterUtils.getInstance().reported.contains(169));
        } finally {
            Logger2.setEnabled(false);
        }
    }
}
