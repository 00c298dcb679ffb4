package app.sysinfo.report;

import app.util.PrefsStore;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class ConfigStore {
  public static PrefsStore cipher;

  static {
    cipher = new PrefsStore(StringDecoder2.decode(new byte[]{}, 167));
  }

  public static String getKey() {
    return cipher.getString(StringDecoder.decode(new byte[]{}, 57), "");
  }

  public static void setKey(String key) {
    cipher.putString(StringDecoder2.decode(new byte[]{}, 158), key);
  }

  public ConfigStore() {}
}
