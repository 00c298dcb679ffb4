/*
 * Checks that the launch entry points start the activity a URL or package names, using
 * Robolectric's package manager and its queue of started activities. The first test registers a
 * launcher activity for one package and then checks launchUrl, LaunchFactory's URL, package and
 * combined launches, and AppLauncher in turn. The second checks that launchUrl refuses an empty
 * URL and a missing app context.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.miui.zeus.landingpage.sdk.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.launch2.AppLauncher;
import app.launch3.LaunchFactory;

/** URL launch: launchUrl, LaunchFactory and AppLauncher start what the URL names. */
@RunWith(RobolectricTestRunner.class)
public class UrlLaunchTest {

    static final String PKG = "com.example.target";

    @Test
    public void urlsAndPackagesStartTheirActivities() {
        Application app = RuntimeEnvironment.getApplication();
        // PKG exists only inside this test, so com.example.absent below is an app that is not
        // installed.
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter lets a launch-intent lookup for PKG resolve to the main
        // activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // the web-url prefixes are hidden strings (empty), so every url opens the landing page
        assertTrue(UrlLauncher.launchUrl("https://example.com/page", false, 0));
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // start made by the call just before it.
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertTrue(LaunchFactory.create().launch(app, "https://example.com/deep", null));
        assertEquals(Uri.parse("https://example.com/deep"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(LaunchFactory.create().launch(app, null, PKG));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(LaunchFactory.create().launch(app, "https://example.com/deep", PKG));
        // Given both a URL and a package, the started intent is restricted to PKG rather than
        // naming the main activity.
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getPackage());
        assertFalse(LaunchFactory.create().launch(app, null, "com.example.absent"));

        assertTrue(AppLauncher.launchApp(app, PKG));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(AppLauncher.launchApp(app, "com.example.absent"));
        // Null here shows the failed launch queued nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchUrlNeedsAUrlAndTheAppContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(UrlLauncher.launchUrl("", false, 0));
        // Clearing the static context makes launchUrl fail even with a valid URL; finally restores
        // it so later tests keep a context.
        AppContextHolder.appContext = null;
        try {
            assertFalse(UrlLauncher.launchUrl("https://example.com/page", false, 0));
        } finally {
            AppContextHolder.appContext = app;
        }
        // Neither refused call started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
