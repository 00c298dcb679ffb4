package app.media.download;

public interface CacheStore {
    String findCachedPath(String str);

    String getTargetPath(String str);

    boolean markDownloaded(String str, boolean z);

    String toProxyUrl(String str);
}
