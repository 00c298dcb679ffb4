/*
 * Holds two static boolean switches, both false until something assigns them.
 */
package identifier.aidl;

public class FeatureFlags {

    public static boolean loggingEnabled;

    public static boolean testMode;
}
