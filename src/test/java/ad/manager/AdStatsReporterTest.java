package ad.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ad counters: nine events within 180 ms and the stage / failure thresholds send their events. */
@RunWith(RobolectricTestRunner.class)
public class AdStatsReporterTest {

    static class Counting extends AdStatsReporter {
        int sent;

        @Override
        public void trackEvent(String name) {
            sent++;
            super.trackEvent(name);
        }
    }

    @Test
    public void burstAndStageThresholdsSendEvents() {
        Counting r = new Counting();
        for (int i = 0; i < 9; i++) r.onEvent("shown");
        assertEquals(0, r.sent);
        r.onEvent("shown");          // tenth event: nine earlier ones within 180 ms
        assertEquals(1, r.sent);
        assertEquals(0, r.timestamps.size());
        for (int i = 0; i < 10; i++) r.onEvent("shown");
        assertEquals(20, r.stage);
        assertEquals(3, r.sent);     // burst again + stage 20
    }

    @Test
    public void failureCountThresholdSendsEvent() {
        Counting r = new Counting();
        for (int i = 0; i < 10; i++) r.onEvent("");  // the failure state's name is a hidden string
        assertEquals(10, r.failCount);
        assertEquals(2, r.sent);     // burst + ten failures
    }
}
