/*
 * Schedules activation popups for installed apps from a persisted queue. New ads go through
 * addPopup into an in-memory map. A debounced main-thread message (what 1001, 300 ms) then makes
 * dispatchPendingPopups move them into AdQueueStore and start runQueue on the background executor.
 * runQueue takes queue items one at a time. It drops items that expired or whose package is not
 * installed, waits out the spacing since the saved timestamp, waits for an allowed focused
 * activity, then posts showPopup to the main thread. The popupVisible, processing and cancelled
 * flags are shared between that worker loop and main-thread callbacks.
 */
package ad.popup.schedule;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.popup.core.LaunchChecker;
import app.launch3.LaunchFactory;
import app.support.ActivityTracker;
import app.popup.Popup;
import app.sdk.support.Logger2;
import app.util.SdkContext;
import app.launch.BackgroundExecutor;
import app.device.MainHandler;
import app.deviceinfo.DeviceInfo;
import sdk.ads.core.impl.base.util.analytics.AnalyticsReporter;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupManager {

    /**
     * Ad info keyed by package name, filled by cacheAdInfo (empty names skipped) and taken out by
     * removeAdInfo; a later entry for the same package replaces the earlier one.
     */
    public final Map<String, BaseAdInfo> adInfoByPackage = new HashMap<>();
    /**
     * Pending items keyed by ad id, so two adds with the same id before a dispatch keep only the
     * last; drained and cleared by dispatchPendingPopups.
     */
    public final Map<Long, AdItem> popupTasks = new HashMap<>();
    /**
     * Main-looper handler used to debounce dispatch; it holds the manager only through a weak
     * reference.
     */
    public final PopupHandler handler = new PopupHandler(Looper.getMainLooper(), this);
    public LaunchChecker launchChecker = new LaunchChecker(SdkContext.getContext());
    /**
     * Set true by the worker just before posting showPopup and false only in onDismiss; while true
     * the queue loop polls every 300 ms instead of taking the next item.
     */
    public boolean popupVisible;
    /**
     * Keeps a second queue loop from starting; a runQueue call that finds it set only runs doWork
     * and onDone, leaving the stored items to the loop already running.
     */
    public boolean processing;
    /**
     * Set by dispatchPendingPopups when new items were saved; it ends the wait for a focused
     * activity so the loop restarts from the queue head, and is reset to false once consumed.
     */
    public boolean cancelled;
    public Popup popupDialog;

    /**
     * Holder class so the shared instance is built on first use through class initialisation.
     */
    public static class InstanceHolder {

        public static final PopupManager INSTANCE = new PopupManager();

        public static PopupManager getInstance() {
            return INSTANCE;
        }
    }

    public static class PopupHandler extends Handler {
        public WeakReference<PopupManager> managerRef;

        public PopupHandler(Looper looper, PopupManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (managerRef == null) {
                return;
            }
            PopupManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // Only message 1001 is handled, and only while the manager is still reachable.
            if (msg.what == 1001) {
                manager.dispatchPendingPopups();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // main logic
    ///////////////////////////////////////////////////////////////////////////

    public PopupManager() {
    }

    public static PopupManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Expired once the time since the item was added reaches the install cache time; e.g. added at
     * 1000, cache time 500, checked at 1500 gives 500 >= 500, so expired.
     */
    public final boolean isExpired(AdItem adItem, long currTime) {
        long interval = currTime - adItem.getAddTime();
        return interval >= adItem.getInstallCacheTime();
    }

    /**
     * True only when the top activity's class name equals the one recorded when the download
     * started; no top activity gives false.
     */
    public final boolean isTopActivity(AdItem adItem) {
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity == null) {
            return false;
        }
        return TextUtils.equals(adItem.getDownloadStartActivityClassName(),
                topActivity.getClass().getName());
    }

    public final boolean isAllowed(AdItem adItem) {
        // 非0-任意界面；0-仅在下载落地界面
        return adItem.getPopSceneType() != 0 || isTopActivity(adItem);
    }

    /**
     * Ready means not expired at currTime and the package is installed; runQueue also passes a
     * future time to ask whether the item will still be valid after the spacing wait.
     */
    public final boolean isReadyToShow(AdItem adItem, long currTime) {
        // 逻辑校验：广告有没有过期
        if (isExpired(adItem, currTime)) {
            return false;
        }
        // 逻辑校验：广告有没有安装
        if (!DeviceInfo.isPackageInstalled(SdkContext.getApplication(), adItem.getPackageName())) {
            return false;
        }
        return true;
    }

    /**
     * Calls the launch factory only when launchChecker.isValid returns false for the item's
     * validation info, package and deeplink; any throwable is logged, so the click handler never
     * throws.
     */
    public final void launchApp(AdItem adItem) {
        try {
            String deeplink = adItem.getDeeplink();
            String pkg = adItem.getPackageName();
            String validationInfo = adItem.getValidationInfo();
            if (!launchChecker.isValid(validationInfo, pkg, deeplink)) {
                LaunchFactory.create().launch(SdkContext.getApplication(), deeplink, pkg);
            }
        } catch (Throwable th) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 53), th);
        }
    }

    /**
     * Runs on the main thread, as runQueue posts it there. Reports an exposure event tagged by
     * whether the download activity is on top, closes any dialog still open, then builds the
     * dialog from the style type and shows it with this listener.
     */
    public final void showPopup(final AdItem adItem, final ActivatePopupStyleType styleType, final long showTime) {
        AnalyticsReporter.reportEvent(adItem.getUpId(),
                StringDecoder.decode(new byte[]{}, 48), isTopActivity(adItem) ?
                        StringDecoder2.decode(new byte[]{}, 208) : StringDecoder2.decode(new byte[]{}, 240), showTime, "");

        dismissDialog();

        popupDialog = styleType.create();

        popupDialog.show(adItem, new Popup.Listener() {
            @Override
            public void onOpenClick(View v) {
                AnalyticsReporter.reportEvent(adItem.getUpId(), StringDecoder.decode(new byte[]{}, 238),
                        StringDecoder.decode(new byte[]{}, 122), showTime, "");

                dismissDialog();
                launchApp(adItem);
            }

            @Override
            public void onCancelClick(View v) {
                dismissDialog();
            }

            @Override
            public void onShow() {
                // On show, the item is removed from the store and the saved timestamp is set to
                // now plus the item's exposed time, both off the main thread.
                AnalyticsReporter.reportEvent(adItem.getUpId(),
                        StringDecoder2.decode(new byte[]{}, 78),
                        styleType == ActivatePopupStyleType.POPUP_A ? StringDecoder2.decode(new byte[]{}, 12) : StringDecoder2.decode(new byte[]{}, 24),
                        showTime, "");

                BackgroundExecutor.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdQueueStore.removeItem(adItem);
                        AdQueueStore.saveTimestamp(System.currentTimeMillis() + adItem.getPopExposedTime());
                    }
                });
            }

            @Override
            public void onDismiss() {
                // Clearing popupVisible here is what lets the waiting queue loop continue; the
                // current time saved below becomes the base for the next item's spacing.
                popupVisible = false;
                popupDialog = null;
                AnalyticsReporter.reportEvent(adItem.getUpId(), StringDecoder2.decode(new byte[]{}, 86),
                        StringDecoder.decode(new byte[]{}, 118), showTime, "");

                BackgroundExecutor.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdQueueStore.saveTimestamp(System.currentTimeMillis());
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no dialog is open, so showPopup can call it unconditionally.
     */
    public final void dismissDialog() {
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    /**
     * Runs on the background executor. doWork runs first, so new items are stored before the loop
     * reads the queue. Then the queue loop runs unless one is already active. onDone runs either
     * way, after the loop ends or at once when another loop owns the queue.
     */
    public void runQueue(final QueueCallback callback) {
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.doWork();
                }

                if (processing) {
                    if (callback != null) {
                        callback.onDone();
                    }
                    return;
                }

                processing = true;

                while (!AdQueueStore.isQueueEmpty()) {
                    // While a popup is on screen, sleep 300 ms and recheck; an interrupt is logged
                    // and the loop goes on.
                    if (popupVisible) {
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            String exMsg = e.getMessage();
                            Logger2.error(StringDecoder2.decode(new byte[]{}, 249), exMsg);
                        }
                        continue;
                    }

                    AdItem item = AdQueueStore.getFirstItem();
                    // A null head while the queue is not empty clears the stored queue, letting
                    // the loop end.
                    if (item == null) {
                        AdQueueStore.clearStorage();
                        continue;
                    }

                    long currTime = System.currentTimeMillis();
                    if (isReadyToShow(item, currTime)) {
                        long interval = item.getPopExposedIntervalTime();
                        long lastPopTime = AdQueueStore.getSavedTimestamp();
                        // Spacing check, e.g. interval 10000 ms and last saved time 4000 ms ago
                        // gives timeStart 4000; if the item is still ready at now+10000 the thread
                        // sleeps 6000 ms, otherwise it is removed.
                        long timeStart = currTime - lastPopTime;
                        if (timeStart < interval) {
                            boolean isReadyToShow = isReadyToShow(item, currTime + interval);
                            if (isReadyToShow) {
                                try {
                                    Thread.sleep(interval - timeStart);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // 间隔时间内到期了，就直接移除
                                AdQueueStore.removeItem(item);
                                continue;
                            }
                        }

                        // Polls every 300 ms until some activity has window focus and the item's
                        // scene rule allows it, the item expires, or a new dispatch sets
                        // cancelled.
                        while (!cancelled && !isExpired(item, System.currentTimeMillis())) {
                            Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                            if (topActivity != null && topActivity.hasWindowFocus() && isAllowed(item)) {
                                break;
                            }
                            // wait until app foreground
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                String msg = e.getMessage();
                                Logger2.error(StringDecoder.decode(new byte[]{}, 215), msg);
                            }
                        }

                        // A cancel leaves the item in the store and restarts from the queue head
                        // after new items were saved.
                        if (cancelled) {
                            cancelled = false;
                            continue;
                        }

                        // Readiness is rechecked after the waits; popupVisible is set before
                        // posting so the next pass waits for this popup instead of showing
                        // another.
                        if (isReadyToShow(item, System.currentTimeMillis())) {
                            popupVisible = true;
                            app.device.MainHandler.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPopup(item, ActivatePopupStyleType.typeOf(item.getPopStyle()), System.currentTimeMillis());
                                }
                            });
                        } else {
                            AdQueueStore.removeItem(item);
                        }
                    } else {
                        // 逻辑校验：广告有没有过期or安装
                        AdQueueStore.removeItem(item);
                    }
                }

                processing = false;

                if (callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    /**
     * 启动链路处理
     */
    public void startProcessing() {
        // Runs the loop over items already stored, adding none.
        runQueue(null);
    }

    /**
     * 更新数据层的数据
     */
    public void addPopup(BaseAdInfo adInfo, long onTime) {
        // Null info and ads not flagged for popup activation are ignored. Each call resets the 300
        // ms timer, so a burst of adds leads to a single dispatch.
        if (adInfo == null || !adInfo.isPopupActivate()) {
            return;
        }
        AdItem ad = AdItem.fromAdInfo(adInfo, onTime);
        popupTasks.put(ad.getAdId(), ad);
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 300);
    }

    public void cacheAdInfo(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        String pkg = adInfo.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        adInfoByPackage.put(pkg, adInfo);
    }

    public BaseAdInfo removeAdInfo(String pkg) {
        return adInfoByPackage.remove(pkg);
    }

    /**
     * Called on the main looper from the handler; the pending map is copied and cleared inside
     * doWork on the background thread. cancelled becomes true only when there is something new,
     * interrupting a loop stuck waiting for focus.
     */
    public final void dispatchPendingPopups() {
        runQueue(new QueueCallback() {
            @Override
            public void doWork() {
                List<AdItem> list = new ArrayList<AdItem>();
                for (Map.Entry<Long, AdItem> item : popupTasks.entrySet()) {
                    AdItem ad = item.getValue();
                    if (ad == null) {
                        continue;
                    }
                    list.add(ad);
                }
                popupTasks.clear();
                cancelled = !list.isEmpty();
                AdQueueStore.saveItems(list, true);
            }

            @Override
            public void onDone() {

            }
        });
    }

    /**
     * Hooks for runQueue: doWork before the loop, onDone after it, or at once when a loop is
     * already running.
     */
    public interface QueueCallback {

        void doWork();

        void onDone();
    }
}
