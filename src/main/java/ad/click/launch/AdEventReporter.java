/*
 * Turns an ad click into one outcome: the landing page opens in a web view, an installed app is
 * launched by deeplink or package name, or the advertised app is downloaded and installed. Each
 * stage is reported through the AdMonitor. A click enters through onAdClick or one of its aliases,
 * which classifies the clicked area with ClickEventType and drops disabled areas. handleClick then
 * applies a one-second debounce and runs launchAd on a background executor. launchAd stores the ad
 * in the shared adInfo field, and the download callback and package receiver read that field when
 * they report, so their events describe whichever ad was launched last.
 */
package ad.click.launch;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.util.SdkContext;
import app.util.TimeUtils;
import app.device.HashUtils;
import app.sdk.support.Logger2;
import app.launch.BackgroundExecutor;
import app.device.MainHandler;
import app.util.AppDirs;
import app.deviceinfo.DeviceInfo;
import app.util.file.FileUtils;
import app.ads.install.AdInstallManager;
import app.ads.install.InstallCallback;
import app.ads.install.InstallReceiver;
import app.ads.install.InstallTask;
import app.launch3.LaunchFactory;
import ad.popup.schedule.PopupManager;
import app.store.AdInfoStore;
import ad.popup.core.LaunchChecker;
import app.ads.tracking.AdMonitor;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

/**
 * Holds the click state for one reporter. The same instance can serve several ads, because
 * launchAd overwrites adInfo on every launch.
 */
public class AdEventReporter<T extends BaseAdInfo> {
    /**
     * Application context set by the constructor, used for registering receivers, starting
     * activities and installing.
     */
    public Context context;
    /**
     * Null until the first launchAd call. The inner classes read this field later, on other
     * threads, when they report events.
     */
    public T adInfo;
    public AdMonitor<T> adEventTracker;
    /**
     * Non-null only while registered. registerPackageReceiver checks it to avoid a second
     * registration, and the receiver clears it after unregistering itself.
     */
    public AdEventReporter<T>.PackageInstallReceiver packageReceiver;
    /**
     * Starts at 0, so the first click always passes the one-second check, since the current time
     * is far larger than one second.
     */
    public long lastClickTime;
    /**
     * Non-null only while registered. registerDownloadReceiver uses it to register at most one
     * receiver, and both unregister paths reset it to null.
     */
    public InstallReceiver downloadReceiver;
    /**
     * Last task obtained from AdInstallManager. startDownload reuses it while it is still
     * downloading or has finished with an apk on disk.
     */
    public InstallTask downloadTask;
    public LaunchChecker deeplinkChecker;
    /**
     * Built with a null delegate, so for this instance the callback only logs and reports, and its
     * forwarding branches do nothing.
     */
    public InstallCallback downloadListener = new DownloadCallback(null);

    /**
     * Maps download and install callbacks to AdEvent reports about the outer adInfo, and forwards
     * some of them to an optional delegate.
     */
    public class DownloadCallback implements InstallCallback {

        public InstallCallback delegate;

        /**
         * A null callback is allowed. Every forwarding site checks for null first.
         */
        public DownloadCallback(InstallCallback callback) {
            this.delegate = callback;
        }

        @Override
        public void onDownloadPaused(InstallTask task) {
            // A pause is only logged and forwarded, with no event reported.
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 97),
                    StringDecoder2.decode(new byte[]{}, 112));
            if (this.delegate != null) {
                this.delegate.onDownloadPaused(task);
            }
        }

        @Override
        public void onDownloadCancelled() {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 97),
                    StringDecoder2.decode(new byte[]{}, 156));
            // Cancellation is reported but not forwarded to the delegate.
            AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_DOWNLOAD_CANCEL, AdEventReporter.accessAdInfo(AdEventReporter.this));
        }

        @Override
        public void onInstallFailed(int errorCode) {
            // The numeric error code is appended to the logged message. Install failure is not
            // forwarded either.
            String message = StringDecoder.decode(new byte[]{}, 147) + errorCode;
            Logger2.error(StringDecoder.decode(new byte[]{}, 63), message);
            AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_INSTALL_FAIL, AdEventReporter.accessAdInfo(AdEventReporter.this));
        }

        @Override
        public void onDownloadStarted(InstallTask task) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 254),
                    StringDecoder.decode(new byte[]{}, 207));
            // A clone is stamped with the start time so that the shared adInfo itself stays
            // unchanged. If adInfo is null, cloneInfo returns null and null is cached.
            BaseAdInfo copyInfo = AdEventReporter.accessCloneInfo(AdEventReporter.this, AdEventReporter.accessAdInfo(AdEventReporter.this));
            if (copyInfo != null) {
                copyInfo.setDownloadStartTime(System.currentTimeMillis());
            }
            PopupManager.getInstance().cacheAdInfo(copyInfo);
            AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_START_DOWNLOAD, AdEventReporter.accessAdInfo(AdEventReporter.this));
            if (this.delegate != null) {
                this.delegate.onDownloadStarted(task);
            }
        }

        @Override
        public void onDownloadFinished(InstallTask task, String filePath) {
            // Success is reported before the delegate runs. Installation starts only afterwards,
            // and only for apk files.
            Logger2.debugJoined(StringDecoder.decode(new byte[]{}, 242), new Object[0]);
            AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_DOWNLOAD_SUCCESS, AdEventReporter.accessAdInfo(AdEventReporter.this));
            if (this.delegate != null) {
                this.delegate.onDownloadFinished(task, filePath);
            }
            // A finished file that FileUtils does not treat as an apk is left alone: no install
            // event and no installer.
            if (FileUtils.isApk(filePath)) {
                AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_INSTALL_START, AdEventReporter.accessAdInfo(AdEventReporter.this));
                DeviceInfo.installApk(AdEventReporter.accessContext(AdEventReporter.this), filePath);
            }
        }

        @Override
        public void onDownloadFailed(InstallTask task, int errorCode) {
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 204), new Object[0]);
            AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_DOWNLOAD_FAIL, AdEventReporter.accessAdInfo(AdEventReporter.this));
            if (this.delegate != null) {
                this.delegate.onDownloadFailed(task, errorCode);
            }
        }

        @Override
        public void onDownloadProgress(InstallTask task, int progress) {
            // Progress is only logged and forwarded, so no tracking event is sent for each step.
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 189), new Object[0]);
            if (this.delegate != null) {
                this.delegate.onDownloadProgress(task, progress);
            }
        }

        @Override
        public void onInstallStart() {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 26),
                    StringDecoder.decode(new byte[]{}, 113));
            AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_INSTALL_START, AdEventReporter.accessAdInfo(AdEventReporter.this));
        }

        @Override
        public void onInstallSuccess() {
            // Only logs. Install success is reported by PackageInstallReceiver when the package
            // broadcast arrives.
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 204),
                    StringDecoder.decode(new byte[]{}, 163));
        }
    }

    /**
     * Listens for package broadcasts and reports install success when the affected package equals
     * the ad's package name.
     */
    public class PackageInstallReceiver extends BroadcastReceiver {

        public PackageInstallReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action or data are ignored, and so are actions other than the
            // two accepted ones.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if ((action.equals(StringDecoder.decode(new byte[]{}, 8))
                        || action.equals(StringDecoder.decode(new byte[]{}, 50))) && intent.getData() != null) {
                    // getSchemeSpecificPart gives the part of the data URI after its scheme, which
                    // is compared with the ad's package name.
                    String pkgName = intent.getData().getSchemeSpecificPart();
                    // TextUtils.equals also matches two nulls, so a null package name on both
                    // sides counts as a match.
                    if (TextUtils.equals(AdEventReporter.accessAdInfo(AdEventReporter.this).getPackageName(), pkgName)) {
                        Logger2.debug(StringDecoder2.decode(new byte[]{}, 106),
                                StringDecoder.decode(new byte[]{}, 234));
                        AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_INSTALL_SUCCESS, AdEventReporter.accessAdInfo(AdEventReporter.this));
                        // Both receivers are torn down once the install is seen, so later
                        // broadcasts are not handled. An IllegalArgumentException from an
                        // unregistered receiver is caught and logged.
                        AdEventReporter.this.unregisterDownloadReceiver();
                        try {
                            AdEventReporter.accessContext(AdEventReporter.this).unregisterReceiver(AdEventReporter.accessPackageReceiver(AdEventReporter.this));
                            // Clearing the field lets registerPackageReceiver register a fresh
                            // receiver for a later download.
                            AdEventReporter.accessSetPackageReceiver(AdEventReporter.this, null);
                        } catch (IllegalArgumentException e) {
                            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 136),
                                    StringDecoder.decode(new byte[]{}, 136), e);
                        }
                        // The launch attempt for the new app runs on the cached executor, off the
                        // broadcast thread.
                        if (AdEventReporter.accessAdInfo(AdEventReporter.this).isAA()) {
                            MainHandler.CACHED_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The tracker and adInfo are checked again because this runs
                                    // later, on another thread.
                                    if (AdEventReporter.accessAdEventTracker(AdEventReporter.this) != null && AdEventReporter.accessAdInfo(AdEventReporter.this) != null) {
                                        // On success the event depends on the deeplink: an empty
                                        // one reports a package-name launch, otherwise a deeplink
                                        // launch. Any failure reports a deeplink failure.
                                        if (AdEventReporter.accessTryDeeplink(AdEventReporter.this, AdEventReporter.accessAdInfo(AdEventReporter.this))) {
                                            if (TextUtils.isEmpty(AdEventReporter.accessAdInfo(AdEventReporter.this).getDeeplink())) {
                                                AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, AdEventReporter.accessAdInfo(AdEventReporter.this));
                                            } else {
                                                AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, AdEventReporter.accessAdInfo(AdEventReporter.this));
                                            }
                                        } else {
                                            AdEventReporter.accessAdEventTracker(AdEventReporter.this).trackEventAsync(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, AdEventReporter.accessAdInfo(AdEventReporter.this));
                                        }
                                    }
                                }
                            });
                        }
                        // Called for every matching install, whether or not the app launch above
                        // runs.
                        AdEventReporter.accessLogActionUrl(AdEventReporter.this);
                    }
                }
            }
        }
    }

    /**
     * The LaunchChecker is built from SdkContext.getContext(), not from the context passed in.
     */
    public AdEventReporter(Context context, AdMonitor<T> logger) {
        this.context = context.getApplicationContext();
        this.adEventTracker = logger;
        this.deeplinkChecker = new LaunchChecker(SdkContext.getContext());
    }

    /**
     * Null in gives null out. Otherwise the copy comes from cloneByJson.
     */
    public final BaseAdInfo cloneInfo(BaseAdInfo info) {
        if (info == null) {
            return null;
        }
        return info.cloneByJson();
    }

    /**
     * Registers at most once. The filter has two actions, one data scheme and priority 1000.
     */
    public final void registerPackageReceiver() {
        if (this.packageReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);
            filter.addAction(StringDecoder2.decode(new byte[]{}, 90));
            filter.addAction(StringDecoder2.decode(new byte[]{}, 163));
            filter.addDataScheme(StringDecoder2.decode(new byte[]{}, 58));
            PackageInstallReceiver receiver = this.packageReceiver = new PackageInstallReceiver();
            this.context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Registers only when a listener exists and no receiver is registered yet. The receiver is
     * bound to the package name and sends its events to downloadListener, and so through
     * DownloadCallback.
     */
    public final void registerDownloadReceiver(String packageName) {
        if (this.downloadListener != null && this.downloadReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder2.decode(new byte[]{}, 147));
            this.downloadReceiver = new InstallReceiver(packageName);
            this.downloadReceiver.setCallback(this.downloadListener);
            this.context.registerReceiver(this.downloadReceiver, filter);
        }
    }

    /**
     * Calls release before unregistering. If either call throws, the error is logged and the field
     * stays set.
     */
    public void unregisterDownloadReceiver() {
        try {
            if (this.downloadReceiver != null) {
                this.downloadReceiver.release();
                this.context.unregisterReceiver(this.downloadReceiver);
                this.downloadReceiver = null;
            }
        } catch (Exception e) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 154),
                    StringDecoder.decode(new byte[]{}, 168), e);
        }
    }

    /**
     * Returns false for a null ad or an area classified as CLICK_DISABLE, and true otherwise. A
     * null area type counts as clickable without classification. Only the logged text differs
     * between download ads and other ads.
     */
    public boolean checkClickable(T info, ClickAreaType areaType) {
        String describe;
        String tag;
        if (info == null) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 84),
                    StringDecoder2.decode(new byte[]{}, 4));
            return false;
        } else if (areaType == null || ClickEventType.typeOf(areaType, info) != ClickEventType.CLICK_DISABLE) {
            return true;
        } else {
            if (info.isAppDownloadAd()) {
                describe = StringDecoder2.decode(new byte[]{}, 168) + areaType.getDescribe() + StringDecoder2.decode(new byte[]{}, 123);
                tag = StringDecoder.decode(new byte[]{}, 139);
            } else {
                describe = StringDecoder.decode(new byte[]{}, 204) + areaType.getDescribe() + StringDecoder.decode(new byte[]{}, 74);
                tag = StringDecoder.decode(new byte[]{}, 140);
            }
            Logger2.debug(tag, describe);
            return false;
        }
    }

    /**
     * Entry point for a click. A null ad is logged and dropped. A null area skips classification
     * and goes straight to handleClick. Otherwise the area is classified, disabled areas are
     * logged and dropped, and every other type is stored on the ad before handleClick.
     */
    public void onAdClick(T info, ClickAreaType areaType) {
        if (info == null) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 68),
                    StringDecoder2.decode(new byte[]{}, 55));
            return;
        } else if (areaType == null) {
            // Here setClickEventType is never called, so the ad keeps whatever click type it
            // already had.
            Logger2.debug(StringDecoder.decode(new byte[]{}, 216),
                    StringDecoder2.decode(new byte[]{}, 39));
            handleClick(info);
            return;
        } else {
            ClickEventType clickEventType = ClickEventType.typeOf(areaType, info);
            String describe;
            String tag;
            if (clickEventType == ClickEventType.CLICK_DISABLE) {
                if (info.isAppDownloadAd()) {
                    describe = StringDecoder2.decode(new byte[]{}, 193) + areaType.getDescribe() + StringDecoder.decode(new byte[]{}, 103);
                    tag = StringDecoder.decode(new byte[]{}, 115);
                } else {
                    describe = StringDecoder.decode(new byte[]{}, 92) + areaType.getDescribe() + StringDecoder2.decode(new byte[]{}, 52);
                    tag = StringDecoder.decode(new byte[]{}, 195);
                }
                Logger2.debug(tag, describe);
                return;
            }
            // The switch only picks the log text. All non-disabled types continue the same way
            // below.
            switch (clickEventType) {
                case CLICK_AUTO_DOWNLOAD:
                    describe = StringDecoder.decode(new byte[]{}, 181) + areaType.getDescribe() + StringDecoder.decode(new byte[]{}, 134);
                    tag = StringDecoder.decode(new byte[]{}, 37);
                    Logger2.debug(tag, describe);
                    break;
                case CLICK_NO_AUTO_DOWNLOAD:
                    describe = StringDecoder2.decode(new byte[]{}, 159) + areaType.getDescribe() + StringDecoder.decode(new byte[]{}, 95);
                    tag = StringDecoder2.decode(new byte[]{}, 78);
                    Logger2.debug(tag, describe);
                    break;
                case DEFAULT:
                    if (info.isAppDownloadAd()) {
                        describe = StringDecoder.decode(new byte[]{}, 42) + areaType.getDescribe() + StringDecoder.decode(new byte[]{}, 218);
                        tag = StringDecoder2.decode(new byte[]{}, 110);
                        Logger2.debug(tag, describe);
                        break;
                    } else {
                        describe = StringDecoder2.decode(new byte[]{}, 36) + areaType.getDescribe() + StringDecoder.decode(new byte[]{}, 119);
                        tag = StringDecoder.decode(new byte[]{}, 53);
                        Logger2.debug(tag, describe);
                        break;
                    }
                default:
            }
            // Set before the debounce, so the type is written even when handleClick drops the
            // click.
            info.setClickEventType(clickEventType);
            handleClick(info);
        }
    }

    /**
     * Does nothing for a null ad or an empty landing page URL. The ad is stored in AdInfoStore
     * under its id so the activity can find it from the id extra. NEW_TASK is needed because the
     * context may be an application context. Any exception is logged.
     */
    public final void openWebView(Context context, T info) {
        if (info != null) {
            try {
                if (!TextUtils.isEmpty(info.getLandingPageUrl())) {
                    AdInfoStore.put(info.getId(), info);
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(StringDecoder.decode(new byte[]{}, 185), info.getId());
                    intent.putExtra(StringDecoder2.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 194));
                    context.startActivity(intent);
                    Logger2.info(StringDecoder2.decode(new byte[]{}, 133),
                            StringDecoder.decode(new byte[]{}, 39));
                }
            } catch (Exception e) {
                Logger2.errorTrace(StringDecoder.decode(new byte[]{}, 174),
                        StringDecoder.decode(new byte[]{}, 124), e);
            }
        }
    }

    /**
     * Hands off to the launcher from LaunchFactory. pkgName may be null, as openLandingPage passes
     * it.
     */
    public final boolean launchDeeplink(String deeplink, String pkgName) {
        Logger2.debugJoined(StringDecoder.decode(new byte[]{}, 176), new Object[0]);
        return LaunchFactory.create().launch(this.context, deeplink, pkgName);
    }

    /**
     * True only when the installed version code of one fixed package is at least 1914670.
     * openDeepLinkIntent needs this before it sends its intent.
     */
    public boolean isSupportedVersion(Context context) {
        String pkgName = StringDecoder2.decode(new byte[]{}, 246);
        if (DeviceInfo.getVersionCode(context, pkgName) >= 1914670) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while the current task is still downloading. A finished task whose file is an
     * apk is installed again. Any other case gets a new task wired to downloadListener.
     */
    public final void startDownload(T info) {
        if (this.downloadTask == null || !this.downloadTask.downloading) {
            // A finished task with an apk on disk only needs installing
            if (this.downloadTask != null && this.downloadTask.status == DownloadManager.STATUS_SUCCESSFUL && FileUtils.isApk(this.downloadTask.apkPath)) {
                this.downloadTask.install();
            } else {
                this.downloadTask = AdInstallManager.getInstance().obtainHandler(this.context, info, this.downloadListener);
            }
        }
    }

    /**
     * Reports the H5 start and then chooses a route. For example, an http(s) URL with isAA false
     * opens the web view. The same URL with isAA true, or any non-network URL, goes to
     * launchDeeplink with no package.
     */
    public final void openLandingPage(T info, boolean isAA) {
        String uri = info.getLandingPageUrl();
        if (!TextUtils.isEmpty(uri)) {
            this.adEventTracker.trackEventAsync(AdEvent.APP_H5_LAUNCH_START, info);
            if (URLUtil.isNetworkUrl(uri) && !isAA) {
                openWebView(this.context, info);
            } else {
                launchDeeplink(info.getLandingPageUrl(), null);
            }
        }
    }

    // Ignores clicks that follow the previous one within a second
    public final boolean shouldHandleClick() {
        long currentTime = System.currentTimeMillis();
        // The boundary is inclusive. With lastClickTime 4200, a click at 5200 (gap 1000) is
        // rejected and lastClickTime stays 4200, while a click at 5300 (gap 1100) is accepted.
        if (currentTime - this.lastClickTime <= TimeUtils.SECOND_MILLIS) {
            return false;
        }
        this.lastClickTime = currentTime;
        return true;
    }

    /**
     * Accepted clicks run launchAd on the cached executor. Rejected ones are dropped silently.
     */
    public void handleClick(T info) {
        if (shouldHandleClick()) {
            MainHandler.CACHED_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    AdEventReporter.accessLaunchAd(AdEventReporter.this, info);
                }
            });
        }
    }

    /**
     * The caller must pass a non-null string. openDeepLinkIntent checks for emptiness before
     * calling this.
     */
    public final boolean isSchemeUrl(String deeplink) {
        return deeplink.startsWith(StringDecoder.decode(new byte[]{}, 167)) || deeplink.startsWith(StringDecoder2.decode(new byte[]{}, 201));
    }

    /**
     * Needs a non-empty URL with one of the two prefixes and a supported version. The intent
     * targets one fixed package in a new, separate task kept out of recents. Returns true only if
     * startActivity does not throw, so a false result lets launchAd fall back to the landing page.
     */
    public final boolean openDeepLinkIntent(String deepLinkUri) {
        if (!TextUtils.isEmpty(deepLinkUri) && isSchemeUrl(deepLinkUri) && isSupportedVersion(this.context)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(deepLinkUri));
                intent.setPackage(StringDecoder2.decode(new byte[]{}, 89));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                this.context.getApplicationContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 101),
                        StringDecoder.decode(new byte[]{}, 182), e);
            }
        }
        return false;
    }


    /**
     * This and the next three methods give the same result as checkClickable.
     */
    public boolean canHandleClick(T info, ClickAreaType areaType) {
        return checkClickable(info, areaType);
    }

    public boolean shouldReportClick(T info, ClickAreaType areaType) {
        return checkClickable(info, areaType);
    }

    public boolean shouldHandleClick(T info, ClickAreaType areaType) {
        return checkClickable(info, areaType);
    }

    public boolean shouldTrack(T info, ClickAreaType areaType) {
        return checkClickable(info, areaType);
    }

    /**
     * These three methods give the same result as onAdClick. Unlike the one-argument handleClick,
     * they classify the area first.
     */
    public void recordClick(T info, ClickAreaType areaType) {
        onAdClick(info, areaType);
    }

    public void handleClick(T info, ClickAreaType areaType) {
        onAdClick(info, areaType);
    }

    public void trackClick(T info, ClickAreaType areaType) {
        onAdClick(info, areaType);
    }

    /**
     * reset, release and destroy all do the same work.
     */
    public void reset() {
        unregisterReceivers();
    }

    public void release() {
        unregisterReceivers();
    }

    public void destroy() {
        unregisterReceivers();
    }

    /**
     * Both receivers are removed inside one try block, so an exception on the first skips the
     * second and leaves its field set.
     */
    public void unregisterReceivers() {
        try {
            if (this.downloadReceiver != null) {
                this.downloadReceiver.release();
                this.context.unregisterReceiver(this.downloadReceiver);
                this.downloadReceiver = null;
            }
            if (this.packageReceiver != null) {
                this.context.unregisterReceiver(this.packageReceiver);
                this.packageReceiver = null;
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 173),
                    StringDecoder.decode(new byte[]{}, 197));
        }
    }

    /**
     * On the background executor, builds a path from the external directory, a fixed segment, the
     * MD5 of adInfo's action URL and a suffix, and passes it to FileUtils.write. adInfo is read
     * when the task runs, not when it is queued.
     */
    public final void logActionUrl() {
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.write(AppDirs.getExternalDir(AdEventReporter.accessContext(AdEventReporter.this)) + StringDecoder.decode(new byte[]{}, 111) + HashUtils.md5(AdEventReporter.accessAdInfo(AdEventReporter.this).getActionUrl()) + StringDecoder.decode(new byte[]{}, 42));
            }
        });
    }

    /**
     * Picks a route by ad kind. A non-download ad tries its deeplink and falls back to the landing
     * page. An installed download ad tries its deeplink, then a launch by package name. An
     * uninstalled download ad registers receivers and then downloads, opens a scheme URL or falls
     * back to the landing page.
     */
    public final void launchAd(T info) {
        if (info == null) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 41),
                    StringDecoder2.decode(new byte[]{}, 235));
            return;
        }
        // Stored before routing so the receivers and download callbacks report on this ad.
        this.adInfo = info;
        String type = info.getJumpTargetType();
        // isAA is true only when the jump target type equals one fixed value. It only affects
        // openLandingPage.
        boolean isAA = TextUtils.equals(StringDecoder.decode(new byte[]{}, 178), type);
        if (!info.isAppDownloadAd()) {
            // An empty deeplink skips tryDeeplink entirely and goes to the landing page.
            if (TextUtils.isEmpty(info.getDeeplink()) || !tryDeeplink(info)) {
                openLandingPage(info, isAA);
                return;
            }
            this.adEventTracker.trackEventAsync(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, info);
            return;
        } else if (DeviceInfo.isPackageInstalled(this.context, info.getPackageName())) {
            // Here tryDeeplink runs even with an empty deeplink. Only its result decides between a
            // package-name launch and a success report.
            if (!tryDeeplink(info)) {
                launchByPackageName(info);
                return;
            } else if (TextUtils.isEmpty(info.getDeeplink())) {
                this.adEventTracker.trackEventAsync(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, info);
                return;
            } else {
                this.adEventTracker.trackEventAsync(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, info);
                return;
            }
        } else {
            String downloadUrl;
            // Float card data, when present, takes priority over the landing page URL as the
            // target.
            if (TextUtils.isEmpty(info.getFloatCardData())) {
                downloadUrl = info.getLandingPageUrl();
            } else {
                downloadUrl = info.getFloatCardData();
            }
            Logger2.debug(StringDecoder.decode(new byte[]{}, 8), StringDecoder2.decode(new byte[]{}, 123) + downloadUrl + StringDecoder2.decode(new byte[]{}, 195));
            // Registered before any download starts, so the install broadcast can be caught.
            registerPackageReceiver();
            // With no URL the download goes through AdInstallManager, which gets the listener
            // directly, so no download receiver is registered.
            if (TextUtils.isEmpty(downloadUrl)) {
                startDownload(info);
                return;
            }
            registerDownloadReceiver(info.getPackageName());
            // If the scheme intent cannot be sent, control falls through to openLandingPage at the
            // end.
            if (openDeepLinkIntent(downloadUrl)) {
                return;
            }
        }
        openLandingPage(info, isAA);
    }

    /**
     * Reports the start first. A null package name or a false result from launchApp reports
     * failure, and anything else reports success.
     */
    public final void launchByPackageName(T info) {
        this.adEventTracker.trackEventAsync(AdEvent.APP_LAUNCH_START_PACKAGENAME, info);
        if (info.getPackageName() == null || !DeviceInfo.launchApp(this.context, info.getPackageName())) {
            this.adEventTracker.trackEventAsync(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, info);
        } else {
            this.adEventTracker.trackEventAsync(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, info);
        }
    }


    public final boolean tryDeeplink(BaseAdInfo adInfo) {
        try {
            String deeplinkUrl = adInfo.getDeeplink();
            // When isValid returns true the method returns true without calling launchDeeplink.
            // Otherwise the result of launchDeeplink is returned.
            if (!this.deeplinkChecker.isValid(adInfo.getValidationInfo(), adInfo.getPackageName(), deeplinkUrl)) {
                return launchDeeplink(adInfo.getDeeplink(), adInfo.getPackageName());
            }
            return true;
        } catch (Throwable e) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 57),
                    StringDecoder2.decode(new byte[]{}, 90), e);
        }
        return false;
    }

    // Static accessors used by the inner classes
    public static BaseAdInfo accessCloneInfo(AdEventReporter reporter, BaseAdInfo info) {
        return reporter.cloneInfo(info);
    }

    /**
     * Returns the same receiver it stores, which may be null.
     */
    public static AdEventReporter.PackageInstallReceiver accessSetPackageReceiver(AdEventReporter reporter, AdEventReporter.PackageInstallReceiver receiver) {
        reporter.packageReceiver = receiver;
        return receiver;
    }

    public static Context accessContext(AdEventReporter reporter) {
        return reporter.context;
    }

    public static AdEventReporter.PackageInstallReceiver accessPackageReceiver(AdEventReporter reporter) {
        return reporter.packageReceiver;
    }

    public static boolean accessTryDeeplink(AdEventReporter reporter, BaseAdInfo info) {
        return reporter.tryDeeplink(info);
    }

    public static AdMonitor accessAdEventTracker(AdEventReporter reporter) {
        return reporter.adEventTracker;
    }

    public static void accessLogActionUrl(AdEventReporter reporter) {
        reporter.logActionUrl();
    }

    /**
     * Returns the shared adInfo, which is null before the first launchAd call.
     */
    public static BaseAdInfo accessAdInfo(AdEventReporter reporter) {
        return reporter.adInfo;
    }

    /**
     * Called on the cached executor by handleClick. It passes the BaseAdInfo to launchAd as an
     * unchecked raw-type call.
     */
    public static void accessLaunchAd(AdEventReporter reporter, BaseAdInfo info) {
        reporter.launchAd(info);
    }
}
