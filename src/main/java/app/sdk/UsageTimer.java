/*
 * Measures foreground time in whole units of TimeUtils.SECOND_MILLIS, using the elapsed-time clock
 * from DeviceInfo. onResume sets startTime, and onPause calls accumulateUsage, which adds the time
 * since that mark to the session, total, daily and recent counters. It saves total, daily and
 * recent through KvStore. The daily and recent counters grow only while isToday or isRecent holds,
 * each checked against a stored value.
 */
package app.sdk;

import com.device.DeviceInfo;

import app.device.KvStore;
import app.strings.AltStringDecoder;
import app.strings.StringDecoder;
import app.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UsageTimer {

    /**
     * Counters start at zero in each instance; nothing in this class loads them from KvStore, so
     * the saved figures are this instance's own sums.
     */
    public long dailyTime;
    public long sessionTime;
    public long startTime;
    public long totalTime;
    public long recentTime;


    public boolean isToday() {
        // An absent stored date reads as an empty string.
        String lastDate = KvStore.getString(StringDecoder.decode(new byte[]{}, 254), "");
        String todayDate = getTodayDate();
        return lastDate.equals(todayDate);
    }

    public final String getTodayDate() {
        // Formats the current wall-clock date with Locale.CHINA and a decoded pattern.
        return new SimpleDateFormat(AltStringDecoder.decode(new byte[]{}, 182), Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    public void onCreate() {
    }

    public void onResume() {
        startTime = DeviceInfo.getElapsedMillis();
    }

    public void onStop() {
    }


    public void onPause() {
        accumulateUsage();
    }

    // adds the seconds since the last start mark to the stored usage counters
    public void accumulateUsage() {
        // startTime stays 0 until onResume runs, so a pause before any resume adds nothing.
        if (startTime > 0) {
            long currentTime = DeviceInfo.getElapsedMillis();
            // Integer division drops the remainder: with SECOND_MILLIS at 1000, a gap of 2,500 ms
            // adds 2.
            long elapsedSeconds = (currentTime - startTime) / TimeUtils.SECOND_MILLIS;
            if (elapsedSeconds > 0) {
                sessionTime += elapsedSeconds;
                totalTime += elapsedSeconds;
                KvStore.putLong(AltStringDecoder.decode(new byte[]{}, 172), totalTime);
                if (isToday()) {
                    dailyTime += elapsedSeconds;
                    KvStore.putLong(StringDecoder.decode(new byte[]{}, 237), dailyTime);
                }
                if (isRecent()) {
                    recentTime += elapsedSeconds;
                    KvStore.putLong(AltStringDecoder.decode(new byte[]{}, 127), recentTime);
                }
            }
            // The mark moves to now whether or not a whole unit was added, so the next call
            // measures only from here.
            startTime = DeviceInfo.getElapsedMillis();
        }
    }


    // true when the stored timestamp lies within the last 24 hours
    public boolean isRecent() {
        long now = System.currentTimeMillis();
        long lastTime = KvStore.getLong(AltStringDecoder.decode(new byte[]{}, 102), 0);
        long minus = now - lastTime;
        // minus > 0 rejects a stored time at or after now; an absent value reads as 0, which makes
        // minus the full current epoch time.
        return minus > 0 && minus <= TimeUtils.DAY_MILLIS;
    }
}
