/*
 * True for text that is neither null nor of length zero.
 */
package app.util;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
