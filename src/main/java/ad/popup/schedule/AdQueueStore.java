/*
 * Persists a queue of AdItem in a PrefsStore as a Gson JSON list, a separate item count and a
 * timestamp. saveItems merges incoming items into the stored list, sorts by addTime ascending and
 * writes both the list and the count. removeItem deletes one entry by adId and rewrites both.
 * isQueueEmpty consults only the stored count, never the list. Each read parses storage afresh, so
 * edits to a returned list are kept only if written back through these methods.
 */
package ad.popup.schedule;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.sdk.support.Logger2;
import app.util.PrefsStore;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 队列存储
 */
public class AdQueueStore {

    /**
     * Created lazily by getStorage; every method reaches storage through that getter rather than
     * this field.
     */
    public static PrefsStore storage;

    /**
     * 存储时间戳
     */
    public static void saveTimestamp(long millis) {
        getStorage().putLong(StringDecoder.decode(new byte[]{}, 202), millis);
    }

    /**
     * 查找列表中相同广告ID的索引
     */
    public static int indexOfItem(List<AdItem> list, AdItem item) {
        // Matches on adId only and returns the first hit. Null entries in the list are skipped,
        // but item itself must be non-null.
        for (int i = 0; i < list.size(); i++) {
            AdItem it = list.get(i);
            if (it == null) {
                continue;
            }
            // 广告ID相同则返回索引
            if (it.getAdId() == item.getAdId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 存储多条广告信息, 去重, 并将数据从小到大进行排序
     */
    public static void saveItems(List<AdItem> items, boolean clear) {
        // 判断送入数据是否为空
        if (items == null || items.isEmpty()) {
            // Null or empty input writes nothing, so neither the stored list nor the count
            // changes.
            return;
        }
        // 取出上次的广告队列
        List<AdItem> preItems = loadItems();
        // 上次队列不为空
        if (preItems != null) {
            // 是否为覆盖存储
            if (clear) {
                // 对比上次队列
                List<AdItem> removeItems = new ArrayList<>();
                for (AdItem item : items) {
                    int preIndex = indexOfItem(preItems, item);
                    if (preIndex == -1) {
                        continue;
                    }
                    // 移除重复项
                    removeItems.add(preItems.get(preIndex));
                }
                // 移除读取出来的旧数据列表重复项
                preItems.removeAll(removeItems);
            }
            // 存入新队列
            preItems.addAll(items);
            items = preItems;
        }
        // Collections.sort is stable, so items with equal addTime keep their merged order, with
        // older stored items ahead of the new ones.
        Collections.sort(items, new Comparator<AdItem>() {
            @Override
            public int compare(AdItem item1, AdItem item2) {
                if (item1.getAddTime() == item2.getAddTime()) {
                    return 0;
                } else if (item1.getAddTime() < item2.getAddTime()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        getStorage().putString(StringDecoder2.decode(new byte[]{}, 74), GsonHolder.b().toJson(items));
        // The count is written beside the list; isQueueEmpty and removeItem depend on this value.
        getStorage().putInt(StringDecoder2.decode(new byte[]{}, 107), items.size());
    }

    /**
     * 判断队列为空
     */
    public static boolean isQueueEmpty() {
        return getStoredCount() == 0;
    }

    /**
     * 获取第一位数据
     */
    public static AdItem getFirstItem() {
        // Reads the queue without removing anything. After saveItems sorts it, the first non-null
        // entry has the smallest addTime.
        List<AdItem> items = loadItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            AdItem item = items.get(i);
            if (item == null) {
                continue;
            }
            // 匹配到广告数据
            index = i;
            break;
        }
        if (index == -1) {
            return null;
        }
        return items.get(index);
    }

    /**
     * 获取所有的广告列表
     */
    public static List<AdItem> loadItems() {
        // Null covers three cases: no stored JSON, an empty string, or a parse failure (which is
        // logged). Callers treat all of them as an empty queue.
        String json = getStorage().getString(StringDecoder.decode(new byte[]{}, 100), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<AdItem> items = null;
        try {
            // 读取对应的json内容为广告列表队列数据
            items = GsonHolder.b().fromJson(json, new TypeToken<List<AdItem>>() {
            }.getType());
        } catch (Exception e) {
            String msg = e.getMessage();
            Logger2.error(StringDecoder.decode(new byte[]{}, 117), msg);
        }
        return items;
    }

    /**
     * 获取存储的总数
     */
    public static int getStoredCount() {
        // Falls back to 0 when no count has been written, which isQueueEmpty reads as empty.
        return getStorage().getInt(StringDecoder2.decode(new byte[]{}, 123), 0);
    }

    /**
     * 获取本地可以存储的文件对象
     */
    public static PrefsStore getStorage() {
        if (storage == null) {
            storage = new PrefsStore(StringDecoder.decode(new byte[]{}, 119));
        }
        return storage;
    }

    /**
     * 清空存储
     */
    public static void clearStorage() {
        // Wipes the whole store, the saved timestamp included.
        getStorage().clear();
    }

    /**
     * 将一个广告从中删除
     */
    public static void removeItem(AdItem item) {
        // 判断本次存储是否是空数据, 若是则退出
        if (isQueueEmpty()) {
            // Exits on a zero count even if a list is stored.
            return;
        }
        // 从本地读取出数据
        List<AdItem> items = loadItems();
        if (items == null || items.isEmpty()) {
            // The stored list is missing or unreadable, so a zero count is written.
            getStorage().putInt(StringDecoder.decode(new byte[]{}, 66), 0);
            return;
        }
        // 找出相同广告ID对应的列表索引
        int index = indexOfItem(items, item);
        if (index == -1) {
            // An adId absent from the queue changes nothing.
            return;
        }
        // 移除指定广告的列表数据
        items.remove(index);
        // 列表重新存储
        getStorage().putString(StringDecoder2.decode(new byte[]{}, 83), GsonHolder.b().toJson(items));
        // 列表长度重新存储
        getStorage().putInt(StringDecoder2.decode(new byte[]{}, 72), items.size());
    }

    /**
     * 获取最后时间戳
     */
    public static long getSavedTimestamp() {
        // Falls back to 0 when saveTimestamp has never been called or after clearStorage.
        return getStorage().getLong(StringDecoder2.decode(new byte[]{}, 64), 0L);
    }
}
