/*
 * Builds an Android Intent from a URI string, a package name or both, and starts it as an
 * activity. launch parses the URL and then pins or substitutes the package, but only when that
 * package is installed. startIntent first tries a copy whose package IntentResolver fills in when
 * none is set, then falls back to the unchanged intent. startSafely turns any launch exception
 * into false.
 */
package app.launch3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.deviceinfo.DeviceInfo;
import app.sdk.support.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.net.URISyntaxException;

/**
 * Intent 启动器实现
 */
public class IntentLauncher implements Launcher {

    @Override
    public boolean launch(Context context, String url, String pkg) {
        Intent intent = null;
        // An unparseable URL is logged and treated as absent, so an installed pkg can still open
        // its own launcher activity.
        if (!TextUtils.isEmpty(url)) {
            try {
                intent = Intent.parseUri(url, 0);
            } catch (URISyntaxException e) {
                Logger2.errorTrace(ByteStringDecoder.decode(new byte[]{}, 160), StringDecoder2.decode(new byte[]{}, 107), e);
                intent = null;
            }
        }

        // An uninstalled or empty pkg is ignored: a URL intent stays unpinned, and with no URL
        // launch returns false.
        if (!TextUtils.isEmpty(pkg) && DeviceInfo.isPackageInstalled(context, pkg)) {
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            } else {
                intent.setPackage(pkg);
            }
        }
        if (intent != null) {
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity, such as the Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return startIntent(context, intent);
        }
        return false;
    }

    public boolean startIntent(Context context, Intent originIntent) {
        if ((context == null) || (originIntent == null)) {
            Logger2.error(ByteStringDecoder.decode(new byte[]{}, 235), ByteStringDecoder.decode(new byte[]{}, 6));
            return false;
        }

        boolean result = false;

        String targetPkg = originIntent.getPackage();
        if (TextUtils.isEmpty(targetPkg)) {
            final Intent intent = new Intent(originIntent);
            IntentResolver.resolveAndSetPackage(intent, context);
            result = startSafely(intent, context);
        }
        // Reached when the resolved copy failed, or was never tried because the intent already
        // named a package.
        if (!result) {
            result = startSafely(originIntent, context);
        }
        return result;
    }

    public final boolean startSafely(Intent intent, Context context) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
