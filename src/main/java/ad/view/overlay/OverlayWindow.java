/*
 * Shows a single view in a separate application window at the bottom centre of its activity, and
 * can remove it again after a delay. create stores the view and delay. addToWindow finds the
 * activity from the view's context, adds the view once and schedules removeFromWindow on the main
 * looper when the delay is positive. The attached flag and the cached WindowManager are shared by
 * both methods. They keep add and remove paired, so removeView is only tried on a view this object
 * added.
 */
package ad.view.overlay;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;
import app.util.ActivityUtils;
import app.deviceinfo.DeviceInfo;
import app.sdk.support.Logger2;
import app.util.SdkContext;

/**
 * 窗口管理
 */
public class OverlayWindow {

    public final LayoutParams layoutParams;
    public View view;
    public WindowManager windowManager;
    public boolean attached;
    public long delayMillis;
    /**
     * Because gravity is BOTTOM, a positive y lifts the window up from the bottom edge. It is set
     * to 30 dp in pixels at construction.
     */
    public int offsetY; // 相对方向，Gravity 的 y 偏移

    public static OverlayWindow create(View view, long delayMillis) {
        OverlayWindow window = new OverlayWindow();
        window.view = view;
        window.delayMillis = delayMillis;
        return window;
    }

    public OverlayWindow() {
        this.layoutParams = createLayoutParams();
        this.offsetY = DeviceInfo.dpToPx(SdkContext.getApplication(), 30.0F);
    }

    /**
     * Create layout params for the window.
     */
    public LayoutParams createLayoutParams() {
        LayoutParams lp = new LayoutParams();
        // NOT_FOCUSABLE keeps key and input-method focus on the activity. NOT_TOUCH_MODAL lets
        // touches outside the view reach windows behind it.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        lp.flags = flags;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // These WRAP_CONTENT sizes are only defaults. addToWindow replaces them with the view's
        // own layout params when it has any.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return lp;
    }

    /**
     * 把 view 添加到 WindowManager 上
     */
    public void addToWindow() {
        if (view == null) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 151), StringDecoder2.decode(new byte[]{}, 113));
            return;
        }

        Activity act = ActivityUtils.findActivity(view);
        // When the activity is missing or gone, nothing is added and no removal is scheduled.
        if (act == null || ActivityUtils.isActivityGone(act)) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 85), ByteStringDecoder.decode(new byte[]{}, 75));
        } else {
            final WindowManager wm = getWindowManager(act);
            if (wm == null) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 249), ByteStringDecoder.decode(new byte[]{}, 26));
                return;
            }

            // Adding the same view twice makes WindowManager throw, so the flag skips the add on
            // repeat calls. A failed add leaves it false.
            if (!attached) {
                try {
                    final ViewGroup.LayoutParams vvl = view.getLayoutParams();
                    if (vvl != null) {
                        layoutParams.width = vvl.width;
                        layoutParams.height = vvl.height;
                    }
                    layoutParams.y = offsetY;
                    wm.addView(view, layoutParams);
                    attached = true;
                } catch (Exception e1) {
                    Logger2.errorTrace(ByteStringDecoder.decode(new byte[]{}, 164), ByteStringDecoder.decode(new byte[]{}, 86), e1);
                }
            }

            // A delay of zero or less keeps the view until removeFromWindow is called. Each call
            // reaches here even when already attached, so repeat calls schedule extra removals.
            if (delayMillis > 0) {
                // Window changes must happen on the UI thread, so the removal is posted to the
                // main looper.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFromWindow();
                    }
                }, delayMillis);
            }
        }
    }

    public final WindowManager getWindowManager(Activity act) {
        // The manager from the first activity is cached and reused on later calls, even if a
        // different activity is passed.
        if (windowManager == null) {
            windowManager = (WindowManager) act.getSystemService(ByteStringDecoder.decode(new byte[]{}, 174));
        }
        return windowManager;
    }

    /**
     * 从 WindowManager 移除 view
     */
    public void removeFromWindow() {
        if (view == null) {
            Logger2.error(ByteStringDecoder.decode(new byte[]{}, 205), StringDecoder2.decode(new byte[]{}, 242));
            return;
        }

        Activity act = ActivityUtils.findActivity(view);
        // If the activity is already gone, removal is skipped and attached stays true.
        if (act == null || ActivityUtils.isActivityGone(act)) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 85), ByteStringDecoder.decode(new byte[]{}, 75));
        } else {
            final WindowManager wm = getWindowManager(act);
            if (wm == null) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 120), StringDecoder2.decode(new byte[]{}, 60));
                return;
            }

            if (attached) {
                try {
                    wm.removeView(view);
                    // Cleared only after a successful remove. If removeView throws, attached stays
                    // true.
                    attached = false;
                } catch (Exception e1) {
                    Logger2.errorTrace(ByteStringDecoder.decode(new byte[]{}, 38), StringDecoder2.decode(new byte[]{}, 248), e1);
                }
            }
        }
    }

}
