/*
 * Checks that events reported through EventReporter reach the recorder that
 * StatsTest.addRecorderToHub attaches to the analytics hub, and that the reported level only
 * rises. Each test touches the application first, then clears the shared hubCalls list so only its
 * own calls are compared.
 */
package app.analytics3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.sdk.StatsTest;

/** In-app events through AnalyticsEvents into the analytics hub, and the start-stage level funnel. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void reportedEventsReachTheHubTrackers() throws Exception {
        RuntimeEnvironment.getApplication();
        StatsTest.addRecorderToHub();
        StatsTest.hubCalls.clear();
        EventReporter.reportEvent("agree");
        HashMap<String, String> params = new HashMap<>();
        params.put("pos", "1");
        EventReporter.reportWithParams("ad_show", params);
        // A name-only event arrives with its name as both key and value, a params map arrives as
        // given, and both arrive in report order.
        assertEquals("[event agree{agree=agree}, event ad_show{pos=1}]", StatsTest.hubCalls.toString());
    }

    @Test
    public void levelOnlyRisesAndKeepsItsStartTime() throws Exception {
        RuntimeEnvironment.getApplication();
        StatsTest.addRecorderToHub();
        assertTrue(EventReporter.level >= 1); // the start reported level 1
        long start = EventReporter.getStartTime();
        assertTrue(start > 0);
        StatsTest.hubCalls.clear();
        EventReporter.reportLevel(3);
        // Reporting 2 after 3 is ignored: the level stays 3 and the start time from startup is
        // kept.
        EventReporter.reportLevel(2);
        assertEquals(3, EventReporter.level);
        assertEquals(start, EventReporter.getStartTime());
        // the level event names are hidden (empty): no level event goes out
        assertTrue(StatsTest.hubCalls.isEmpty());
    }
}
