/*
 * Shared registry that routes AdRequest operations to AdLoader and AdListener objects kept in maps
 * keyed by unit id or numeric id. Loader lookups go through findLoader, which prefers the
 * numeric-id map; listener lookups use the unit id alone. Each operation first finds its target
 * and does nothing when none matches. Once a loader reports a load, the request's numeric-id entry
 * is dropped, so later calls for it fall back to the unit-id map.
 */
package ad.manager;

import android.text.TextUtils;

import app.ad.view.AdBase;
import app.base.BaseManager;
import app.device.LogUtils;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;

public class AdLoaderRegistry extends BaseManager {
    public final HashMap<String, AdListener> listenersByUnit = new HashMap<>();
    public final HashMap<String, AdLoader> loadersByUnit = new HashMap<>();
    /**
     * Entries here win over loadersByUnit for the same request.
     */
    public final HashMap<Integer, AdLoader> loadersById = new HashMap<>();

    public interface AdListener {
        void onDismissed(AdRequest request);

        void onEvent(AdRequest request, AppContext bundle);

        void onRelease();
    }

    public interface AdLoader {
        void cancel(AdRequest request);

        void dismiss(AdRequest request);

        void onLoaded(AdRequest request);

        void prepare(AdRequest request);

        void show(AdRequest request, AppContext bundle);
    }

    public static AdLoaderRegistry shared() {
        return (AdLoaderRegistry) BaseManager.getInstance(AdLoaderRegistry.class);
    }

    /**
     * Drops only the numeric-id mapping; loadersByUnit is left unchanged.
     */
    public final void removeById(AdRequest request) {
        if (request != null && this.loadersById.size() > 0) {
            this.loadersById.remove(Integer.valueOf(request.getId()));
        }
    }

    public final AdListener findListener(AdRequest request) {
        // A null request or empty unit id returns null before any map lookup.
        if (request == null || TextUtils.isEmpty(request.getUnitId())) {
            return null;
        }
        return this.listenersByUnit.get(request.getUnitId());
    }

    public void loadAd(AdRequest request) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], 195));
        sb.append(this.loadersByUnit.size());
        LogUtils.info(StringDecoder.decode(new byte[0], 47), sb.toString());
        // Lookup happens after the size is logged; a miss skips both the callback and the removal.
        AdLoader loader = findLoader(request);
        if (loader != null) {
            LogUtils.info(StringDecoder.decode(new byte[0], 245), StringDecoder2.decode(new byte[0], 2));
            loader.onLoaded(request);
            // Removal follows onLoaded, so the loader is still found by id while its callback
            // runs.
            removeById(request);
        }
    }

    public void cancelAd(AdRequest request) {
        AdLoader loader = findLoader(request);
        if (loader != null) {
            loader.cancel(request);
        }
    }

    public void showAd(AdRequest request, AppContext bundle) {
        AdLoader loader = findLoader(request);
        if (loader != null) {
            loader.show(request, bundle);
        }
    }

    public void notifyEvent(AdRequest request, AppContext bundle) {
        AdListener listener = findListener(request);
        if (listener != null) {
            listener.onEvent(request, bundle);
        }
    }

    /**
     * Delegates to AdManager and does not consult this registry's maps.
     */
    public AdBase findLoaderByName(String str) {
        return AdManager.getAdManager().fetchAdInfoByUnit(str);
    }

    public void releaseSlot(String str) {
        // Unlike findListener, the raw string is used as the key without an empty check.
        AdListener adListener = this.listenersByUnit.get(str);
        if (adListener != null) {
            adListener.onRelease();
        }
    }

    public void closeAd(AdRequest request) {
        AdListener listener = findListener(request);
        if (listener != null) {
            listener.onDismissed(request);
        }
    }

    public void pauseAd(AdRequest request) {
        AdLoader loader = findLoader(request);
        LogUtils.info(StringDecoder.decode(new byte[0], 93), StringDecoder2.decode(new byte[0], 83));
        if (loader != null) {
            LogUtils.info(StringDecoder2.decode(new byte[0], 159), StringDecoder.decode(new byte[0], 251));
            // Pausing is forwarded as prepare on the loader.
            loader.prepare(request);
        }
    }

    // looks up by numeric id first, then by unit id
    public final AdLoader findLoader(AdRequest request) {
        HashMap hashMap;
        Object key;
        if (request != null) {
            // Example: request id 5 with an entry in loadersById uses that loader even if the unit
            // id is also mapped; otherwise a non-empty unit id "x" gives loadersByUnit.get("x"),
            // which may still be null.
            if (this.loadersById.size() > 0 && this.loadersById.containsKey(request.getId())) {
                hashMap = this.loadersById;
                key = request.getId();
            } else if (this.loadersByUnit.size() <= 0 || TextUtils.isEmpty(request.getUnitId())) {
                return null;
            } else {
                hashMap = this.loadersByUnit;
                key = request.getUnitId();
            }
            return (AdLoader) hashMap.get(key);
        }
        return null;
    }

    public void dismissAd(AdRequest request) {
        AdLoader loader = findLoader(request);
        if (loader != null) {
            loader.dismiss(request);
        }
    }
}
