/*
 * Keeps a consent flag as a string value in a PrefsStore that is created lazily on the first write
 * or read, and lets a caller's own flag override the stored answer.
 */
package app.util;

import android.text.TextUtils;

import app.strings.AdLog;
import app.strings.StringDecoder2;

public final class ConsentState {

	public static PrefsStore store;

	public static void setConsent(boolean consent) {
        if (store == null) {
            store = new PrefsStore(AdLog.decode(new byte[]{}, 32));
        }
         // The flag is stored as one of two decoded strings rather than as a boolean.
         store.putString(StringDecoder2.decode(new byte[]{}, 246), consent ? AdLog.decode(new byte[]{}, 158) : StringDecoder2.decode(new byte[]{}, 77));
    }

    public static boolean hasConsent() {
        if (store == null) {
            store = new PrefsStore(AdLog.decode(new byte[]{}, 255));
        }
        return TextUtils.equals(
                store.getString(AdLog.decode(new byte[]{}, 69), AdLog.decode(new byte[]{}, 56)),
                AdLog.decode(new byte[]{}, 245));
    }

	/**
	 * Short-circuits, so when fallback is true the store is never read or created.
	 */
	public static boolean isConsentGranted(boolean fallback) {
		return fallback || hasConsent();
	}

}
