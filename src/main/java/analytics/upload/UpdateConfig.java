package analytics.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The agreement's settings: its level (which buttons and confirm steps AgreementActivity shows;
 * -1 = not set) and the pages its links open (user agreement, privacy policy, children's policy),
 * one url per company index.
 */
public class UpdateConfig {

    private static final UpdateConfig SHARED = new UpdateConfig();

    public int versionCode = -1;
    public String[] statsPages = {};
    public String[] noticePages = {};
    public String[] updatePages = {};

    public static UpdateConfig getShared() {
        return SHARED;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void openStatsPage(Activity activity, int index) {
        openPage(activity, statsPages, index);
    }

    public void openNoticePage(Activity activity, int index) {
        openPage(activity, noticePages, index);
    }

    public void openUpdatePage(Activity activity, int index) {
        openPage(activity, updatePages, index);
    }

    private void openPage(Activity activity, String[] pages, int index) {
        if (index >= 0 && index < pages.length) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pages[index])));
        }
    }
}
