/*
 * Startup task, run in the background, that registers a receiver turning a debug mode on or off
 * from broadcasts. Only senders holding the DUMP permission can deliver to it. Each toggle sets
 * ConsentState and MimoSdk debug to the same value and logs the change.
 */
package app.startup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.mimo.sdk.MimoSdk;

import app.util.ConsentState;

import app.strings.StringDecoder2;
import app.strings.ByteStringDecoder;

/**
 * debug 开关用途的 receiver
 */
@SuppressLint("LongLogTag")
public class DebugToggleTask implements InitTask {

    /**
     * Stops this instance from registering a second receiver if init is called again.
     */
    public boolean registered;

    @Override
    public boolean runsOnMainThread() {
        return false;
    }

    @Override
    public void init(Application application) {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder2.decode(new byte[]{}, 248));
            filter.addAction(StringDecoder2.decode(new byte[]{}, 155));
            // The overload taking flags is used from API 26 on. RECEIVER_EXPORTED lets broadcasts
            // from other processes arrive, while DUMP still limits who can send.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                application.registerReceiver(new DebugReceiver(), filter, Manifest.permission.DUMP, null, Context.RECEIVER_EXPORTED);
            } else {
                application.registerReceiver(new DebugReceiver(), filter, Manifest.permission.DUMP, null);
            }
        }
    }

    private static final class DebugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            final String action = intent.getAction();
            // One action turns consent and debug off and the other turns both on; any other action
            // does nothing.
            if (TextUtils.equals(action, StringDecoder2.decode(new byte[]{}, 28))) {
                ConsentState.setConsent(false);
                MimoSdk.setDebugOn(false);
                Log.e(StringDecoder2.decode(new byte[]{}, 50), ByteStringDecoder.decode(new byte[]{}, 129));
            } else if (TextUtils.equals(action, StringDecoder2.decode(new byte[]{}, 197))) {
                ConsentState.setConsent(true);
                MimoSdk.setDebugOn(true);
                Log.e(StringDecoder2.decode(new byte[]{}, 238), ByteStringDecoder.decode(new byte[]{}, 101));
            }
        }
    }
}
