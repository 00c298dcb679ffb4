/*
 * Wipes directories on the device by walking each tree depth first, deleting files and then their
 * emptied parent directories. Every public clear method resolves one location, from the Context or
 * a caller-supplied path, and hands it to deleteRecursive, which logs each entry and each file's
 * delete result. clearAll chains all of them in a fixed order and then clears any extra paths.
 */
package app.device;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CacheCleaner {
    public static void clearPath(String path) {
        deleteRecursive(new File(path));
    }

    public static void clearPackageDir(Context context) {
        // Builds the target from a fixed prefix, the running app's package name and a fixed
        // suffix, so the deleted location follows whichever package calls it.
        deleteRecursive(new File(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 216) + context.getPackageName()
                + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 60)));
    }

    public static void clearFilesDir(Context context) {
        deleteRecursive(context.getFilesDir());
    }

    public static void clearCacheDir(Context context) {
        deleteRecursive(context.getCacheDir());
    }

    public static void clearAlternatePackageDir(Context context) {
        deleteRecursive(new File(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 50) + context.getPackageName()
                + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 33)));
    }

    /**
     * Acts only on an existing directory: null, a missing path or a plain file passed in directly
     * is left untouched. A failure on one child is logged and the loop moves on, so one bad entry
     * does not stop the rest. The directory itself is deleted last and that result is ignored.
     */
    public static void deleteRecursive(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                Log.i(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 134),
                        iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 167) + item.getPath());
                try {
                    if (item.isDirectory()) {
                        deleteRecursive(item);
                    } else {
                        boolean delResult = item.delete();
                        Log.i(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 70),
                                iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 21) + delResult);
                    }
                } catch (Exception ex) {
                    Log.i(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 77),
                            iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 238) + ex.toString());
                }
            }
            file.delete();
        }
    }

    public static void clearExternalCacheDir(Context context) {
        // Skips the external cache unless the reported storage state matches the expected value.
        if (Environment.getExternalStorageState().equals(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 91))) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    public static void clearAll(Context context, String ... paths) {
        clearCacheDir(context);
        clearExternalCacheDir(context);
        clearPackageDir(context);
        clearAlternatePackageDir(context);
        clearFilesDir(context);
        for (String path : paths) {
            clearPath(path);
        }
    }
}
