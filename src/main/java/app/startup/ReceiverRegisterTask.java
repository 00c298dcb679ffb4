/*
 * Startup task, run in the background, that registers a PackageInstallReceiver for two decoded
 * actions, limited to one decoded data scheme.
 */
package app.startup;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import ad.popup.schedule.PackageInstallReceiver;

import app.strings.StringDecoder2;
import app.strings.ByteStringDecoder;

/**
 * 注册 receiver
 */
public class ReceiverRegisterTask implements InitTask {

    /**
     * Stops this instance from registering a second receiver if init runs again.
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
            filter.addAction(StringDecoder2.decode(new byte[]{}, 103));
            filter.addAction(ByteStringDecoder.decode(new byte[]{}, 199));
            // Once a data scheme is set, the filter matches only intents carrying a URI of that
            // scheme; intents with no data are not delivered.
            filter.addDataScheme(ByteStringDecoder.decode(new byte[]{}, 116));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                application.registerReceiver(new PackageInstallReceiver(), filter, Context.RECEIVER_EXPORTED);
            } else {
                application.registerReceiver(new PackageInstallReceiver(), filter);
            }
        }
    }
}
