package ad.popup.core;

import android.content.Context;

/**
 * Checks an ad's launch against its validation info before the caller opens the deep link or
 * app: true = handled here, false = the caller launches. The validation service belongs to the
 * ad SDK and is not in the project, so no launch is handled here.
 */
public class LaunchChecker {

    public final Context context;

    public LaunchChecker(Context context) {
        this.context = context;
    }

    public boolean isValid(String validationInfo, String packageName, String deeplink) {
        return false;
    }
}
