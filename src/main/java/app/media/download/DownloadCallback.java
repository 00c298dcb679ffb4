package app.media.download;

public interface DownloadCallback {
    void onDownloadComplete(String str, boolean z);

    void onDownloadFailed(String str, int i);
}
