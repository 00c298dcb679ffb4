/*
 * A process-wide map from id to ad info, so one screen can leave an ad for another screen to fetch
 * and remove, from any thread.
 */
package app.store;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.concurrent.ConcurrentHashMap;

/** Ads handed to another screen (landing page, reward video) by id. */
public class AdInfoStore {
    private static final ConcurrentHashMap<Long, BaseAdInfo> ADS = new ConcurrentHashMap<>();

    public static void put(long id, BaseAdInfo info) {
        // A null info is ignored, since ConcurrentHashMap rejects null values.
        if (info != null) {
            ADS.put(id, info);
        }
    }

    public static BaseAdInfo get(long id) {
        return ADS.get(id);
    }

    public static BaseAdInfo remove(long id) {
        return ADS.remove(id);
    }
}
