/*
 * Holds one static preferences store, created at class load under a decoded name, and reads and
 * writes a single string value through it under decoded keys.
 */
package app.sysinfo.report;

import app.util.PrefsStore;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class ConfigStore {
  public static PrefsStore store;

  static {
    store = new PrefsStore(StringDecoder2.decode(new byte[]{}, 167));
  }

  public static String getKey() {
    return store.getString(StringDecoder.decode(new byte[]{}, 57), "");
  }

  public static void setKey(String key) {
    store.putString(StringDecoder2.decode(new byte[]{}, 158), key);
  }

  public ConfigStore() {}
}
