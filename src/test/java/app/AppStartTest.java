/*
 * Boots the application and UnityGameActivity as the manifest declares them, then checks that
 * SdkManager's sdk holds both as its application, top activity and display context. It also
 * requires a log line under SdkApplication.TAG starting with "started", and prints the two started
 * class names.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.game.unityhost.UnityGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.analytics3.SdkManager;

/** Starts the app as its manifest says and prints what started (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromManifest() {
        SdkApplication application = (SdkApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        assertSame(application, SdkManager.getSdk().getApplication());
        assertSame(activity, SdkManager.getSdk().getTopActivity());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkApplication.TAG)) {
            // Any single matching line sets logged; the |= keeps it true once found.
            logged |= item.msg.startsWith("started");
        }
        assertTrue(logged);
        System.out.println("started: " + application.getClass().getName() + " -> " + activity.getClass().getName());
        assertEquals(activity, SdkManager.getSdk().getDisplayContext());
    }
}
