/*
 * Always hands out a new IntentLauncher as the Launcher implementation.
 */
package app.launch3;

/**
 * 启动器工厂
 */
public class LaunchFactory {
    public static Launcher create() {
        return new IntentLauncher();
    }
}
