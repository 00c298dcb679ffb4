package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics3.EventReporter;

/** Umeng events: init, and timed events with the 40 s cap. */
@RunWith(RobolectricTestRunner.class)
public class Analytics2Test {

    @Test
    public void initAndTimedEventsReachUmengWithTheCap() {
        Analytics2.init(RuntimeEnvironment.getApplication());
        assertTrue(UMConfigure.initialized);
        assertTrue(UMGameAgent.calls.contains("init"));
        assertEquals(MobclickAgent.PageMode.LEGACY_MANUAL, MobclickAgent.pageMode);
        Analytics2.trackTimedEvent("stage", 30);
        MobclickAgent.Event event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("stage", event.id);
        // the parameter names are hidden, so all values share one key; the last one written is the duration
        assertEquals("30", event.params.get(""));
        Analytics2.trackTimedEvent("stage", 100);
        event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("", event.params.get("")); // above 40 s the raw duration is not sent
    }

    @Test
    public void durationPastIntegerMillisIsCapped() {
        Analytics2.init(RuntimeEnvironment.getApplication());
        // more than Integer.MAX_VALUE ms since the start time, as with a start time still 0 (no level reported yet)
        long startTime = EventReporter.startTime;
        EventReporter.startTime = System.currentTimeMillis() - 3_000_000_000L;
        try {
            Analytics2.trackTimedEvent("stage", 0);
        } finally {
            EventReporter.startTime = startTime;
        }
        MobclickAgent.Event event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("", event.params.get(""));   // capped at 40 s, not a negative duration
    }
}
