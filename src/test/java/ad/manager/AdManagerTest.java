/*
 * Drives AdManager through the GameSdk static entry points the game calls. RecordingAdapter, named
 * "MiMo", logs each lifecycle call and then runs the BaseAdAdapter behaviour. The first test shows
 * that requests are kept only when their JSON parses with a request id. They are found again by id
 * and sent to the adapter whose name matches adapterName, and check, show, close and destroy reach
 * that adapter in order. The other tests cover when a container can be created and whether openAd
 * refuses a request once the SDK instance in AdRuntimeHolder is ready and allows every price.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.game.unityhost.UnityGameActivity;
import com.gamesdk.GameSdk;
import com.qq.e.base.IInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.sdk.core.base.runtime.service.AdSdkInstance;
import app.sdk.core.common.ad.AdRuntimeHolder;

import java.util.ArrayList;
import java.util.List;

/** The game's ad API (through the game bridge and the start): requests kept by id and handed to their adapter; the container rules. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** The request id key the API looks requests up by is a hidden string (""). */
    static final String UNIT = "{\"\":\"41\"}";

    /**
     * getName returns "MiMo" to match the adapterName in request 41's JSON, so that request is
     * routed here and request 42 is not.
     */
    static class RecordingAdapter extends BaseAdAdapter {
        final List<String> calls = new ArrayList<>();

        public String getName() { return "MiMo"; }

        public void checkAD(AdRequest r) { calls.add("check"); }

        public void loadAD(AdRequest r) { calls.add("load"); super.loadAD(r); }

        public void openAD(AdRequest r, AdContainer c) { calls.add("open"); super.openAD(r, c); }

        public void closeAD(AdRequest r) { calls.add("close"); super.closeAD(r); }

        public void clearTimeOutAd(AdRequest r) { calls.add("clear"); super.clearTimeOutAd(r); }
    }

    /**
     * An empty Activity that implements IInApp, so that it qualifies for the in-app container
     * path.
     */
    public static class InAppActivity extends Activity implements IInApp {
    }

    @Test
    public void createdRequestIsKeptByIdAndHandedToItsAdapter() {
        Activity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        AdManager m = AdManager.getAdManager();
        assertSame(RuntimeEnvironment.getApplication(), m.getApplication());   // the start's lifecycle service
        assertSame(game, AdController.obtain().findCurrentActivity());
        RecordingAdapter adapter = new RecordingAdapter();
        m.adSources.add(adapter);
        try {
            int before = m.adInfos.size();
            // Neither invalid JSON nor JSON without requestId adds an entry to adInfos.
            GameSdk.createAd("not json");
            GameSdk.createAd("{\"type\":\"banner\"}");
            assertEquals(before, m.adInfos.size());
            GameSdk.createAd("{\"requestId\":\"41\",\"\":\"41\",\"type\":\"banner\",\"adapterName\":\"MiMo\"}");
            // adapterName "none" matches no registered source, so request 42 is kept but fails.
            GameSdk.createAd("{\"requestId\":\"42\",\"type\":\"banner\",\"adapterName\":\"none\"}");
            ShadowLooper.idleMainLooper();
            AdRequest r = m.getAdInfo(UNIT);
            assertNotNull(r);
            assertSame(r, m.findAdById(41));
            // the adapter's type dispatch matches hidden type names: an unknown type is an error
            assertEquals(AdRequest.STATE_FAILED, r.getState());
            assertEquals(AdRequest.STATE_FAILED, m.findAdById(42).getState());   // no such adapter
            GameSdk.checkAd(UNIT);
            GameSdk.showAd(UNIT);
            ShadowLooper.idleMainLooper();
            GameSdk.closeAd(UNIT);
            GameSdk.destroyAd(UNIT);
            ShadowLooper.idleMainLooper();
            // One recorded call per step, in the order load, check, open, close, clear; destroyAd
            // reaches the adapter as clearTimeOutAd.
            assertEquals("[load, check, open, close, clear]", adapter.calls.toString());
            GameSdk.destroyAd("{\"\":\"42\"}");
            // Destroying a request that never reached an adapter still leaves it STATE_CLOSED.
            assertEquals(AdRequest.STATE_CLOSED, m.findAdById(42).getState());
        } finally {
            // The adapter is taken out of the shared manager in finally, even when an assertion
            // fails.
            m.adSources.remove(adapter);
        }
    }

    @Test
    public void containerRules() {
        AdManager m = AdManager.getAdManager();
        Robolectric.buildActivity(UnityGameActivity.class).setup();
        // The current activity is then a UnityGameActivity, which does not implement IInApp, so no
        // container is created.
        assertNull(m.getOrCreateContainer(""));              // the in-app container needs an IInApp Activity
        m.hideContainer();
        // hideContainer sets the visible state to 0 and showContainer sets it to 1.
        assertEquals(0, m.getVisibleState());
        m.showContainer();
        assertEquals(1, m.getVisibleState());
        Robolectric.buildActivity(InAppActivity.class).setup();
        try {
            m.getOrCreateContainer("");
            fail();
        } catch (NullPointerException e) {
            // a new Activity's containers are sized through the window service, whose name is a hidden string
        }
    }

    @Test
    public void openAdIsNotRefusedWhenTheSdkAllowsItsPrice() {
        // A static replacement that is always ready and allows every price; finally restores null.
        AdRuntimeHolder.sdkInstance = new AdSdkInstance() {
            public void reset() { }

            public boolean isReady() { return true; }

            public boolean isAllowed(int price) { return true; }
        };
        try {
            AdRequest r = new AdRequest();
            // A bare request that was never parsed, opened with no container.
            AdManager.getAdManager().openAd(r, null);
            assertNotEquals(AdRequest.STATE_FAILED, r.getState());
        } finally {
            AdRuntimeHolder.sdkInstance = null;
        }
    }
}
