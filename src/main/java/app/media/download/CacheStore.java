/*
 * Abstracts a per-URL file cache: lookup, target path, download marking, proxy URL.
 */
package app.media.download;

public interface CacheStore {
    String findCachedPath(String str);

    String getTargetPath(String str);

    boolean markDownloaded(String url, boolean commit);

    String toProxyUrl(String str);
}
