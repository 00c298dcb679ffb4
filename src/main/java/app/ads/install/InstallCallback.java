/*
 * Declares the events an install flow reports to a listener: install start, success and failure,
 * and download start, progress, pause, cancel, failure and finish.
 */
package app.ads.install;

public interface InstallCallback {

    void onInstallStart();

    void onDownloadFailed(InstallTask event, int errorCode);

    void onDownloadStarted(InstallTask event);

    void onDownloadProgress(InstallTask event, int progress);

    void onDownloadCancelled();

    void onDownloadPaused(InstallTask event);

    void onInstallSuccess();

    void onInstallFailed(int errorCode);

    void onDownloadFinished(InstallTask event, String filePath);
}
