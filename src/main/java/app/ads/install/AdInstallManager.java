package app.ads.install;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.HashMap;
import java.util.Map;

/** Hands out the download-and-install task of an ad's app, one per download url. */
public class AdInstallManager {
    private static final AdInstallManager INSTANCE = new AdInstallManager();
    private final Map<String, InstallTask> tasks = new HashMap<>();

    public static AdInstallManager getInstance() {
        return INSTANCE;
    }

    /** The ad's task with {@code callback} set; a new one starts downloading the ad's action url. */
    public synchronized InstallTask obtainHandler(Context context, BaseAdInfo info, InstallCallback callback) {
        String url = info.getActionUrl();
        InstallTask task = url == null ? null : tasks.get(url);
        if (task != null && task.downloading) {
            task.setCallback(callback);
            return task;
        }
        task = new InstallTask(context);
        task.setCallback(callback);
        if (url != null) {
            tasks.put(url, task);
        }
        task.startDownload(url, info.getAppName());
        return task;
    }
}
