/*
 * Keeps rolling counters over ad-related events and sends analytics events when certain counts or
 * rates are reached. recordWindow counts calls in a one-minute window, and recordSlot and onEvent
 * share a 16-slot ring of recent outcomes. onEvent also advances the stage and failure counters,
 * which sendStatus turns into milestone events, and keeps recent call times to detect bursts.
 * Every outgoing event passes through track, which sends it to both EventReporter and
 * AnalyticsEvents.
 */
package ad.manager;

import android.text.TextUtils;

import com.talmetec.events.AnalyticsEvents;
import com.device.DeviceInfo;

import app.device.LogUtils;
import app.util.TimeUtils;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import app.base.BaseManager;

import app.analytics3.EventReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AdStatsReporter extends BaseManager {

    /**
     * Shared instance returned by getInstance; all counters below live on it.
     */
    public static final AdStatsReporter INSTANCE = new AdStatsReporter();

    private static final int SLOT_COUNT = 16;
    /**
     * Ring of the last 16 outcomes: 0 is empty, 1 is written by recordSlot and 2 by onEvent;
     * ringIndex and mismatchCount are only changed while holding this array's lock.
     */
    public final int[] slotStates = new int[SLOT_COUNT];
    public int ringIndex = 0;
    /**
     * Equals the number of slots currently holding 2, kept in step as slots are overwritten.
     */
    public int mismatchCount = 0;

    /**
     * Raised once per onEvent call and not reset anywhere in this class, so each stage milestone
     * in sendStatus fires at most once.
     */
    public int stage = 0;
    public int failCount = 0;
    public ArrayList<Long> timestamps = new ArrayList<>();

    public int windowCount = 0;
    public long windowStartMillis = 0;

    public static AdStatsReporter getInstance() {
        return INSTANCE;
    }


    public final void resetWindow() {
        trackEvent(StringDecoder2.decode(new byte[]{}, 90));
        LogUtils.logInfo(StringDecoder2.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 47));
    }


    /**
     * Matches exact values only, so with stage counting up by one the first event goes out on the
     * 20th, 30th, 40th and 50th onEvent calls and nothing goes out in between.
     */
    public void sendStatus() {
        String status1 = null;
        String status2 = null;

        switch (stage) {
            case 20:
                status1 = StringDecoder2.decode(new byte[]{}, 235);
                break;
            case 30:
                status1 = StringDecoder.decode(new byte[]{}, 81);
                break;
            case 40:
                status1 = StringDecoder2.decode(new byte[]{}, 11);
                break;
            case 50:
                status1 = StringDecoder2.decode(new byte[]{}, 219);
                break;
            default:
                break;
        }

        if (status1 != null) {
            trackEvent(status1);
        }

        switch (failCount) {
            case 10:
                status2 = StringDecoder2.decode(new byte[]{}, 105);
                break;
            case 20:
                status2 = StringDecoder.decode(new byte[]{}, 41);
                break;
            case 30:
                status2 = StringDecoder.decode(new byte[]{}, 23);
                break;
        }

        if (status2 != null) {
            trackEvent(status2);
        }
    }


    public final boolean isAllowed(String value) {
        // Null or empty input is rejected, as TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(value)) return false;

        final String lower = value.toLowerCase();
        // Rejects the value if its lower-cased form contains any of three fixed substrings.
        return !(lower.contains(StringDecoder2.decode(new byte[]{}, 166))
                || lower.contains(StringDecoder.decode(new byte[]{}, 237))
                || lower.contains(StringDecoder.decode(new byte[]{}, 69)));
    }


    public final void reportDone() {
        trackEvent(StringDecoder2.decode(new byte[]{}, 10));
        LogUtils.logInfo(StringDecoder.decode(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 68));
    }


    /**
     * A non-null map picks the parameterised report, otherwise the bare event is sent.
     */
    public void track(String eventName, Map<String, String> data) {
        if (data != null) {
            EventReporter.reportWithParams(eventName, data);
        } else {
            EventReporter.reportEvent(eventName);
        }

        // The second sink gets a copy of the parameters, or an empty map, and any exception it
        // throws is swallowed so the first report still stands.
        try {
            Map<String, Object> paramMap = new HashMap<>();
            if (data != null) {
                paramMap.putAll(data);
            }
            AnalyticsEvents.trackEventWithParams(eventName, paramMap);
        } catch (Exception ignored) {
        }
    }


    public void recordWindow(String adType) {
        if (!isAllowed(adType)) return;

        final String logMsg = StringDecoder2.decode(new byte[]{}, 64) + windowCount + StringDecoder2.decode(new byte[]{}, 42) + windowStartMillis;
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 57), logMsg);
        long now = DeviceInfo.currentTime();

        // Restart the counting window once it has expired or the clock went backwards
        long delta = now - windowStartMillis;
        if (delta > TimeUtils.MINUTE_MILLIS || delta < 0L) {
            windowStartMillis = DeviceInfo.currentTime();
            windowCount = 0;
        }
        // For example, the 101st call inside one window makes windowCount 101, which restarts the
        // window at zero and sends the resetWindow event.
        windowCount++;
        if (windowCount > 100) {
            windowStartMillis = DeviceInfo.currentTime();
            windowCount = 0;
            resetWindow();
        }
    }

    public void recordSlot(String value) {
        if (!isAllowed(value)) return;
        synchronized (slotStates) {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 5), StringDecoder2.decode(new byte[]{-49, -96, -50, -89, -45, -68, -50, -99, -11, -102, -19, -51, -19, -51, -82, -62, -85, -56, -93, -30, -116, -24, -69, -45, -68, -53, -120, -25, -110, -4, -120, -5, -37, -26, -58}, 162) + ringIndex + StringDecoder2.decode(new byte[]{}, 120) + mismatchCount);
            int pos = ringIndex % SLOT_COUNT;
            // Overwriting a slot that held 2 removes it from mismatchCount, keeping that count
            // equal to the number of 2 slots.
            if (slotStates[pos] == 2) {
                mismatchCount--;
            }
            int currentIndex = ringIndex % SLOT_COUNT;
            slotStates[currentIndex] = 1;
            ringIndex++;
        }
    }

    public void trackEvent(String name) {
        track(name, null);
    }

    public void sendSummary(Map<String, String> data) {
        track(StringDecoder.decode(new byte[]{}, 99), data);
        LogUtils.logInfo(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 250));

    }


    /**
     * state must be non-null, since equals is called on it; stage, failCount and the burst check
     * run before the isAllowed filter, so rejected states are still counted.
     */
    public void onEvent(String state) {
            stage++;
            if (state.equals(StringDecoder.decode(new byte[]{}, 0))) {
                failCount++;
            }

            // Keeps the last nine event times; reports when they arrive too close together
            if (timestamps.size() >= 9) {
                // The list never grows beyond nine, so this compares the current time with the
                // oldest of the nine kept times, covering ten calls; a span of 180 or less clears
                // the list and reports, otherwise the window slides by one.
                if (timestamps.size() == 9) {
                    long diff = DeviceInfo.currentTime() - timestamps.get(0);
                    if (diff <= 180L) {
                        timestamps.clear();
                        trackEvent(StringDecoder2.decode(new byte[]{}, 175));
                    } else {
                        timestamps.remove(0);
                        timestamps.add(DeviceInfo.currentTime());
                    }
                }
            } else {
                timestamps.add(DeviceInfo.currentTime());
            }
            sendStatus();

            if (!isAllowed(state)) return;
            synchronized (slotStates) {
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 118), StringDecoder2.decode(new byte[]{}, 98) + ringIndex + StringDecoder.decode(new byte[]{}, 98) + mismatchCount);
                int pos = ringIndex % SLOT_COUNT;
                // Only a slot changing to 2 from 0 or 1 increments the count; one already holding
                // 2 leaves it unchanged.
                if (slotStates[pos] != 2) {
                    mismatchCount++;
                }
                int currentIndex = ringIndex % SLOT_COUNT;
                slotStates[currentIndex] = 2;
                ringIndex++;
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 180), StringDecoder2.decode(new byte[]{}, 92) + ringIndex + StringDecoder2.decode(new byte[]{}, 105) + mismatchCount);
                // For example, six onEvent values among the last 16 ring entries trigger
                // reportDone and clear the ring and both counters.
                if (mismatchCount >= 6) {
                    reportDone();
                    ringIndex = 0;
                    mismatchCount = 0;
                    Arrays.fill(slotStates, 0);
                }
            }
    }
}
