package app.dialog;

public class SdkUtils {
    /** True while the network state is still the offline placeholder: a failed order is then re-queried later. */
    public static boolean isPlaceholderValue() {
        return !ItemSyncManager.getInstance().isNetworkReady();
    }
}
