/*
 * Checks the relay that passes ad download status to DownloadListener callbacks. Registering one
 * listener marks the manager registered, adds the listener to its status receiver, and registers
 * that receiver and PackageReceiver's package listener with the Application. A status broadcast
 * without the relay's own action reaches no callback, and a package broadcast removes that
 * package's entry from pendingByPackage.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.miui.zeus.landingpage.sdk.DownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.strings.ByteStringDecoder;

/** The ad download status relay: DownloadListenerManager, DownloadStatusReceiver, PackageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListenerManagerTest {

    @Test
    public void statusRelayEndsAtItsHiddenActionAndPackageEventsClearThePackage() {
        Application app = RuntimeEnvironment.getApplication();
        // Resetting the singleton means register runs on a new manager, not one an earlier test
        // already registered.
        DownloadListenerManager.instance = null;
        DownloadListenerManager manager = DownloadListenerManager.getInstance();
        List<String> calls = new ArrayList<>();
        // Every callback records its name and package, so any delivery would show up in calls.
        DownloadListener listener = new DownloadListener() {
            public void onDownloadStarted(String p) { calls.add("started " + p); }
            public void onDownloadFinished(String p) { calls.add("finished " + p); }
            public void onDownloadPaused(String p) { calls.add("paused " + p); }
            public void onCancelDownload(String p) { calls.add("cancel " + p); }
            public void onDownloadFailed(String p, int code) { calls.add("failed " + p); }
            public void onDownloadProgressUpdated(String p, int progress) { calls.add("progress " + p); }
            public void onInstallStart(String p) { calls.add("install " + p); }
            public void onInstallSuccess(String p) { calls.add("installed " + p); }
            public void onInstallFailed(String p, int code) { calls.add("install failed " + p); }
        };
        manager.register(listener);
        assertTrue(manager.registered);
        assertTrue(manager.listenerReceiver.listeners.contains(listener));
        // Receivers are matched by identity against the two relay objects, so other receivers of
        // the same classes are not counted.
        assertEquals(2, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == manager.listenerReceiver
                        || w.broadcastReceiver == PackageReceiver.instance.packageListener).count());

        // a status broadcast must carry the hidden status action: an empty action is dropped, any other is not it
        manager.listenerReceiver.onReceive(app, new Intent("com.example.DOWNLOAD_STATUS").putExtra("status", 1));
        // Idling drains anything the receiver queued on the main looper, so an empty list means
        // nothing was delivered, not merely delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());

        // a package event clears the package's download state
        manager.pendingByPackage.put("com.example.game", new ProgressState(3, 100));
        PackageReceiver.instance.packageListener.onReceive(app,
                new Intent(ByteStringDecoder.decode(new byte[]{}, 24), Uri.parse("package:com.example.game")));
        assertFalse(manager.pendingByPackage.containsKey("com.example.game"));
    }
}
