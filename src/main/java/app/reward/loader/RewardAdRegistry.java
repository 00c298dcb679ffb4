/*
 * Keeps, per ad id, the video's end-frame bitmap and the interaction listener in two maps behind
 * one shared instance. Callers store entries with putBitmap and setListener, read them back by id,
 * and drop them with release; nothing else shown removes entries, and the accessor methods are
 * synchronized on the instance.
 */
package app.reward.loader;

import android.graphics.Bitmap;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/** Per ad id: the video's end frame and the interaction listener the reward video screen reports to. */
public class RewardAdRegistry {
    public static final RewardAdRegistry INSTANCE = new RewardAdRegistry();
    public final Map<Long, Bitmap> bitmaps = new HashMap<>();
    public final Map<Long, RewardVideoAd.RewardVideoInteractionListener> listeners = new HashMap<>();

    public static RewardAdRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void putBitmap(long adId, Bitmap bitmap) {
        bitmaps.put(adId, bitmap);
    }

    public synchronized Bitmap getBitmap(long adId) {
        return bitmaps.get(adId);
    }

    public synchronized RewardVideoAd.RewardVideoInteractionListener getListener(long adId) {
        return listeners.get(adId);
    }

    public synchronized void setListener(long adId, RewardVideoAd.RewardVideoInteractionListener listener) {
        listeners.put(adId, listener);
    }

    /**
     * Drops both the bitmap and the listener for the id together, so a finished ad leaves nothing
     * in either map; an unknown id changes nothing.
     */
    public synchronized void release(long adId) {
        bitmaps.remove(adId);
        listeners.remove(adId);
    }
}
