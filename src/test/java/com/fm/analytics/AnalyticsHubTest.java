package com.fm.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import app.sdk.StatsTest;

/** The analytics hub: launch events on init, events and pay fanned out to its trackers. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHubTest {

    @Test
    public void hubInitSendsLaunchEventAndFansOutEventsWithLaunchSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsHub hub = new AnalyticsHub();
        Method register = AnalyticsHub.class.getDeclaredMethod("registerPlugin", String.class, android.content.Context.class);
        register.setAccessible(true);
        register.invoke(hub, StatsTest.HubRecorder.class.getName(), app);
        StatsTest.hubCalls.clear();
        hub.init(app);
        hub.init(app);
        // init runs once; the launch event's name is hidden (empty), so it goes out without params
        assertTrue(StatsTest.hubCalls.toString(), StatsTest.hubCalls.contains("event "));
        assertEquals("init", StatsTest.hubCalls.get(0));
        StatsTest.hubCalls.clear();
        // a named event takes the launch-seconds param (prefix and names hidden: one key); the session is 0 s old
        hub.event(app, "open_shop");
        hub.pay(6.0, 60.0, 1);
        assertEquals("[event open_shop{=0}, pay 6.0]", StatsTest.hubCalls.toString());
    }
}
