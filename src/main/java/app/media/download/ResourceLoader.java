/*
 * Coordinates URL downloads into a CacheStore and tells registered listeners how each one ends.
 * startRequest records the URL in pendingUrls and hands it, with the store's target path, to the
 * downloader. The downloader reports back through downloadCallback, which clears the pending
 * entry, records the result in the store and fans it out to listeners. resolvePath answers path
 * lookups from the store, optionally running the proxy cache service before a second lookup.
 */
package app.media.download;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.cache.MsaDiskLruCacheProxyService;

import app.sdk.support.Logger2;
import app.util.SdkContext;
import app.device.MainHandler;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ResourceLoader {
    public interface Listener {
        void onFailure(String str);

        void onSuccess(String str);
    }

    public CacheStore cacheStore;
    public BaseDownloader downloader;
    /**
     * URLs handed to the downloader whose callback has not yet arrived; used to drop duplicate
     * requests.
     */
    public List<String> pendingUrls;
    /**
     * A copy-on-write set ignores duplicate registrations and lets the notify loops iterate a
     * snapshot, so a listener may remove itself during a callback.
     */
    public CopyOnWriteArraySet<Listener> listeners;
    public DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onDownloadComplete(String url, boolean inCache) {
            // When the download reports inCache, extra proxy-service work is queued on a
            // background thread before the result is handled.
            if (inCache) {
                ResourceLoader.this.downloadInBackground(url);
            }
            // Removed before notifying so a listener can request the same URL again from inside
            // its callback.
            ResourceLoader.this.pendingUrls.remove(url);
            // The store's answer, not the download itself, decides the outcome: false here turns a
            // finished download into a failure notification.
            if (ResourceLoader.this.cacheStore.markDownloaded(url, true)) {
                ResourceLoader.this.notifySuccess(url);
            } else {
                ResourceLoader.this.notifyFailure(url);
            }
        }

        @Override
        public void onDownloadFailed(String url, final int errCode) {
            ResourceLoader.this.pendingUrls.remove(url);
            // The store's return value is ignored here, so a failed download is always reported as
            // a failure.
            ResourceLoader.this.cacheStore.markDownloaded(url, false);
            ResourceLoader.this.notifyFailure(url);
        }
    };

    public ResourceLoader(final CacheStore cacheStore, final BaseDownloader baseDownloader) {
        this.cacheStore = cacheStore;
        this.downloader = baseDownloader;
        this.pendingUrls = new ArrayList();
        this.listeners = new CopyOnWriteArraySet();
        // Field initializers run before the constructor body, so downloadCallback is already set
        // when it is registered.
        this.downloader.setListener(this.downloadCallback);
    }

    public synchronized void addListener(final Listener listener) {
        this.listeners.add(listener);
    }

    public String resolvePath(final String url, final boolean useMsaDiskLruCache) {
        // Null or empty URLs yield null without touching the store.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final String cachedPath = this.cacheStore.findCachedPath(url);
        if (cachedPath != null) {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 138), ByteStringDecoder.decode(new byte[]{}, 84));
            return cachedPath;
        }
        if (useMsaDiskLruCache) {
            // Not cached yet: fall back to the proxy cache service
            try {
                // A nonzero result is only logged, and any Throwable from this step is caught and
                // logged, so the proxy step never propagates an exception.
                final int b2 = new MsaDiskLruCacheProxyService(SdkContext.getApplication()).b(this.cacheStore.toProxyUrl(url));
                if (b2 == 0) {
                    Logger2.info(ByteStringDecoder.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 19));
                    // The returned path is not used here; the call precedes marking the URL
                    // downloaded.
                    this.cacheStore.getTargetPath(url);
                    this.cacheStore.markDownloaded(url, true);
                } else {
                    Logger2.info(ByteStringDecoder.decode(new byte[]{}, 99), StringDecoder2.decode(new byte[]{}, 64) + b2);
                }
            } catch (Throwable exx) {
                Logger2.info(ByteStringDecoder.decode(new byte[]{}, 183), ByteStringDecoder.decode(new byte[]{}, 106) + exx.getMessage());
            }
        }
        // The second lookup sees whatever the proxy step changed; with the flag false and no
        // cached entry, this returns null again.
        return this.cacheStore.findCachedPath(url);
    }

    public final void downloadInBackground(final String s) {
        // Returns at once; the proxy call runs on the shared executor and its outcome is only
        // logged.
        MainHandler.CACHED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int a = new MsaDiskLruCacheProxyService(SdkContext.getApplication()).a(ResourceLoader.this.cacheStore.toProxyUrl(s));
                    if (a == 0) {
                        Logger2.info(StringDecoder2.decode(new byte[]{}, 55), StringDecoder2.decode(new byte[]{}, 43));
                        return;
                    }
                    Logger2.info(ByteStringDecoder.decode(new byte[]{}, 246), StringDecoder2.decode(new byte[]{}, 224) + a);
                } catch (Throwable th) {
                    Logger2.info(ByteStringDecoder.decode(new byte[]{}, 235), ByteStringDecoder.decode(new byte[]{}, 205) + th.getMessage());
                }
            }
        });
    }

    public void requestDownload(String url, boolean inCache) {
        // Passes false for onlyOnWifi.
        startRequest(url, inCache, false);
    }

    public synchronized void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    public final synchronized void notifyFailure(String str) {
        String message = StringDecoder2.decode(new byte[]{}, 210) + str;
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 15), message);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            Listener listener = (Listener) it.next();
            // CopyOnWriteArraySet permits null elements, so a null listener added through
            // addListener is skipped here.
            if (listener != null) {
                listener.onFailure(str);
            }
        }
    }

    public final synchronized void notifySuccess(String str) {
        Logger2.logFormatted(StringDecoder2.decode(new byte[]{}, 37), new Object[0]);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            Listener listener = (Listener) it.next();
            if (listener != null) {
                listener.onSuccess(str);
            }
        }
    }

    public void startRequest(String url, boolean inCache, boolean onlyOnWifi) {
        // Example: requesting the same URL twice before its callback arrives makes the second call
        // return here, so listeners get one outcome for both.
        if (TextUtils.isEmpty(url) || this.pendingUrls.contains(url)) {
            return;
        }
        // Added before the download starts so a callback fired during download() still finds and
        // removes the entry.
        this.pendingUrls.add(url);
        Logger2.logFormatted(StringDecoder2.decode(new byte[]{}, 72), new Object[0]);
        this.downloader.download(url, this.cacheStore.getTargetPath(url), inCache, onlyOnWifi);
    }
}
