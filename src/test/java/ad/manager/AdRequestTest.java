/*
 * Tests AdRequest on its own: parse accepts only JSON with a numeric requestId, and each event
 * method moves the request's state or notifies its listeners.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ad.view.AdBase;
import app.ad.view.AdContent;

/** The game's ad request: parsing its JSON and the state its events set. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    @Test
    public void parseKeepsParamsAndRefusesBadJson() {
        AdRequest r = new AdRequest();
        // The string "7" becomes both the request id and the ad id, and the layoutType "3" becomes
        // 3; position is absent and reads as -1.
        assertTrue(r.parse("{\"requestId\":\"7\",\"type\":\"banner\",\"adapterName\":\"MiMo\",\"layoutType\":\"3\"}"));
        assertEquals(7, r.getRequestId());
        assertEquals(7, r.getAdId());
        assertEquals("banner", r.getType());
        assertEquals(3, r.getLayoutType());
        assertEquals(-1, r.getPosition());
        // parse returns false for text that is not JSON, for a missing requestId and for a
        // non-numeric one.
        assertFalse(new AdRequest().parse("not json"));
        assertFalse(new AdRequest().parse("{\"type\":\"banner\"}"));
        assertFalse(new AdRequest().parse("{\"requestId\":\"x\"}"));
    }

    @Test
    public void eventsSetStateAndReachListener() {
        AdRequest r = new AdRequest();
        r.parse("{\"requestId\":\"3\"}");
        final String[] got = new String[2];
        r.setListener(new AdRequest.Listener() {
            public void onLoaded(AdBase ad) { got[0] = "loaded"; }
            public void onError(String source, String message) { got[1] = source; }
        });
        r.prepare();
        assertEquals(AdRequest.STATE_LOADING, r.getState());
        // Attaching content marks the request loaded and calls the listener's onLoaded.
        r.attachContent(new AdContent(null, r));
        assertTrue(r.isLoaded());
        assertEquals("loaded", got[0]);
        r.onShown();
        r.recordClick();
        r.notifyRewarded();
        assertTrue(r.isShown());
        assertEquals(1, r.clicks);
        assertTrue(r.rewarded);
        r.onClosed();
        assertEquals(AdRequest.STATE_CLOSED, r.getState());
        // Even after closing, a load error moves the request to STATE_FAILED, keeps code "42" and
        // passes the source "src" to onError.
        r.reportLoadError("src", "msg", "42", "detail");
        assertEquals(AdRequest.STATE_FAILED, r.getState());
        assertEquals("42", r.errorCode);
        assertEquals("src", got[1]);
        final int[] destroyed = {0};
        r.setDestroyListener(new AdRequest.DestroyListener() {
            public void onDestroy() { destroyed[0]++; }
        });
        // After release, destroy calls the destroy listener exactly once.
        r.release();
        r.destroy();
        assertEquals(1, destroyed[0]);
    }
}
