/*
 * Reports a per-URL download outcome: completion with a cache flag, or an error code.
 */
package app.media.download;

public interface DownloadCallback {
    void onDownloadComplete(String url, boolean inCache);

    void onDownloadFailed(String url, int errCode);
}
