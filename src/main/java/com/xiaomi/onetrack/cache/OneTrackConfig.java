/*
 * Static upload gates and settings. isReadyToUpload needs the first two remote hosts to be
 * non-empty and the log tag not to be filtered, checkEnabled defers to network availability, and
 * getConfigValue reads an interval from a fetched list. The cacheEmpty flag is read and written
 * under the class lock.
 */
package com.xiaomi.onetrack.cache;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.RemoteConfigManager;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.LogFilter;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class OneTrackConfig {

    private static String logTag = StringDecoder.decode(new byte[]{}, 79);
    private static volatile boolean cacheEmpty = false;
    private static volatile boolean enabled = true;

    /**
     * 检查是否可上传
     *
     * @return true为可上传状态
     */
    public static boolean isReadyToUpload(){
        boolean ready = false;
        try {
            String[] hosts = RemoteConfigManager.getInstance().getHosts();
            // Only indexes 0 and 1 are read, so a shorter array throws and is caught below,
            // leaving ready false.
            boolean hasHosts = !TextUtils.isEmpty(hosts[0]) && !TextUtils.isEmpty(hosts[1]);
            boolean networkBlocked = LogFilter.isFiltered(logTag);
            ready = hasHosts && !networkBlocked;
        } catch (Exception e){
            Logger2.logException(logTag, StringDecoder2.decode(new byte[]{}, 224), e);
        }
        return ready;
    }

    public synchronized static boolean isCacheEmpty() {
        return cacheEmpty;
    }

    public static boolean checkEnabled() {
        return NetworkUtils.isAvailable();
    }

    public static int getConfigValue(int type) {
        // In debug mode the interval is zero whatever the type.
        if (Logger2.debugMode) {
            Logger2.log(logTag, StringDecoder.decode(new byte[]{}, 209));
            return 0;
        }

        int interval = 60 * 1000;
        try {
            // The index is type + 1, so type 0 reads the second entry; any failure, such as a
            // short list, keeps the 60000 ms default.
            interval = ConfigFetcher.getIntervals().get(type + 1);
        } catch (Exception ignored) {
        }
        Logger2.log(logTag, StringDecoder2.decode(new byte[]{}, 176) + interval);
        return interval;
    }

    public static void setCacheEmpty(boolean empty) {
        updateCacheEmpty(empty);
    }

    public synchronized static void updateCacheEmpty(boolean cacheEmpty) {
        OneTrackConfig.cacheEmpty = cacheEmpty;
    }
}
