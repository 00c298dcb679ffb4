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
    public List<String> pendingUrls;
    public CopyOnWriteArraySet<Listener> listeners;
    public DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onDownloadComplete(String str, boolean z) {
            if (z) {
                ResourceLoader.this.downloadInBackground(str);
            }
            ResourceLoader.this.pendingUrls.remove(str);
            final boolean markDownloaded = ResourceLoader.this.cacheStore.markDownloaded(str, true);
            if (markDownloaded) {
                ResourceLoader.this.notifySuccess(str);
            } else {
                ResourceLoader.this.notifyFailure(str);
            }
        }

        @Override
        public void onDownloadFailed(String str, final int i) {
            ResourceLoader.this.pendingUrls.remove(str);
            ResourceLoader.this.cacheStore.markDownloaded(str, false);
            ResourceLoader.this.notifyFailure(str);
        }
    };

    public ResourceLoader(final CacheStore cacheStore, final BaseDownloader baseDownloader) {
        this.cacheStore = cacheStore;
        this.downloader = baseDownloader;
        this.pendingUrls = new ArrayList();
        this.listeners = new CopyOnWriteArraySet();
        this.downloader.setListener(this.downloadCallback);
    }

    public synchronized void addListener(final Listener listener) {
        this.listeners.add(listener);
    }

    public String resolvePath(final String s, final boolean b) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        final String cachedPath = this.cacheStore.findCachedPath(s);
        if (cachedPath != null) {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 138), ByteStringDecoder.decode(new byte[]{}, 84));
            return cachedPath;
        }
        if (b) {
            // Not cached yet: fall back to the proxy cache service
            try {
                final int b2 = new MsaDiskLruCacheProxyService(SdkContext.getApplication()).b(this.cacheStore.toProxyUrl(s));
                if (b2 == 0) {
                    Logger2.info(ByteStringDecoder.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 19));
                    this.cacheStore.getTargetPath(s);
                    this.cacheStore.markDownloaded(s, true);
                } else {
                    Logger2.info(ByteStringDecoder.decode(new byte[]{}, 99), StringDecoder2.decode(new byte[]{}, 64) + b2);
                }
            } catch (Throwable exx) {
                Logger2.info(ByteStringDecoder.decode(new byte[]{}, 183), ByteStringDecoder.decode(new byte[]{}, 106) + exx.getMessage());
            }
        }
        return this.cacheStore.findCachedPath(s);
    }

    public final void downloadInBackground(final String s) {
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

    public void requestDownload(String str, boolean z) {
        startRequest(str, z, false);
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
            if (listener != null) {
                listener.onFailure(str);
            }
        }
    }

    public final synchronized void notifySuccess(String str) {
        Object[] args = {};
        Logger2.logFormatted(StringDecoder2.decode(new byte[]{}, 37), args);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            Listener listener = (Listener) it.next();
            if (listener != null) {
                listener.onSuccess(str);
            }
        }
    }

    public void startRequest(String str, boolean z, boolean z2) {
        if (TextUtils.isEmpty(str) || this.pendingUrls.contains(str)) {
            return;
        }
        this.pendingUrls.add(str);
        Object[] args = {};
        Logger2.logFormatted(StringDecoder2.decode(new byte[]{}, 72), args);
        this.downloader.download(str, this.cacheStore.getTargetPath(str), z, z2);
    }
}
