/*
 * Millisecond constants and an elapsed-time check.
 */
package app.util;

/** Time spans in milliseconds. */
public class TimeUtils {

    public static final int SECOND_MILLIS = 1000;
    public static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * This is true only once strictly more than timeoutMillis have passed, so exactly equal is not
     * a timeout.
     */
    public static boolean isTimeout(long startMillis, int timeoutMillis) {
        return System.currentTimeMillis() - startMillis > timeoutMillis;
    }
}
