package game.support.common.state;

import android.app.Activity;
import android.os.Process;

/** The channel's state: whether its sign-in and banner are on, and leaving the app. */
public class ChannelState {
    public static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
