/*
 * Singleton that, on the first register call, registers a DownloadStatusReceiver for one action
 * and the shared PackageReceiver's listener for package broadcasts, then adds DownloadListener
 * objects to that receiver's listeners. Later register calls only add listeners, and unregister
 * only removes them; neither receiver is unregistered here. Package broadcasts are delivered on
 * AppContextHolder's shared background handler, which register creates when it is missing.
 * pendingByPackage maps package names to ProgressState records and loses an entry when
 * PackageReceiver sees its action for that package.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.miui.zeus.landingpage.sdk.DownloadListener;

import app.download.receiver.DownloadStatusReceiver;
import app.launch.AppContextHolder;
import app.launch.AppLog;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadListenerManager {

    /**
     * whether the receivers have been registered
     */
    public boolean registered;

    /**
     * Null until the first register call, which is why unregister checks it before removing a
     * listener.
     */
    public DownloadStatusReceiver listenerReceiver;

    public static ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap<>();


    /**
     * Double-checked creation under the class lock, so first callers racing each other share one
     * instance.
     */
    public static DownloadListenerManager getInstance() {
        if (instance == null)
            synchronized (DownloadListenerManager.class) {
                if (instance == null)
                    instance = new DownloadListenerManager();
            }
        return instance;
    }

    public static DownloadListenerManager instance;

    public Context context;

    public HashMap<String, ProgressState> pendingByPackage = new HashMap<>();

    public DownloadListenerManager() {
        registered = false;
        // Captures the application context once; register uses it for the download receiver.
        context = AppContextHolder.getAppContext();
    }

    public void register(DownloadListener listener) {
        AppLog.debug(ByteStringDecoder.decode(new byte[]{}, 193), StringDecoder2.decode(new byte[]{}, 25));
        if (!registered) {
            AppLog.debug(StringDecoder2.decode(new byte[]{}, 39), ByteStringDecoder.decode(new byte[]{}, 172));
            IntentFilter filter = new IntentFilter();
            filter.addAction(ByteStringDecoder.decode(new byte[]{}, 249));
            listenerReceiver = new DownloadStatusReceiver();
            // From API 26 the flag-taking overload is used with RECEIVER_NOT_EXPORTED, so only
            // this app's broadcasts reach the receiver; older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(listenerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(listenerReceiver, filter);
            }
            // Set before the package receiver is wired, so if the exception below is thrown,
            // registered stays true and a later call will not retry either registration.
            registered = true;

            // Same double-checked pattern as getInstance, creating the shared PackageReceiver on
            // first use.
            if (PackageReceiver.instance == null)
                synchronized (PackageReceiver.class) {
                    if (PackageReceiver.instance == null)
                        PackageReceiver.instance = new PackageReceiver();
                }
            PackageReceiver packageReceiver = PackageReceiver.instance;
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(ByteStringDecoder.decode(new byte[]{}, 251));
            // A filter with a data scheme only matches intents whose data URI uses that scheme;
            // PackageReceiver reads the package name from that URI.
            packageFilter.addDataScheme(ByteStringDecoder.decode(new byte[]{}, 1));
            Context appContext = AppContextHolder.getAppContext();
            BroadcastReceiver packageListener = packageReceiver.packageListener;
            // Throws when AppContextHolder has no context yet, before the handler thread needs its
            // package name.
            if (AppContextHolder.appContext == null)
                throw new IllegalStateException(ByteStringDecoder.decode(new byte[]{}, 230));
            // package events are delivered on a lazily created background handler thread
            if (AppContextHolder.daemonHandler == null)
                synchronized (AppContextHolder.class) {
                    if (AppContextHolder.daemonHandler == null) {
                        HandlerThread handlerThread = new HandlerThread(ByteStringDecoder.decode(new byte[]{}, 180) + AppContextHolder.appContext.getPackageName());
                        if (!handlerThread.isAlive()) {
                            handlerThread.start();
                        }
                        // getLooper blocks until the started thread has prepared its looper, so
                        // the Handler is bound to that background thread.
                        AppContextHolder.daemonHandler = new Handler(handlerThread.getLooper());
                    }
                }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Passing the handler makes onReceive run on the background thread instead of the
                // main thread; the null permission accepts any sender that matches the filter,
                // within the not-exported flag.
                appContext.registerReceiver(packageListener, packageFilter, null, AppContextHolder.daemonHandler, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(packageListener, packageFilter, null, AppContextHolder.daemonHandler);
            }
        }
        // Listeners are added on every call, including the first, after registration has made
        // listenerReceiver non-null; a null listener is ignored.
        if (listener != null)
            listenerReceiver.listeners.add(listener);
    }

    public void unregister(DownloadListener listener) {
        AppLog.debug(ByteStringDecoder.decode(new byte[]{}, 194), ByteStringDecoder.decode(new byte[]{}, 177));
        try {
            // Before any register call there is nothing to remove from; exceptions raised by the
            // removal are logged instead of thrown.
            if (listenerReceiver != null)
                listenerReceiver.listeners.remove(listener);
        } catch (Exception e) {
            AppLog.errorWithStack(ByteStringDecoder.decode(new byte[]{}, 24), StringDecoder2.decode(new byte[]{}, 210), e);
        }
    }

}
