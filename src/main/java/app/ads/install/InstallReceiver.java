package app.ads.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.sdk.support.Logger2;
import app.launch.BackgroundExecutor;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

/**
 * 安装广播
 */
public class InstallReceiver extends BroadcastReceiver {
    public InstallCallback callback;
    public String          token;

    public InstallReceiver(String token) {
        this.token = token;
    }

    // Nested dispatch helpers (from inner runnables)
    public static void dispatchPending(InstallReceiver r) { r.notifyPending(); }
    public static void dispatchStart(InstallReceiver r) { r.notifyStart(); }
    public static void dispatchError(InstallReceiver r, int a) { r.notifyError(a); }
    public static void dispatchFailure(InstallReceiver r) { r.notifyFailure(); }
    public static void dispatchResult(InstallReceiver r, int a) { r.notifyResult(a); }
    public static void dispatchWaiting(InstallReceiver r) { r.notifyWaiting(); }
    public static void dispatchProgress(InstallReceiver r, int a) { r.notifyProgress(a); }
    public static void dispatchCancel(InstallReceiver r) { r.notifyCancel(); }
    public static void dispatchSuccess(InstallReceiver r) { r.notifySuccess(); }

    public void setCallback(InstallCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
    }

    public final void notifyPending() {
        Logger2.debug(StringDecoder.i1i111iI(new byte[]{}, 85), StringDecoder2.i1i111iI(new byte[]{}, 27));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onPending();
        }
    }

    public final void notifyFailure() {
        Logger2.debug(StringDecoder.i1i111iI(new byte[]{}, 197), StringDecoder.i1i111iI(new byte[]{}, 9));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(null, null);
        }
    }

    public final void notifySuccess() {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 247), StringDecoder.i1i111iI(new byte[]{}, 66));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onInstallSuccess();
        }
    }

    public final void notifyStart() {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 50), StringDecoder.i1i111iI(new byte[]{}, 255));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onInstallStart();
        }
    }

    public final void notifyProgress(int progress) {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 136), StringDecoder2.i1i111iI(new byte[]{}, 183));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    public final void notifyError(int error) {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 252), StringDecoder2.i1i111iI(new byte[]{}, 58));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onError(null, error);
        }
    }

    public final void notifyCancel() {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 230), StringDecoder.i1i111iI(new byte[]{}, 235));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onCancel(null);
        }
    }

    public final void notifyResult(int e) {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 95), StringDecoder.i1i111iI(new byte[]{}, 169));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(null, e);
        }
    }

    public final void notifyWaiting() {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 123), StringDecoder2.i1i111iI(new byte[]{}, 34));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onWaiting(null);
        }
    }

    public void release() {
        this.callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        if (!StringDecoder2.i1i111iI(new byte[]{}, 113).equals(action)) {
            return;
        }

        // 匹配token
        String callbackToken = intent.getStringExtra(StringDecoder2.i1i111iI(new byte[]{}, 241));
        if (!TextUtils.equals(this.token, callbackToken)) {
            return;
        }

        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                final int status = intent.getIntExtra(StringDecoder.i1i111iI(new byte[]{}, 54), Integer.MIN_VALUE);
                final int progress = intent.getIntExtra(StringDecoder2.i1i111iI(new byte[]{}, 230), Integer.MIN_VALUE);
                final int contentStatus = intent.getIntExtra(StringDecoder.i1i111iI(new byte[]{}, 189), Integer.MIN_VALUE);
                Object[] args = {};
                Logger2.debugFormat(StringDecoder.i1i111iI(new byte[]{}, 55), args);
                switch (status) {
                    case 1:
                        dispatchCancel(InstallReceiver.this);
                        break;

                    case 2:
                        dispatchFailure(InstallReceiver.this);
                        break;

                    case 3:
                        dispatchStart(InstallReceiver.this);
                        break;

                    case 4:
                        dispatchSuccess(InstallReceiver.this);
                        dispatchStart(InstallReceiver.this);
                        break;

                    case 5:
                        switch (contentStatus) {
                            case -2:
                                dispatchError(InstallReceiver.this, progress);
                                break;

                            case -3:
                                dispatchWaiting(InstallReceiver.this);
                                break;
                        }
                        break;

                    case -2:
                        dispatchResult(InstallReceiver.this, contentStatus);
                        break;

                    case -3:
                        dispatchProgress(InstallReceiver.this, contentStatus);
                        break;

                    case -8:
                        dispatchPending(InstallReceiver.this);
                        break;
                }
            }
        });
    }

}
