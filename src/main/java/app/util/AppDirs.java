/*
 * Returns absolute paths of app-private directories, creating each directory first when it is
 * missing.
 */
package app.util;

import android.content.Context;

import app.strings.AdLog;

import java.io.File;

public final class AppDirs {

	public static String getInternalDir(Context context, String name) {
		// Names are resolved under getFilesDir, so a nested name like "a/b" creates every level
		// through mkdirs.
		File dir = new File(context.getFilesDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 外置存储私有目录 工具
	 */
	public static String getExternalDir(Context context) {
        // The subdirectory name is decoded anew by AdLog on every call.
        File dir = new File(context.getExternalFilesDir(null).getAbsolutePath(), AdLog.decode(new byte[]{}, 26));
        if (!dir.exists()) {
            dir.mkdirs();
        }
		return dir.getAbsolutePath();
	}

}
