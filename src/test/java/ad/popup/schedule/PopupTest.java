package ad.popup.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.PrefsStore;
import app.util.TimeUtils;

/** The install-activation popup and its rules: hour window, one per ad, order by time. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    static final String PKG = "com.example.installed";

    Application app;
    PopupManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = PopupManager.getInstance();
        manager.popupTasks.clear();
        manager.adInfoByPackage.clear();
        AdQueueStore.clearStorage();
    }

    static BaseAdInfo adInfo(long id, String pkg, long downloadStart) {
        BaseAdInfo info = new BaseAdInfo();
        info.id = id;
        info.packageName = pkg;
        info.brand = "Brand";
        info.downloadStartTime = downloadStart;
        info.popupActivate = true;
        info.parameters = new BaseAdInfo.Parameters();
        return info;
    }

    static AdItem item(long id, long addTime) {
        return AdItem.fromAdInfo(adInfo(id, PKG, 0), addTime);
    }

    /** Tells the receiver ReceiverRegisterTask registered at the start that a package was installed. */
    void packageAdded(String pkg) throws InterruptedException {
        BroadcastReceiver receiver = null;
        for (int i = 0; i < 100 && receiver == null; i++) {
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.getBroadcastReceiver() instanceof PackageInstallReceiver) {
                    receiver = w.getBroadcastReceiver();
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(receiver);
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void installAfterAdDownloadQueuesThePopupAndItsOpenLaunchesTheApp() throws Exception {
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        manager.cacheAdInfo(adInfo(7L, PKG, System.currentTimeMillis()));
        packageAdded(PKG);
        assertEquals(1, manager.popupTasks.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // queued 300 ms later, on the pool
        int stored = 0;
        for (int i = 0; i < 100 && stored == 0; i++) {
            Thread.sleep(20);
            try {
                stored = AdQueueStore.getStoredCount();
            } catch (ClassCastException listWrittenCountNotYet) {
                // the list and then its count are written under one key
            }
        }
        assertEquals(1, stored);
        assertTrue(manager.popupTasks.isEmpty());
        // The queue's storage keys are hidden strings (all empty): the list and its count share one
        // key, so the queue loop ends where it reads the list back; showing a popup ends where the
        // window service's hidden name leaves DeviceInfo (style A) or OverlayWindow (style B).
        // What the popup's open button runs: the installed app is launched through LaunchFactory.
        manager.launchApp(item(7L, System.currentTimeMillis()));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        Thread.sleep(200);
        manager.processing = false;
    }

    @Test
    public void onlyAnInstallWithinTheHourOfACachedDownloadQueuesAPopup() throws Exception {
        long now = System.currentTimeMillis();
        manager.cacheAdInfo(adInfo(1L, "p.old", now - 2 * TimeUtils.HOUR_MILLIS));
        packageAdded("p.old");
        packageAdded("p.never");
        assertTrue(manager.popupTasks.isEmpty());
        assertNull(manager.removeAdInfo("p.old"));
        manager.cacheAdInfo(adInfo(2L, "p.new", now - 59 * TimeUtils.MINUTE_MILLIS));
        packageAdded("p.new");
        assertEquals(Arrays.asList(2L), new ArrayList<>(manager.popupTasks.keySet()));
    }

    @Test
    public void popupWaitingForItsDownloadScreenLeavesTheQueueWhenItExpires() throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(PKG, PKG + ".Main"));
        // The queue's keys are hidden (all one empty key): keep the list and the time apart from the count.
        AdQueueStore.storage = new PrefsStore("popupTest") {
            public String getString(String key, String def) { return super.getString(key + "list", def); }
            public void putString(String key, String value) { super.putString(key + "list", value); }
            public long getLong(String key, long def) { return super.getLong(key + "time", def); }
            public void putLong(String key, long value) { super.putLong(key + "time", value); }
        };
        try {
            // shown only on its download screen (which is not on top); a day's cache time, ending in a second
            long addTime = System.currentTimeMillis() - TimeUtils.DAY_MILLIS + 1000;
            AdQueueStore.saveItems(new ArrayList<>(Arrays.asList(item(8L, addTime))), true);
            manager.startProcessing();
            for (int i = 0; i < 300 && !AdQueueStore.isQueueEmpty(); i++) {
                Thread.sleep(20);
            }
            assertTrue(AdQueueStore.isQueueEmpty());
        } finally {
            AdQueueStore.storage = null;
        }
    }

    @Test
    public void queueKeepsOnePopupPerAdInOrderOfTime() {
        manager.addPopup(adInfo(5L, PKG, 0), 200);
        manager.addPopup(adInfo(5L, PKG, 0), 300);
        assertEquals(1, manager.popupTasks.size());
        assertEquals(300, manager.popupTasks.get(5L).getAddTime());

        List<AdItem> items = new ArrayList<>(Arrays.asList(item(3L, 300), item(1L, 100), item(2L, 200)));
        AdQueueStore.saveItems(items, true);
        assertEquals(3, AdQueueStore.getStoredCount());
        assertEquals(Arrays.asList(1L, 2L, 3L), Arrays.asList(items.get(0).getAdId(), items.get(1).getAdId(), items.get(2).getAdId()));
        assertEquals(1, AdQueueStore.indexOfItem(items, item(2L, 999)));
    }
}
