/*
 * Checks the app's start-up through what it leaves in the Robolectric Application: registered
 * receivers, an open key-value store, loaded ad config, the media download manager, and the
 * application handed to the landing-page SDK and AppContextHolder. The registered helper polls for
 * a receiver by class name, because some start tasks run on a pool and register after the test
 * begins. The debug tests send the debug receiver a broadcast, once directly and once through the
 * system with and without the DUMP permission, and watch MimoSdk's debug flag.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;


import ad.manager.AdConfigManager;
import ad.popup.schedule.PackageInstallReceiver;
import app.launch.AppContextHolder;
import app.media.download.DownloadManager2;

/** The seven start tasks and the debug toggle, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** The receiver of the given class the start registered (the pool tasks register a little after it). */
    static BroadcastReceiver registered(Application app, String className) throws InterruptedException {
        // Up to 100 rounds, 50 ms apart, gives about 5 seconds; null then fails the caller's
        // assertNotNull with the task's name as its message.
        for (int i = 0; i < 100; i++) {
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.getBroadcastReceiver().getClass().getName().equals(className)) {
                    return w.getBroadcastReceiver();
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * DebugReceiver is nested, so its runtime class name joins the outer name with $.
     */
    static final String DEBUG_RECEIVER = DebugToggleTask.class.getName() + "$DebugReceiver";

    @Test
    public void appStartRunsTheSevenTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull("ReceiverRegisterTask", registered(app, PackageInstallReceiver.class.getName()));
        assertNotNull("DebugToggleTask", registered(app, DEBUG_RECEIVER));
        // A non-empty MMKV root dir shows the store was initialised during start-up.
        assertFalse("the key-value store is open", MMKV.getRootDir().isEmpty());
        assertTrue("CoreInitTask", AdConfigManager.shared().loaded);
        assertNotNull("ServiceInitTask", DownloadManager2.getInstance());
        assertSame("LandingPageTask", app, LandingPageSDK.application);
        assertSame(app, AppContextHolder.appContext);
        // InitTaskManager must list exactly seven task classes.
        assertEquals(7, InitTaskManager.getTaskClasses().size());
    }

    @Test
    public void debugBroadcastClearsTheDebugFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = registered(app, DEBUG_RECEIVER);
        // The flag is switched on first, so clearing it is observable.
        MimoSdk.setDebugOn(true);
        // Both actions are hidden strings (empty): a broadcast with that action reaches the first
        // branch, which clears consent and the ad SDK's debug flag; the second is never reached.
        receiver.onReceive(app, new Intent(""));
        assertFalse(MimoSdk.debugOn);
    }

    @Test
    public void debugBroadcastNeedsTheDumpPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(registered(app, DEBUG_RECEIVER));
        MimoSdk.setDebugOn(true);
        app.sendBroadcast(new Intent(""));
        // Idling runs any delivery; without DUMP the receiver never fires, so the flag stays on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a sender without DUMP is not heard", MimoSdk.debugOn);
        shadowOf(app).grantPermissions(Manifest.permission.DUMP);
        // After DUMP is granted, the same broadcast is delivered and clears the flag.
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MimoSdk.debugOn);
    }
}
