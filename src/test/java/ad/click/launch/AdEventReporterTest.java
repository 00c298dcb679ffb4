package ad.click.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.popup.schedule.PopupManager;
import app.ads.install.InstallTask;
import app.ads.tracking.AdMonitor;
import app.ads.tracking.AdMonitorParams;
import app.device.HashUtils;
import app.util.AppDirs;

/** Clicks closer than a second to the previous one are ignored; a download ad's click starts its InstallTask. */
@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {

    @Test
    public void clickGuardOfOneSecond() {
        AdEventReporter<BaseAdInfo> reporter = new AdEventReporter<>(RuntimeEnvironment.getApplication(),
                new AdMonitor<BaseAdInfo>(RuntimeEnvironment.getApplication(), "t"));
        assertTrue(reporter.shouldHandleClick());
        assertFalse(reporter.shouldHandleClick());
        reporter.lastClickTime -= 1001;
        assertTrue(reporter.shouldHandleClick());
    }

    @Test
    public void downloadAdClickStartsInstallTaskUntilTheMissingDownloadManager() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> tracks = new CopyOnWriteArrayList<>();
        AdEventReporter<BaseAdInfo> reporter = new AdEventReporter<>(app, new AdMonitor<BaseAdInfo>(app, "t") {
            @Override
            public void trackEventAsync(AdEvent event, BaseAdInfo adInfo, AdMonitorParams params) {
                tracks.add(event.name());
            }
        });
        BaseAdInfo ad = new BaseAdInfo();
        ad.id = 77;
        ad.appDownloadAd = true;
        ad.packageName = "com.example.game";
        ad.actionUrl = "http://127.0.0.1/game.apk";
        try {
            reporter.launchAd(ad);
            fail("the download was enqueued");
        } catch (NullPointerException e) {
            // InstallTask asks for the system DownloadManager under a hidden service name: it gets none to enqueue on.
            assertEquals(InstallTask.class.getName(), e.getStackTrace()[0].getClassName());
        }
        assertNotNull(reporter.packageReceiver);
        // A running download (the task's observer reports it with onDownloadStarted) tells the install-activation popup cache.
        reporter.downloadListener.onDownloadStarted(null);
        BaseAdInfo cached = PopupManager.getInstance().removeAdInfo("com.example.game");
        assertEquals(77, cached.getId());
        assertTrue(cached.downloadStartTime > 0);
        assertEquals("[APP_START_DOWNLOAD]", tracks.toString());
        reporter.destroy();
    }

    @Test
    public void aTaskWhoseApkIsAlreadyOnDiskKeepsItsPathForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/game.apk";
        // the task's file: the url's md5 after the download folder and a hidden separator, with a hidden suffix
        File apk = new File(AppDirs.getExternalDir(app) + HashUtils.md5(url));
        assertTrue(apk.createNewFile());
        InstallTask task = new InstallTask(app);
        task.startDownload(url, "Game");
        // install() installs the file at apkPath
        assertEquals(apk.getPath(), task.apkPath);
    }
}
