/*
 * Handler that drives batch uploads by message code on the given looper. Any code other than
 * MSG_RETRY uploads that batch, and a failure queues one MSG_RETRY after currentDelay. MSG_RETRY
 * uploads batch 2 and backs off exponentially until a success resets the delay. Every message is
 * dropped while uploads are not ready, disabled, or the cache is empty. Construction also
 * registers a network receiver whose callbacks run on this handler's thread.
 */
package com.xiaomi.onetrack.cache2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.cache.OneTrackConfig;
import app.launch.BackgroundExecutor;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.concurrent.atomic.AtomicBoolean;

public class RetryHandler extends Handler {
    private static final String nullTag = null;

    private final int MSG_RETRY = 1000;
    private final int BASE_DELAY = 10 * 1_000;
    private static final int DEFAULT_RETRY_MIN = 5 * 1_000;
    private static final int DEFAULT_RETRY_MID = 15 * 1_000;
    private static final int MAX_RETRY_DELAY = 20 * 60 * 1_000;
    private final int MAX_DELAY = MAX_RETRY_DELAY;
    /**
     * Backoff delay in milliseconds, starting at 10000. handleMessage uses it for the first retry,
     * and backoffRetry doubles it or resets it.
     */
    private int currentDelay = BASE_DELAY;

    /**
     * Read by other classes only through the static getRunning accessor.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private BroadcastReceiver networkReceiver;

    public RetryHandler(Looper looper) {
        super(looper);
        networkReceiver = new NetworkChangeReceiver(this);
        registerNetworkReceiver(AppContext.getContext());
    }

    public static AtomicBoolean getRunning(RetryHandler handler) {
        return handler.running;
    }

    private void backoffRetry() {
        boolean success = UploadManager.getInstance().uploadBatch(2);
        if (!success) {
            // Clearing any queued retry first keeps a single retry pending.
            removeMessages(MSG_RETRY);
            // Doubling runs 10000, 20000, 40000 up to 640000. The next step gives 1280000, which
            // is capped to 1200000 (20 minutes) and stays there until a success.
            currentDelay = currentDelay * 2;
            if (currentDelay > MAX_DELAY) {
                currentDelay = MAX_DELAY;
            }
            Logger2.log(StringDecoder2.decode(new byte[]{}, 118), StringDecoder.decode(new byte[]{}, 8) + currentDelay);
            sendEmptyMessageDelayed(MSG_RETRY, currentDelay);
        } else {
            currentDelay = BASE_DELAY;
            Logger2.log(StringDecoder.decode(new byte[]{}, 60), StringDecoder2.decode(new byte[]{}, 165));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A gated message is consumed, not requeued; a later schedule or network event must
        // trigger the upload again.
        if (!OneTrackConfig.isReadyToUpload() ||
                !OneTrackConfig.checkEnabled() ||
                OneTrackConfig.isCacheEmpty()) {
            Logger2.log(StringDecoder2.decode(new byte[]{}, 71), StringDecoder2.decode(new byte[]{}, 175) +
                    OneTrackConfig.isReadyToUpload() +
                    StringDecoder2.decode(new byte[]{}, 185) +
                    OneTrackConfig.checkEnabled() +
                    StringDecoder2.decode(new byte[]{}, 244) +
                    OneTrackConfig.isCacheEmpty());
            return;
        }
        int what = msg.what;
        if (what == MSG_RETRY) {
            backoffRetry();
        } else {
            boolean success = UploadManager.getInstance().uploadBatch(what);
            Logger2.log(StringDecoder.decode(new byte[]{}, 243), StringDecoder2.decode(new byte[]{}, 245) +
                    success +
                    StringDecoder2.decode(new byte[]{}, 132) +
                    what);
            if (!success) {
                Logger2.log(StringDecoder2.decode(new byte[]{}, 93), StringDecoder2.decode(new byte[]{}, 63));
                // The current delay is reused without doubling here. Doubling happens only when a
                // retry itself fails.
                if (!hasMessages(MSG_RETRY)) {
                    sendEmptyMessageDelayed(MSG_RETRY, currentDelay);
                    Logger2.log(StringDecoder2.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 76) + currentDelay);
                }
            }
        }
    }

    /**
     * While a retry is pending, new requests are ignored so the backoff schedule governs. An
     * urgent request replaces any queued message for its code and fires with zero delay. A
     * non-urgent one keeps an existing pending message and otherwise uses the configured delay.
     */
    public void scheduleMessage(int what, boolean urgent) {
        if (hasMessages(MSG_RETRY)) {
            Logger2.log(StringDecoder2.decode(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 248) + what);
            return;
        }
        if (urgent) {
            removeMessages(what);
        }
        if (!hasMessages(what)) {
            long delay = urgent ? 0 : OneTrackConfig.getConfigValue(what);
            Logger2.log(StringDecoder.decode(new byte[]{}, 221), StringDecoder2.decode(new byte[]{}, 13) + what + StringDecoder2.decode(new byte[]{}, 88) + delay);
            scheduleMessageDelayed(what, delay);
        }
    }

    private void registerNetworkReceiver(Context context) {
        // With no context, registration is silently skipped, and network changes then never reach
        // this handler.
        if (context == null) return;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(new byte[]{}, 159));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Passing this handler makes the receiver's callbacks run on this handler's looper
                // thread. The flag overload is used from API 26 on.
                context.registerReceiver(networkReceiver, filter, null, this, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(networkReceiver, filter, null, this);
            }
        } catch (Exception e) {
            Logger2.log(StringDecoder2.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 65) + e);
        }
    }

    private void scheduleMessageDelayed(int what, long delay) {
        // Removing first guarantees at most one queued message for this code.
        removeMessages(what);
        Logger2.log(StringDecoder2.decode(new byte[]{}, 72), StringDecoder.decode(new byte[]{}, 156) + what + StringDecoder.decode(new byte[]{}, 143) + delay);
        sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Runs a SendTask on the background executor, off this handler's thread. NetworkCheckTask
     * calls this at the start of each run.
     */
    public void submitTask() {
        // 这里提交任务
        BackgroundExecutor.execute(new SendTask(this));
    }
}
