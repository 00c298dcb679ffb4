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
    public final HashMap<Integer, AdLoader> loadersById = new HashMap<>();

    public interface AdListener {
        void onDismissed(AdRequest adLoader);

        void onEvent(AdRequest adLoader, AppContext bundle);

        void onRelease();
    }

    public interface AdLoader {
        void cancel(AdRequest adLoader);

        void dismiss(AdRequest adLoader);

        void onLoaded(AdRequest adLoader);

        void prepare(AdRequest adLoader);

        void show(AdRequest adLoader, AppContext bundle);
    }

    public static AdLoaderRegistry shared() {
        return (AdLoaderRegistry) BaseManager.getInstance(AdLoaderRegistry.class);
    }

    public final void removeById(AdRequest adLoader) {
        if (adLoader != null && this.loadersById.size() > 0) {
            this.loadersById.remove(Integer.valueOf(adLoader.getId()));
        }
    }

    public final AdListener findListener(AdRequest adLoader) {
        if (adLoader == null || TextUtils.isEmpty(adLoader.getUnitId())) {
            return null;
        }
        return this.listenersByUnit.get(adLoader.getUnitId());
    }

    public void loadAd(AdRequest adLoader) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], 195));
        sb.append(this.loadersByUnit.size());
        LogUtils.info(StringDecoder.decode(new byte[0], 47), sb.toString());
        AdLoader findLoader = findLoader(adLoader);
        if (findLoader != null) {
            LogUtils.info(StringDecoder.decode(new byte[0], 245), StringDecoder2.decode(new byte[0], 2));
            findLoader.onLoaded(adLoader);
            removeById(adLoader);
        }
    }

    public void cancelAd(AdRequest adLoader) {
        AdLoader findLoader = findLoader(adLoader);
        if (findLoader != null) {
            findLoader.cancel(adLoader);
        }
    }

    public void showAd(AdRequest adLoader, AppContext bundle) {
        AdLoader findLoader = findLoader(adLoader);
        if (findLoader != null) {
            findLoader.show(adLoader, bundle);
        }
    }

    public void notifyEvent(AdRequest adLoader, AppContext bundle) {
        AdListener findListener = findListener(adLoader);
        if (findListener != null) {
            findListener.onEvent(adLoader, bundle);
        }
    }

    public AdBase findLoaderByName(String str) {
        return AdManager.getAdManager().fetchAdInfoByUnit(str);
    }

    public void releaseSlot(String str) {
        AdListener adListener = this.listenersByUnit.get(str);
        if (adListener != null) {
            adListener.onRelease();
        }
    }

    public void closeAd(AdRequest adLoader) {
        AdListener findListener = findListener(adLoader);
        if (findListener != null) {
            findListener.onDismissed(adLoader);
        }
    }

    public void pauseAd(AdRequest adLoader) {
        AdLoader findLoader = findLoader(adLoader);
        LogUtils.info(StringDecoder.decode(new byte[0], 93), StringDecoder2.decode(new byte[0], 83));
        if (findLoader != null) {
            LogUtils.info(StringDecoder2.decode(new byte[0], 159), StringDecoder.decode(new byte[0], 251));
            findLoader.prepare(adLoader);
        }
    }

    // looks up by numeric id first, then by unit id
    public final AdLoader findLoader(AdRequest adLoader) {
        HashMap hashMap;
        Object key;
        if (adLoader != null) {
            if (this.loadersById.size() > 0 && this.loadersById.containsKey(adLoader.getId())) {
                hashMap = this.loadersById;
                key = adLoader.getId();
            } else if (this.loadersByUnit.size() <= 0 || TextUtils.isEmpty(adLoader.getUnitId())) {
                return null;
            } else {
                hashMap = this.loadersByUnit;
                key = adLoader.getUnitId();
            }
            return (AdLoader) hashMap.get(key);
        }
        return null;
    }

    public void dismissAd(AdRequest adLoader) {
        AdLoader findLoader = findLoader(adLoader);
        if (findLoader != null) {
            findLoader.dismiss(adLoader);
        }
    }
}
