/*
 * Runs upload work on one background HandlerThread owned by a lazily created singleton.
 * scheduleUpload posts message 0 after a delay read from OneTrackConfig, unless one is already
 * pending; when message 0 fires, UploadWorker.uploadPending runs on that thread. Message 10
 * instead checks connectivity and, if connected, posts message 0 one second later. A broadcast
 * receiver for one decoded action is registered at construction.
 */
package com.xiaomi.onetrack.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.cache.OneTrackConfig;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class UploadScheduler {
    private static final String TAG = null;
    static final int MSG_NETWORK_CHECK = 10;
    private static volatile UploadScheduler instance;
    private MessageHandler handler = null;
    private BroadcastReceiver receiver = new ConnectivityReceiver(this);

    private UploadScheduler() {
        // The thread must be started before getLooper, which only returns a looper for a live
        // thread.
        HandlerThread handlerThread = new HandlerThread(ByteStringDecoder.decode(new byte[]{}, 83));
        handlerThread.start();
        this.handler = new MessageHandler(handlerThread.getLooper());
        // With a null context no receiver is registered, but scheduling through the handler still
        // works.
        registerReceiver(AppContext.getContext());
    }

    public static MessageHandler getHandler(UploadScheduler scheduler) {
        return scheduler.handler;
    }

    public void scheduleUpload() {
        handler.schedule(0);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }

    private void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder2.decode(new byte[]{}, 23));
            // From API 26 the overload taking flags is used and the receiver is registered as
            // exported; older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this.receiver, intentFilter);
            }
        } catch (Exception e) {
            Logger2.log(ByteStringDecoder.decode(new byte[]{}, 22), ByteStringDecoder.decode(new byte[]{}, 97) + e);
        }
    }

    public static final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * If a message with this code is already queued, the call only logs, so repeated calls
         * don't push the upload later. Otherwise the delay is looked up by code: with a configured
         * 5000 for code 0, schedule(0) posts message 0 to run in 5 seconds.
         */
        public void schedule(int what) {
            if (!hasMessages(what)) {
                long delay = OneTrackConfig.getConfigValue(what);
                Logger2.log(StringDecoder2.decode(new byte[]{}, 163),
                        StringDecoder2.decode(new byte[]{}, 141) + what + ByteStringDecoder.decode(new byte[]{}, 204) + delay);
                sendDelayed(what, delay);
            } else {
                Logger2.log(ByteStringDecoder.decode(new byte[]{}, 97), ByteStringDecoder.decode(new byte[]{}, 34) + what);
            }
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Logger2.log(StringDecoder2.decode(new byte[]{}, 138), ByteStringDecoder.decode(new byte[]{}, 162) + message.what);
            // Network check: when offline nothing is reposted, so a later schedule call is needed
            // to try again.
            if (message.what == UploadScheduler.MSG_NETWORK_CHECK) {
                boolean networkIsAvailable = NetworkUtils.isNetworkConnected();
                Logger2.log(ByteStringDecoder.decode(new byte[]{}, 234), StringDecoder2.decode(new byte[]{}, 212) + networkIsAvailable);
                if (networkIsAvailable) {
                    sendDelayed(0, 1000);
                    return;
                }
                return;
            }
            // Every code other than 10 triggers an upload. It runs synchronously on this handler
            // thread, so two uploads posted here never overlap.
            UploadWorker.uploadPending();
        }

        public void cancelAll() {
            // A null token removes every pending message and callback on this handler.
            removeCallbacksAndMessages(null);
        }

        private void sendDelayed(int event, long delay) {
            // Dropping a queued message with the same code first means the new delay replaces an
            // earlier one instead of adding a second run.
            removeMessages(event);
            Logger2.log(ByteStringDecoder.decode(new byte[]{}, 249), StringDecoder2.decode(new byte[]{}, 165) + event
                    + StringDecoder2.decode(new byte[]{}, 229) + delay);
            sendEmptyMessageDelayed(event, delay);
        }
    }
}
