package app.ads.install;

public interface InstallCallback {

    void onInstallStart();

    void onResult(InstallTask event, int result);

    void onCancel(InstallTask event);

    void onError(InstallTask event, int error);

    void onPending();

    void onWaiting(InstallTask event);

    void onInstallSuccess();

    void onProgress(int progress);

    void onFailure(InstallTask event, String filePath);
}
