/*
 * Specializes android.util.Pair to a string name and value and exposes first and second as getName
 * and getValue. The constructor rejects a null name or value with IllegalArgumentException, and
 * the name is checked first.
 */
package app.net.http.request;

import android.util.Pair;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

/**
 * Key-value pair whose name and value must not be null.
 */
public class NameValuePair extends Pair<String, String> {

    public NameValuePair(String name, String value) {
        super(name, value);
        if (name == null) {
            throw new IllegalArgumentException(ByteStringDecoder.decode(new byte[]{}, 124));
        }
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder2.decode(new byte[]{}, 141));
        }
    }

    public String getName() {
        return first;
    }

    public String getValue() {
        return second;
    }
}
