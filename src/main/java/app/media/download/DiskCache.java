/*
 * Wraps an LruDiskCache keyed by the MD5 hash of each URL, so a downloaded file can be written
 * into a cache entry and later found again by its URL. getTargetPath opens an editor for the URL's
 * key, parks it in the entries map and returns the file path to write to. markDownloaded must then
 * be called with the same URL to commit or abort that editor and flush the cache. findCachedPath
 * reads an already committed entry, and every method returns null or false instead of throwing
 * when the cache is missing.
 */
package app.media.download;

import app.sdk.support.Logger2;
import app.device.HashUtils;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于 LruDiskCache 的磁盘缓存实现
 */
public class DiskCache implements CacheStore {

    public LruDiskCache cache;
    public ConcurrentHashMap<String, LruDiskCache.Editor> entries = new ConcurrentHashMap<>();

    /**
     * On any failure this logs and returns null, so callers must cope with a null cache.
     */
    public static DiskCache open(String diskCacheDirectory, long diskCacheSize) {
        try {
            DiskCache lruCache = new DiskCache();
            File cacheDirectory = new File(diskCacheDirectory);
            lruCache.cache = LruDiskCache.open(cacheDirectory, 1, 1, diskCacheSize);
            return lruCache;
        } catch (Exception e) {
            Logger2.errorTrace(StringDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 8), e);
        }
        return null;
    }

    public final String hashKey(String url) {
        return HashUtils.md5(url);
    }

    @Override
    public String toProxyUrl(String url) {
        return hashKey(url) + StringDecoder.decode(new byte[]{}, 246);
    }

    @Override
    public boolean markDownloaded(String url, boolean commit) {
        // The editor is removed before it is used, so a second call for the same URL finds nothing
        // and returns true without touching the cache.
        LruDiskCache.Editor editor = entries.get(url);
        entries.remove(url);
        if (editor != null) {
            try {
                if (commit) {
                    editor.commit();
                } else {
                    editor.abort();
                }
                if (cache == null)
                    return false;
                cache.flush();
            } catch (Exception e) {
                Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 123), StringDecoder.decode(new byte[]{}, 200), e);
                return false;
            }
        }

        return true;
    }

    @Override
    public String getTargetPath(String url) {
        try {
            if (cache == null)
                return null;
            LruDiskCache.Editor editor = cache.edit(hashKey(url));
            // putIfAbsent allows one pending editor per URL, so a second caller for a URL that is
            // still being written gets null instead of a shared path.
            if (editor != null && entries.putIfAbsent(url, editor) == null) {
                return editor.getPath(0);
            }
        } catch (Exception e) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 239), StringDecoder2.decode(new byte[]{}, 110), e);
        }
        return null;
    }

    @Override
    public String findCachedPath(String url) {
        String filePath = null;
        try {
            if (cache == null)
                return null;
            LruDiskCache.Snapshot snapshot = cache.get(hashKey(url));
            if (snapshot != null) {
                // The path is read from value 0 of the snapshot, and the snapshot is closed before
                // flushing.
                filePath = snapshot.getString(0);
                snapshot.close();
                cache.flush();
            }
        } catch (Exception e) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 185), e);
        }
        return filePath;
    }
}
