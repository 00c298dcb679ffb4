package com.miui.zeus.landingpage.sdk;

/** Stand-in for the landing-page module's download listener: the callbacks the project makes. */
public interface DownloadListener {
    void onDownloadStarted(String packageName);

    void onDownloadFinished(String packageName);

    void onDownloadPaused(String packageName);

    void onCancelDownload(String packageName);

    void onDownloadFailed(String packageName, int code);

    void onDownloadProgressUpdated(String packageName, int progress);

    void onInstallStart(String packageName);

    void onInstallSuccess(String packageName);

    void onInstallFailed(String packageName, int code);
}
