/*
 * Contract for opening content from a URL, a package name or both, reporting success.
 */
package app.launch3;

import android.content.Context;

/**
 * 启动器接口
 */
public interface Launcher {

    boolean launch(Context context, String url, String pkg);

}
