package app.ads.install;

public interface InstallCallback {

    void onInstallStart();

    void onResult(EventSink event, int result);

    void onCancel(EventSink event);

    void onError(EventSink event, int error);

    void onPending();

    void onWaiting(EventSink event);

    void onInstallSuccess();

    void onProgress(int progress);

    void onFailure(EventSink event, String filePath);
}
