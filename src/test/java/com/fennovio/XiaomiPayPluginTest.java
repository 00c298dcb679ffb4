/*
 * Drives the pay plugin against the MiCommplatform double. That double's static loginAnswer,
 * account and payAnswer fields choose what the game-center calls return, and its calls list
 * records them. The helper pay runs one showAd and returns the status of the first SessionConfig
 * the listener received. The After method restores the refused sign-in and unpaid-order answers.
 * The test steps those answers through refusal, cancel, a failing re-sign-in, another failure and
 * success, checks that a second launcher activity makes the plugin sign in once more, and ends
 * with the exit action.
 */
package com.fennovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.game.unityhost.UnityGameActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.SessionConfig;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPayPluginTest {

    @After
    public void answersBack() {
        MiCommplatform.loginAnswer = -102;
        MiCommplatform.account = null;
        MiCommplatform.payAnswer = -18004;
    }

    private static int pay(XiaomiPayPlugin plugin, UnityGameActivity activity, List<SessionConfig> results) {
        // The listener appends to results; clearing first makes index 0 this call's answer. The
        // 1100 ms idle lets the flow's delayed steps run before it is read.
        results.clear();
        plugin.showAd(activity, new SessionConfig());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return results.get(0).getStatusCode();
    }

    /**
     * Counts exact matches in the recorded calls; used to see a new sign-in appear.
     */
    private static int count(String call) {
        int n = 0;
        for (String line : MiCommplatform.calls) {
            n += line.equals(call) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void channelPluginSignsInPaysAndExitsThroughTheGameCenter() throws Exception {
        UnityGameActivity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        XiaomiPayPlugin plugin = (XiaomiPayPlugin) Class.forName(XiaomiPayPlugin.class.getName()).newInstance();
        final List<SessionConfig> results = new ArrayList<>();
        plugin.setAdListener(results::add);
        // isAvailable also records onUserAgreed on the game-center double.
        assertTrue(plugin.isAvailable(activity));
        assertTrue(MiCommplatform.calls.contains("onUserAgreed"));

        assertEquals(1, pay(plugin, activity, results));          // sign-in refused
        MiCommplatform.loginAnswer = 0;
        MiCommplatform.account = new MiAccountInfo("u1", "nick", "s1");
        assertEquals(2, pay(plugin, activity, results));          // signed in, pay unpaid (cancelled)
        MiCommplatform.payAnswer = -102;
        assertEquals(1, pay(plugin, activity, results));          // pay wants a new sign-in, then fails again
        MiCommplatform.payAnswer = 7;
        assertEquals(1, pay(plugin, activity, results));          // any other code: failed
        MiCommplatform.payAnswer = 0;
        assertEquals(0, pay(plugin, activity, results));          // a test pays: paid and reported
        assertTrue(MiCommplatform.calls.get(MiCommplatform.calls.size() - 1).startsWith("miReportOrder"));

        // the launcher screen reports the game's status: the plugin's status poll ends and it signs in there
        int logins = count("miLogin");
        Robolectric.buildActivity(UnityGameActivity.class).setup();
        // The new sign-in is not awaited on the main looper but in real time: up to 100 rounds of
        // 20 ms, about two seconds, until the count moves.
        for (int i = 0; i < 100 && count("miLogin") == logins; i++) {
            Thread.sleep(20);
        }
        assertEquals(logins + 1, count("miLogin"));

        // The exit action kills the app's own process, which ShadowProcess records instead of
        // doing it.
        plugin.xiaomiExitGame.run();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Polling and the scheduler are stopped so no background work outlives the test.
        plugin.stopPolling();
        plugin.scheduler.shutdownNow();
    }
}
