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

    public String getString(String str) {
        HashMap<String, String> hashMap = this.values;
        String str2 = hashMap != null ? hashMap.get(str) : null;
        return str2 == null ? "" : str2;
    }

    public String getAdKey() {
        return getString(StringDecoder2.decode(new byte[0], 163));
    }

    public boolean parse(String str) {
        HashMap<String, String> parseJsonMap = PrefsUtils.parseMap(str);
        if (!parseJsonMap.containsKey(StringDecoder.decode(new byte[0], 161))) {
            return false;
        }
        this.values = parseJsonMap;
        return true;
    }
}
