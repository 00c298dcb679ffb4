/*
 * Builds a day key by formatting the current time with SimpleDateFormat, then parsing the output
 * as a long and turning it back into a string. Long.parseLong throws NumberFormatException if the
 * formatted output is not all digits.
 */
package app.sdk.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getTodayKey() {
        Date date = new Date();
        long l = Long.parseLong(new SimpleDateFormat("", Locale.CHINA).format(date));
        return "" + l;
    }
}
