package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.ad.sdk.ad.DelayedLoadTask;

import app.config.AdConfig;
import app.config.AppInfo;
import app.executor.ExecutorManager;
import app.listener.ResultListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Item/order records kept on the device: named lists of orders waiting for a re-query, and the item
 * (placement) confirmed for an order until the game takes it.
 */
public class ItemSyncManager {
    private static final ItemSyncManager INSTANCE = new ItemSyncManager();
    private static final String LIST_PREFIX = "list:";
    private static final String ITEM_PREFIX = "item:";

    private SharedPreferences prefs;
    private ResultCallback callback;
    private int retryCount = 0;
    private boolean retryArmed = false;

    public interface ResultCallback {
        void onResult(AdConfig config, AppInfo appInfo);
    }

    public static ItemSyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("item_sync", Context.MODE_PRIVATE);
        }
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            init(app.analytics3.SdkManager.getSdk().getApplication());
        }
        return prefs;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    private Set<String> entries(String list) {
        return new HashSet<>(prefs().getStringSet(LIST_PREFIX + list, new HashSet<String>()));
    }

    public synchronized void appendEntry(String list, String entry) {
        Set<String> set = entries(list);
        set.add(entry);
        prefs().edit().putStringSet(LIST_PREFIX + list, set).commit();
    }

    public boolean isEntryStored(String list, String entry) {
        return entries(list).contains(entry);
    }

    public synchronized void removeEntry(String list, String entry) {
        Set<String> set = entries(list);
        set.remove(entry);
        prefs().edit().putStringSet(LIST_PREFIX + list, set).commit();
    }

    public boolean hasRecord(String list, String id) {
        return isEntryStored(list, id);
    }

    public void markRecord(String list, String id) {
        appendEntry(list, id);
    }

    /** Keeps the item (placement) confirmed for an order. */
    public void saveFallback(String placement, String orderId) {
        prefs().edit().putString(ITEM_PREFIX + orderId, placement == null ? "" : placement).commit();
    }

    /** The item confirmed for the order, or null. */
    public AdConfig fetchItemStatus(String orderId) {
        String placement = prefs().getString(ITEM_PREFIX + orderId, null);
        if (placement == null) {
            return null;
        }
        return new AdConfig.Builder().withAppKey(orderId).withPlacement(placement).withEnabled(true).build();
    }

    /** The items confirmed and not yet taken by the game. */
    public List<AppInfo> fetchItemList() {
        List<AppInfo> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith(ITEM_PREFIX)) {
                AppInfo info = new AppInfo();
                info.setPackageName(entry.getKey().substring(ITEM_PREFIX.length()));
                info.setChannel(String.valueOf(entry.getValue()));
                list.add(info);
            }
        }
        return list;
    }

    /** The order kept for this id, or null. */
    public SessionConfig lookupLegacy(String orderId) {
        AdConfig item = fetchItemStatus(orderId);
        if (item == null) {
            return null;
        }
        SessionConfig order = new SessionConfig();
        order.setOrderId(orderId);
        order.setProductId(item.getPlacement());
        return order;
    }

    /** Answers the order's item to the listener and the callback, off the caller's thread. */
    public void queryWithCallback(final String orderId, final ResultListener listener) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdConfig config = fetchItemStatus(orderId);
                if (listener != null) {
                    listener.onResult(config, null);
                }
                ResultCallback cb = callback;
                if (cb != null && config != null) {
                    cb.onResult(config, null);
                }
            }
        });
    }

    public boolean isNetworkReady() {
        ConnectivityManager cm = (ConnectivityManager) app.analytics3.SdkManager.getSdk().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void incrementRetry() {
        retryCount++;
    }

    /** The game left the foreground: a pay started before it is re-queried when the game comes back. */
    public void onReset() {
        retryArmed = retryCount > 0;
        retryCount = 0;
    }

    /** Re-queries every order waiting in a list when a pay was started before the last pause. */
    public void retryPending() {
        if (!retryArmed) {
            return;
        }
        retryArmed = false;
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith(LIST_PREFIX)) {
                for (Object orderId : (Set<?>) entry.getValue()) {
                    new DelayedLoadTask(null, (String) orderId).run();
                }
            }
        }
    }
}
