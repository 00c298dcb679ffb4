/*
 * Listens for broadcasts whose action and token extra match this instance, then turns the intent's
 * status, progress and content-status extras into calls on one InstallCallback. onReceive filters
 * the intent, then hands the reading of extras and the dispatch to BackgroundExecutor, so callback
 * methods run on that executor rather than on the receiver's thread. Each status code goes through
 * a static dispatch helper to a notify method, which logs and then forwards to the callback if one
 * is set. A callback must be set before events arrive for them to be delivered, and release drops
 * it so later events are logged but not forwarded.
 */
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
    /**
     * Target of every notify method; it is null until setCallback gets a non-null value and again
     * after release, and while it is null events are dropped.
     */
    public InstallCallback callback;
    /**
     * Compared with the intent's token extra; only broadcasts carrying an equal value are handled,
     * and two nulls count as equal.
     */
    public String          token;

    public InstallReceiver(String token) {
        this.token = token;
    }

    // Nested dispatch helpers (from inner runnables)
    public static void dispatchDownloadCancelled(InstallReceiver r) { r.notifyDownloadCancelled(); }
    /**
     * Each helper only forwards to the matching notify method on r, so r must be non-null.
     */
    public static void dispatchStart(InstallReceiver r) { r.notifyStart(); }
    public static void dispatchProgress(InstallReceiver r, int a) { r.notifyProgress(a); }
    public static void dispatchDownloadFinished(InstallReceiver r) { r.notifyDownloadFinished(); }
    public static void dispatchDownloadFailed(InstallReceiver r, int a) { r.notifyDownloadFailed(a); }
    public static void dispatchPaused(InstallReceiver r) { r.notifyPaused(); }
    public static void dispatchInstallFailed(InstallReceiver r, int a) { r.notifyInstallFailed(a); }
    public static void dispatchDownloadStarted(InstallReceiver r) { r.notifyDownloadStarted(); }
    public static void dispatchSuccess(InstallReceiver r) { r.notifySuccess(); }

    public void setCallback(InstallCallback callback) {
        // A null argument is ignored rather than clearing the field; use release to detach the
        // listener.
        if (callback == null) {
            return;
        }
        this.callback = callback;
    }

    public final void notifyDownloadCancelled() {
        Logger2.debug(StringDecoder.i1i111iI(new byte[]{}, 85), StringDecoder2.i1i111iI(new byte[]{}, 27));
        // The field is read once into a local so that a release on another thread between the
        // check and the call cannot make this call dereference null; every notify method below
        // follows the same pattern.
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onDownloadCancelled();
        }
    }

    public final void notifyDownloadFinished() {
        Logger2.debug(StringDecoder.i1i111iI(new byte[]{}, 197), StringDecoder.i1i111iI(new byte[]{}, 9));
        InstallCallback callback = this.callback;
        if (callback != null) {
            // The broadcast handling supplies no task or path, so both arguments are null and
            // listeners must tolerate that.
            callback.onDownloadFinished(null, null);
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

    public final void notifyInstallFailed(int errorCode) {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 136), StringDecoder2.i1i111iI(new byte[]{}, 183));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onInstallFailed(errorCode);
        }
    }

    public final void notifyProgress(int progress) {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 252), StringDecoder2.i1i111iI(new byte[]{}, 58));
        InstallCallback callback = this.callback;
        if (callback != null) {
            // progress is forwarded unchecked; if the extra was missing it arrives as
            // Integer.MIN_VALUE.
            callback.onDownloadProgress(null, progress);
        }
    }

    public final void notifyDownloadStarted() {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 230), StringDecoder.i1i111iI(new byte[]{}, 235));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onDownloadStarted(null);
        }
    }

    public final void notifyDownloadFailed(int e) {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 95), StringDecoder.i1i111iI(new byte[]{}, 169));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onDownloadFailed(null, e);
        }
    }

    public final void notifyPaused() {
        Logger2.debug(StringDecoder2.i1i111iI(new byte[]{}, 123), StringDecoder2.i1i111iI(new byte[]{}, 34));
        InstallCallback callback = this.callback;
        if (callback != null) {
            callback.onDownloadPaused(null);
        }
    }

    public void release() {
        // Only the listener is dropped; this does not unregister the receiver from any Context.
        this.callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored before any extras are read.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        if (!StringDecoder2.i1i111iI(new byte[]{}, 113).equals(action)) {
            return;
        }

        // 匹配token
        String callbackToken = intent.getStringExtra(StringDecoder2.i1i111iI(new byte[]{}, 241));
        // TextUtils.equals is null-safe, so a receiver created with a null token accepts intents
        // that lack the token extra.
        if (!TextUtils.equals(this.token, callbackToken)) {
            return;
        }

        // Extras are read and callbacks invoked on the executor, so onReceive returns quickly, and
        // the captured intent is used after onReceive has returned.
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Integer.MIN_VALUE marks a missing extra; a missing status matches no case below,
                // so nothing is dispatched.
                final int status = intent.getIntExtra(StringDecoder.i1i111iI(new byte[]{}, 54), Integer.MIN_VALUE);
                final int progress = intent.getIntExtra(StringDecoder2.i1i111iI(new byte[]{}, 230), Integer.MIN_VALUE);
                final int contentStatus = intent.getIntExtra(StringDecoder.i1i111iI(new byte[]{}, 189), Integer.MIN_VALUE);
                Logger2.debugFormat(StringDecoder.i1i111iI(new byte[]{}, 55), new Object[0]);
                switch (status) {
                    case 1:
                        dispatchDownloadStarted(InstallReceiver.this);
                        break;

                    case 2:
                        dispatchDownloadFinished(InstallReceiver.this);
                        break;

                    case 3:
                        dispatchStart(InstallReceiver.this);
                        break;

                    // Status 4 reports success and then onInstallStart, in that order.
                    case 4:
                        dispatchSuccess(InstallReceiver.this);
                        dispatchStart(InstallReceiver.this);
                        break;

                    case 5:
                        // Under status 5, contentStatus picks the event: -2 reports progress, -3
                        // reports a pause, and any other value, including a missing extra,
                        // dispatches nothing. For example, status 5 with contentStatus -2 and
                        // progress 40 calls onDownloadProgress(null, 40).
                        switch (contentStatus) {
                            case -2:
                                dispatchProgress(InstallReceiver.this, progress);
                                break;

                            case -3:
                                dispatchPaused(InstallReceiver.this);
                                break;
                        }
                        break;

                    case -2:
                        // contentStatus is reused as the error code, so status -2 with
                        // contentStatus 7 calls onDownloadFailed(null, 7), and a missing extra
                        // passes Integer.MIN_VALUE.
                        dispatchDownloadFailed(InstallReceiver.this, contentStatus);
                        break;

                    case -3:
                        dispatchInstallFailed(InstallReceiver.this, contentStatus);
                        break;

                    case -8:
                        // Status -8 cancels; status values not listed, such as 0 or -1, are
                        // silently ignored.
                        dispatchDownloadCancelled(InstallReceiver.this);
                        break;
                }
            }
        });
    }

}
