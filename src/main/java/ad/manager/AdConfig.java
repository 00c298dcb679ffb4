/*
 * Keeps a string-to-string map parsed from JSON and answers key lookups against it, returning ""
 * for a missing key or before any successful parse.
 */
package ad.manager;

import app.device.PrefsUtils;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;

public class AdConfig {
    public HashMap<String, String> values = null;

    public String getUnitId() {
        return getString(StringDecoder2.decode(new byte[0], 184));
    }

    public String getString(String key) {
        HashMap<String, String> hashMap = this.values;
        // No map yet and a missing key both end as "", so callers never see null.
        String value = hashMap != null ? hashMap.get(key) : null;
        return value == null ? "" : value;
    }

    public String getAdKey() {
        return getString(StringDecoder2.decode(new byte[0], 163));
    }

    public boolean parse(String json) {
        HashMap<String, String> map = PrefsUtils.parseMap(json);
        // A map without the required key is rejected: the previous map stays and false is
        // returned.
        if (!map.containsKey(StringDecoder.decode(new byte[0], 161))) {
            return false;
        }
        this.values = map;
        return true;
    }
}
