/*
 * A ContentObserver that, on each change notification, asks its SettingsCache to reload the value
 * for its stored type and key, or logs an error when no cache is set.
 */
package identifier.provider.query;

import android.database.ContentObserver;
import android.util.Log;

import app.strings.StringDecoder2;

/**
 * Observes value changes and asks the callback to load the value again
 *
 */
public class ValueObserver extends ContentObserver {

    public SettingsCache callback;
    public int type;
    public String key;

    public ValueObserver(SettingsCache callback, int type, String key) {
        // With a null Handler, onChange runs on whatever thread delivers the notification.
        super(null);
        this.callback = callback;
        this.type = type;
        this.key = key;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The reference is copied once, so the null check and the call use the same object.
        SettingsCache current = callback;
        if (current != null) {
            current.requestValue(type, key);
        } else {
            Log.e(StringDecoder2.decode(new byte[]{}, 52), StringDecoder2.decode(new byte[]{}, 126));
        }
    }
}
