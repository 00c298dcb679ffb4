// Stand-in for the game-center base tool's device store: holds no stored values, so every lookup answers null.
package cn.com.wali.basetool;

public class Device {
    private static final Device INSTANCE = new Device();

    public static Device getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        return null;
    }
}
