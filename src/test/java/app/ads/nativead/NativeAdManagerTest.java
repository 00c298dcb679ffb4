/*
 * Exercises native card ads. NativeAdProxy stores an AdContent per request id, and
 * dispatchNativeAd builds a card that reaches the container through bindView only after a
 * main-looper delay; clicking counts on the request, and closing clears the stored view and data.
 * The other tests cover converting another container's layout params, refusing an unknown open
 * type or missing data, and AdManager's hide and show rules for containers keyed by the activity's
 * hash code.
 */
package app.ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.game.unityhost.UnityGameActivity;
import com.qq.e.base.IInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.manager.AdContainer;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import ad.manager.NativeAdProxy;
import app.ad.view.AdBase;
import app.ad.view.AdContent;
import app.ad.view.AdViewWrapper;
import app.sdk.ad.view.banner.NativeBannerCardView;

/** Native card ads: NativeAdManager picks the card, renders it into the container, click and close. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    /**
     * An empty activity implementing IInApp, used as the host in containerShowHideRules.
     */
    public static class InAppActivity extends Activity implements IInApp {
    }

    private AdRequest request(String json) {
        AdRequest r = new AdRequest();
        // A fixture that fails to parse fails here rather than somewhere further into the test.
        assertTrue(r.parse(json));
        return r;
    }

    @Test
    public void dispatchRendersCardThenClickAndDelayedClose() {
        final Activity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        // requestId 41 is the key the content is stored under in putNativeData below.
        final AdRequest req = request("{\"requestId\":\"41\",\"aid\":\"16\"}");
        AdContent content = new AdContent(RuntimeEnvironment.getApplication(), req);
        content.setIcon(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Wires every clickable view to req.onClick, which is what raises req.clicks in the later
        // check.
        content.setLayoutHandler(new AdBase.LayoutHandler() {
            public void onLayout(AdViewWrapper adView, List<View> clickableViews, FrameLayout.LayoutParams bg) {
                for (View v : clickableViews) {
                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) { req.onClick(); }
                    });
                }
            }
        });
        final FrameLayout host = new FrameLayout(activity);
        // bindView puts the card into host, where the test reads it back.
        AdContainer container = new AdContainer() {
            public Activity getActivity() { return activity; }

            public void bindView(View adView, String label) { host.addView(adView); }
        };
        NativeAdProxy proxy = NativeAdProxy.getInstance();
        proxy.putNativeData(41, content);

        proxy.dispatchNativeAd(req, container);
        // Nothing is bound synchronously; the 200 ms idle runs the delayed bind.
        assertEquals(0, host.getChildCount());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        // open type "", type name "" and aid 16 name the banner card
        NativeBannerCardView card = (NativeBannerCardView) host.getChildAt(0);
        assertTrue(req.isShown());
        // The close button starts invisible and appears once another second of looper time has
        // passed.
        assertEquals(View.INVISIBLE, card.closeView.getVisibility());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, card.closeView.getVisibility());

        card.contentFrame.performClick();
        assertEquals(1, req.clicks);

        // Closing removes the card, marks the request closed, and drops both the view tracker
        // entry and the stored data for id 41.
        card.closeView.performClick();
        assertEquals(0, host.getChildCount());
        assertEquals(AdRequest.STATE_CLOSED, req.getState());
        assertNull(proxy.nativeAdManager.getBaseNativeViewById(41));
        assertNull(proxy.getNativeData(41));
        // a second close, its tracker already cleared, and a click for the closed id do nothing
        card.onClose();
        proxy.nativeAdManager.eventCallBack(41, 1, null);
    }

    @Test
    public void layoutParamsOfAnotherContainerReachTheHandlerAsFrameLayoutParams() {
        AdContent content = new AdContent(RuntimeEnvironment.getApplication(), request("{\"requestId\":\"44\"}"));
        final FrameLayout.LayoutParams[] seen = new FrameLayout.LayoutParams[1];
        content.setContainerLayoutHandler(new AdBase.ContainerLayoutHandler() {
            public void onLayout(ViewGroup container, List<View> clickableViews, FrameLayout.LayoutParams bg) { seen[0] = bg; }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300, 100);
        lp.topMargin = 7;
        // LinearLayout params with width 300 and topMargin 7 must reach the handler as FrameLayout
        // params with the same width and margin.
        content.layoutViewsAny(new LinearLayout(RuntimeEnvironment.getApplication()), new ArrayList<View>(), lp);
        assertEquals(300, seen[0].width);
        assertEquals(7, seen[0].topMargin);
    }

    @Test
    public void unknownOpenTypeOrNoDataIsRefused() {
        NativeAdManager manager = NativeAdProxy.getInstance().nativeAdManager;
        AdRequest noData = request("{\"requestId\":\"42\"}");
        // Nothing is stored for id 42, so dispatch returns false without touching the null
        // container.
        assertFalse(manager.dispatchNativeAd(noData, null));

        AdRequest req = request("{\"requestId\":\"43\",\"openType\":\"other\"}");
        manager.putNativeData(43, new AdContent(RuntimeEnvironment.getApplication(), req));
        // An unknown open type is refused, marks the request failed and removes the content stored
        // for 43.
        assertFalse(manager.dispatchNativeAd(req, null));
        assertEquals(AdRequest.STATE_FAILED, req.getState());
        assertNull(manager.getNativeDataById(43));
    }

    @Test
    public void containerShowHideRules() {
        Activity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        AdManager manager = AdManager.getAdManager();
        // the containers' own creation reads a hidden service name: one is put in place for the
        // hidden (empty) type name that every container lookup here uses
        FrameLayout box = new FrameLayout(activity);
        // Width 300 and height -2, which is WRAP_CONTENT; the 300 is the width display mode 1 must
        // give back.
        activity.addContentView(box, new FrameLayout.LayoutParams(300, -2));
        HashMap<String, FrameLayout> map = new HashMap<>();
        map.put("", box);
        // Keyed by the activity's hash code as a string, the key AdManager looks the activity's
        // containers up by.
        manager.containerViews.put("" + activity.hashCode(), map);

        manager.hideContainer();
        assertEquals(0, manager.getVisibleState());
        assertEquals(View.GONE, box.getVisibility());
        manager.showContainer();
        assertEquals(1, manager.getVisibleState());
        assertEquals(View.VISIBLE, box.getVisibility());

        // showing while the container holds a view hides it instead
        box.addView(new View(activity));
        manager.hideContainer();
        manager.showContainer();
        assertEquals(0, manager.getVisibleState());
        assertEquals(View.GONE, box.getVisibility());

        // display mode 1 shrinks to 1x1 and gives the saved width back
        box.removeAllViews();
        box.setVisibility(View.VISIBLE);
        // In display mode 1 hiding shrinks the width to 1 instead of changing visibility, and
        // showing restores the saved 300.
        manager.displayMode = 1;
        manager.visibleState = 1;
        manager.hideContainer();
        assertEquals(1, box.getLayoutParams().width);
        manager.showContainer();
        assertEquals(300, box.getLayoutParams().width);
        manager.displayMode = 0;
        // Resets the mode and the map so this AdManager state does not carry into other tests.
        manager.containerViews.clear();
    }
}
