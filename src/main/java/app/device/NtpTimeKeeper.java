/*
 * Keeps a process-wide network time estimate. sync tries the configured servers in order on a
 * background executor and, at the first success, records a monotonic anchor and an offset. now
 * projects the current time from those two values.
 */
package app.device;

import android.os.SystemClock;

import java.util.Date;

import app.executor.ExecutorManager;
import app.util.TimeUtils;

public class NtpTimeKeeper {
    public static NtpTimeKeeper instance;
    /**
     * Empty by default, so sync queries nothing until servers are assigned.
     */
    public String[] servers = new String[]{};
    public long syncElapsed;
    public long offset;
    public boolean synced = false;
    public static String TAG = "DNTimeUtils";

    public static NtpTimeKeeper getInstance() {
        if (instance == null) {
            instance = new NtpTimeKeeper();
        }
        return instance;
    }

    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public Date now() {
        long nowElapsedRealtime = SystemClock.elapsedRealtime();
        // Until a sync has set the anchor, this yields the device's wall-clock time.
        if (syncElapsed == 0) {
            return new Date(nowElapsedRealtime + System.currentTimeMillis() - SystemClock.elapsedRealtime());
        }
        return new Date(nowElapsedRealtime - syncElapsed + offset);
    }

    public void sync() {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NtpClient client = new NtpClient();
                for (String server : servers) {
                    if (client.requestTime(server, 30000)) {
                        long now = SystemClock.elapsedRealtime() + client.getCorrectedTime() - client.getSyncRealtime();
                        LogUtils.log(TAG, iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 187) + now / TimeUtils.SECOND_MILLIS);
                        syncElapsed = SystemClock.elapsedRealtime();
                        // Stores the server offset with the current wall time already added, so
                        // now() only has to add the ticks elapsed since syncElapsed.
                        offset = client.getClockOffset() + System.currentTimeMillis();
                        synced = true;
                        break;
                    }
                }
            }
        });
    }
}
