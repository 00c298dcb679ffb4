/*
 * Lists an asset folder and collects the text of each entry through AssetReader, skipping any
 * entry that reads as null. A listing failure is logged, and whatever was gathered is returned,
 * possibly an empty list.
 */
package app.device;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Loads the config files of an asset folder, each as its text, taken as it is. */
public class ConfigLoader {

    public static List<String> loadConfig(Context context, String dir) {
        List<String> configs = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(dir == null ? "" : dir);
            if (names != null) {
                for (String name : names) {
                    // A null or empty dir means the asset root, so names are used bare; for
                    // example, dir "ads" and name "a.xml" read "ads/a.xml".
                    String text = readConfig(context, dir == null || dir.isEmpty() ? name : dir + "/" + name);
                    if (text != null) {
                        configs.add(text);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("ConfigLoader", "cannot list " + dir, e);
        }
        return configs;
    }

    public static List<String> loadConfigList(Context context, String dir) {
        return loadConfig(context, dir);
    }

    public static String readConfig(Context context, String path) {
        return AssetReader.readAsset(path, context);
    }
}
