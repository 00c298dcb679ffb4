/*
 * Pairs a string key with a string value and implements TaskMarker, so it can be passed wherever
 * that type is accepted.
 */
package app.data;

import app.task.base.TaskMarker;
import app.strings.AltStringDecoder;
import app.strings.StringDecoder;

public class KeyValue implements TaskMarker {
    public String key;
    public String value;

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // A null key or value prints as null inside its quotes.
        return AltStringDecoder.decode(new byte[]{}, 203) + key + '\'' + StringDecoder.decode(new byte[]{}, 234) + value + '\'' + '}';
    }
}
