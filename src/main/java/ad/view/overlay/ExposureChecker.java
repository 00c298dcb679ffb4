/*
 * Decides when an ad view counts as shown by polling it on a Handler. After run is first called,
 * it reposts itself every tenth of SECOND_MILLIS. Once the view has been visible continuously for
 * exposureDuration, it stops polling, sets reported and calls the listener once. Visible means the
 * view is attached, its window is visible and at least half its measured height lies on screen.
 * Any poll that fails this check resets startTime, so the full duration must pass again.
 */
package ad.view.overlay;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import app.util.TimeUtils;

/**
 * 广告曝光检测，只检测控件是否可见、以及可见程度，不检测图片是否加载结束
 */
public class ExposureChecker implements Runnable {

    public interface ExposureListener {

        void onAdShow();

    }

    /**
     * Half of SECOND_MILLIS, fixed for every instance.
     */
    public final int exposureDuration; // view 暴露时长，毫秒
    public View view;
    public Handler handler;
    public ExposureListener listener;
    /**
     * Zero means the view is not currently being timed. The first visible poll stores the current
     * time here.
     */
    public long startTime; // view 开始暴露时刻，毫秒
    /**
     * Once true, run returns at once and does not repost, so the listener fires at most once.
     */
    public boolean reported; // 上报结束，停止检测

    public ExposureChecker(Handler handler, View view, ExposureListener listener) {
        this.exposureDuration = TimeUtils.SECOND_MILLIS / 2;
        this.startTime = 0;
        this.reported = false;
        this.handler = handler;
        this.listener = listener;
        this.view = view;
    }

    public final void notifyAdShown() {
        listener.onAdShow();
    }

    @Override
    public void run() {
        if (reported) {
            return;
        }

        // 判断view是否attach到window上
        // 并且曝光程度大于等于 50%
        if (view == null) {
            // 重置状态
            startTime = 0;
            // This path returns without reposting, so polling stops until run is called again.
            return;
        }

        // Example: with a view 200 px tall, a visible rect 100 px tall passes and one 99 px tall
        // does not.
        if (isViewVisible(view, 0.5)) {
            long now = System.currentTimeMillis();
            if (startTime == 0) {
                startTime = now;
            }

            if (TimeUtils.isTimeout(startTime, exposureDuration)) {
                // 暴露时间超过最大暴露时长
                handler.removeCallbacks(this);
                reported = true;
                notifyAdShown();
            } else {
                // 未达到最大暴露时长，继续检测
                handler.postDelayed(this, TimeUtils.SECOND_MILLIS / 10);
            }
        } else {
            // view 还没有被展示
            // 持续监听
            handler.postDelayed(this, TimeUtils.SECOND_MILLIS / 10);
            // 重置状态
            startTime = 0;
            reported = false;
        }
    }

    public final boolean isViewVisible(View v, double visibilityPercents) {
        if (v == null) {
            // not attached, not visible
            return false;
        }

        // check attached on window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(v.getWindowVisibility() != View.VISIBLE || !v.isAttachedToWindow()) {
                // view 是不可见的
                return false;
            }
        } else {
            if (v.getWindowVisibility() != View.VISIBLE || !isAttached(v)) {
                // view 是不可见的
                return false;
            }
        }

        // check visibility
        Rect rect = new Rect();
        // Returns false when no part of the view is on screen, for example when it is scrolled
        // fully off or clipped.
        if (!v.getGlobalVisibleRect(rect)) {
            return false;
        }

        final int viewW = v.getMeasuredWidth();
        final int viewH = v.getMeasuredHeight();

        // Guards against a view that has not been measured yet, since a zero height would make any
        // visible height pass.
        if (viewH <= 0 || viewW <= 0) {
            return false;
        }

        // Only visible height is compared. A view clipped sideways still passes if enough of its
        // height shows.
        final int h = rect.bottom - rect.top;

        if (h >= viewH * visibilityPercents) {
            return true;
        }

        return false;
    }

    public final boolean isAttached(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return v.isAttachedToWindow();
        } else {
            return v.getWindowToken() != null;
        }
    }

}
