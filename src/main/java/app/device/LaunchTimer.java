/*
 * Keeps two timestamps in a shared singleton: the first launch, persisted through KvStore, and the
 * start of the current session. KvStore.init calls init, which needs MMKV ready, and the getters
 * report time elapsed since these stamps, clamped at zero.
 */
package app.device;

import app.base.BaseManager;
import app.strings.StringDecoder;
import app.util.TimeUtils;

public class LaunchTimer extends BaseManager {
    public long firstLaunchTime;
    public long sessionStartTime;

    public static LaunchTimer getInstance() {
        return (LaunchTimer) BaseManager.getInstance(LaunchTimer.class);
    }

    public int getSessionSeconds() {
        long curTime = System.currentTimeMillis();
        // Returns 0 if the clock is not past the session start; integer division drops partial
        // seconds.
        if (curTime > this.sessionStartTime) {
            return (int) ((curTime - this.sessionStartTime) / TimeUtils.SECOND_MILLIS);
        }
        return 0;
    }

    public long getFirstLaunchMillis() {
        long curTime = System.currentTimeMillis();
        return curTime > this.firstLaunchTime ? curTime - this.firstLaunchTime : 0L;
    }

    public long getElapsedTime() {
        return getFirstLaunchMillis();
    }

    public int getElapsedSeconds() {
        return getSessionSeconds();
    }

    public void init() {
        long curTime = System.currentTimeMillis();
        this.firstLaunchTime = KvStore.getLong(StringDecoder.decode(new byte[]{}, 43), 0L);
        long storedTime = this.firstLaunchTime;
        // A read of 0 means nothing is stored yet, so this launch is taken as the first launch.
        if (0 == storedTime) {
            KvStore.putLong(StringDecoder.decode(new byte[]{}, 145), curTime);
            this.firstLaunchTime = curTime;
        }
        long mLastLaunchTime = KvStore.getLong(StringDecoder.decode(new byte[]{}, 202), 0);
        // Gives -1 when a positive time is stored, 0 when none is, and 1 when a negative one is.
        int lastLaunchOrder = 0 < mLastLaunchTime ? -1 : 0 == mLastLaunchTime ? 0 : 1;
        KvStore.putLong(StringDecoder.decode(new byte[]{}, 6), curTime);
        this.sessionStartTime = curTime;
    }
}
