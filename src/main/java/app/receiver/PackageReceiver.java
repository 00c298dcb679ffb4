/*
 * Holds one BroadcastReceiver that, for a single action, reads the package name from the intent's
 * data URI and removes that package's entry from DownloadListenerManager's pendingByPackage map.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.strings.ByteStringDecoder;

public class PackageReceiver {

    public BroadcastReceiver packageListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent, missing data or an empty package name ends processing with no change
            // to the map.
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.equals(ByteStringDecoder.decode(new byte[]{}, 24), action)) {
                Uri data = intent.getData();
                if (data == null) return;
                String packageName = data.getSchemeSpecificPart();
                if (!TextUtils.isEmpty(packageName))
                    DownloadListenerManager.getInstance().pendingByPackage.remove(packageName);
            }
        }
    };

    public static PackageReceiver instance;

}
