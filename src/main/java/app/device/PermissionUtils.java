/*
 * Checks, inspects and requests Android permissions for the calling app, choosing the check API by
 * SDK level. Runtime permissions start at API 23, so isRuntimePermissionSupported and
 * hasPermission both split on it.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        // From API 23 ContextCompat checks the runtime grant; below that, PackageManager checks
        // the grant for this package.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionState = ContextCompat.checkSelfPermission(context, permission);
            return permissionState == PackageManager.PERMISSION_GRANTED;
        }
        int grantState = context.getPackageManager().checkPermission(permission, context.getPackageName());
        return grantState == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(Context context, String... permissions) {
        // Stops at the first missing permission; an empty list gives true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPermissionDeclared(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            for (String str : requestedPermissions) {
                // Substring match: a short name matches any declared permission that contains it,
                // and a package that can't be found gives false.
                if (str.contains(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        if (permissions != null && permissions.length > 0) {
            try {
                // Request code 1 comes back to the activity's result callback; any exception is
                // swallowed, and null or empty input requests nothing.
                ActivityCompat.requestPermissions(activity, permissions, 1);
            } catch (Exception e) {
            }
        }
    }

    public static boolean isRuntimePermissionSupported() {
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        }
        return false;
    }
}
