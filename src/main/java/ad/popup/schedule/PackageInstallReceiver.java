/*
 * Handles a broadcast whose data URI names a package. It asks PopupManager to remove any pending
 * BaseAdInfo kept for that package, then re-adds it as a popup stamped with the current time. The
 * re-add happens only if that ad's download started within the last hour.
 */
package ad.popup.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.sdk.support.Logger2;
import app.util.TimeUtils;

import app.strings.StringDecoder2;

/**
 * 广播接收器
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    /**
     * One-hour window, compared against the ad's download start time.
     */
    public static final long downloadExpireMillis = TimeUtils.HOUR_MILLIS;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // 获取携带的数据对象
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // 获取包名
        String packageName = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Logger2.info(StringDecoder2.decode(new byte[]{}, 233), packageName);
        // The pending info is removed before the expiry check, so an expired entry is discarded
        // and not shown later.
        BaseAdInfo info = PopupManager.getInstance().removeAdInfo(packageName);
        if (info == null) {
            return;
        }
        // 当前时间戳
        long currentMillis = System.currentTimeMillis();
        // 距离下载开始的时间不能超过有效期
        if (currentMillis - info.getDownloadStartTime() > downloadExpireMillis) {
            return;
        }
        // 将广告弹出
        PopupManager.getInstance().addPopup(info, currentMillis);
    }
}
