/*
 * Path checks that treat a null or empty path as absent, plus a helper that creates an empty file
 * along with any missing folders.
 */
package app.util.file;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/** File checks of the ad code. */
public class FileUtils {
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileAvailable(String path) {
        // Only a regular file with at least one byte counts, so a directory or a zero-length file
        // does not.
        return exists(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean isValidPath(String path) {
        return isFileAvailable(path);
    }

    public static boolean isApk(String path) {
        // The extension match ignores case, so a non-empty file named X.APK also counts.
        return isFileAvailable(path) && path.toLowerCase().endsWith(".apk");
    }

    /** Creates the (empty) file at {@code path} with its folders; false when it cannot. */
    public static boolean write(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file counts as success and is left unchanged. If the folders could not
            // be made, createNewFile throws and false is returned.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
