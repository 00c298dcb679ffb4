package app.update.dialog;

import java.util.HashMap;

/**
 * One update notice (the server's notice map): where the new APK is, how to get it and which
 * dialog to show. rank: 0 download in the app, 1 the app store first, 2 the browser first;
 * title: the dialog kind (0 none, 1 update or exit, 2 update or later); logo: the dialog's text.
 */
public class ChannelEntry {

    public static final String URL = "url";
    public static final String DOWNLOAD_URL = "downloadUrl";
    public static final String FILE_NAME = "fileName";
    public static final String DESCRIPTION = "description";
    public static final String APK_NAME = "apkName";
    public static final String APK_VERSION = "apkVersion";
    public static final String RANK = "rank";
    public static final String THREAD_COUNT = "threadCount";
    public static final String PRIORITY = "priority";
    public static final String TITLE = "title";
    public static final String LOGO = "logo";

    public final HashMap<String, String> notice;
    public boolean enabled;
    public boolean selected;
    /** The download task's id. */
    public long taskId;

    public ChannelEntry(HashMap<String, String> notice) {
        this.notice = notice;
    }

    public String getUrl() {
        return notice.get(URL);
    }

    public String getDownloadUrl() {
        return notice.get(DOWNLOAD_URL);
    }

    public String getFileName() {
        return notice.get(FILE_NAME);
    }

    public String getDescription() {
        return notice.get(DESCRIPTION);
    }

    public String getApkName() {
        return notice.get(APK_NAME);
    }

    public String getApkVersion() {
        return notice.get(APK_VERSION);
    }

    public int getRank() {
        return toInt(notice.get(RANK), 0);
    }

    public int getThreadCount() {
        return toInt(notice.get(THREAD_COUNT), 1);
    }

    public int getPriority() {
        return toInt(notice.get(PRIORITY), 1);
    }

    public String getTitle() {
        return notice.get(TITLE);
    }

    public String getLogo() {
        return notice.get(LOGO);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    private static int toInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
