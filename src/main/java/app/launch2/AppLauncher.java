/*
 * Starts another installed app through the launch intent the package manager reports for a package
 * name, returning true only after startActivity is called; a missing intent or any exception gives
 * false.
 */
package app.launch2;

import android.content.Context;
import android.content.Intent;

import app.launch.AppLog;
import app.strings.StringDecoder2;

public final class AppLauncher {

    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage yields null when the package has no launcher activity or
            // is not installed.
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            AppLog.errorWithStack(StringDecoder2.decode(new byte[]{}, 31), StringDecoder2.decode(new byte[]{}, 235), e);
        }

        return false;

    }

}
