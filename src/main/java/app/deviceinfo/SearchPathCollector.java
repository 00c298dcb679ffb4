/*
 * Builds an ordered list of library folders with no duplicates. The app's nativeLibraryDir comes
 * first when present, followed by each entry of java.library.path split on the platform path
 * separator.
 */
package app.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The folders the app's native libraries are looked up in: its own library folder, then the system's. */
public class SearchPathCollector {
    public static List<String> collectSearchPaths(Context context) {
        List<String> paths = new ArrayList<>();
        if (context != null && context.getApplicationInfo() != null && !TextUtils.isEmpty(context.getApplicationInfo().nativeLibraryDir)) {
            paths.add(context.getApplicationInfo().nativeLibraryDir);
        }
        String system = System.getProperty("java.library.path");
        if (!TextUtils.isEmpty(system)) {
            for (String path : system.split(File.pathSeparator)) {
                // Skips empty pieces, such as those from a doubled separator, and any folder
                // already listed, for example the app's own directory.
                if (!TextUtils.isEmpty(path) && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
