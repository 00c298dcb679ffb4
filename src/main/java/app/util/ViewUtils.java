/*
 * Small view helpers. The one piece of shared state is a weak map that tags views with a
 * click-area type; the inflate-with-type and find-with-click-area helpers fill it, and
 * getClickAreaType reads it. Weak keys let a tagged view be collected once nothing else holds it.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import java.util.Map;
import java.util.WeakHashMap;

/** View helpers of the ad code: inflating, finding children, click areas, visibility. */
public class ViewUtils {
    /**
     * WeakHashMap is not thread-safe, so every access below locks the map itself.
     */
    private static final Map<View, ClickAreaType> CLICK_AREAS = new WeakHashMap<>();

    public static View inflate(Context context, int layoutId) {
        // With a null parent, the layout_* attributes on the layout's root are not applied, and
        // the new view comes back detached.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View inflateWithGroup(Context context, int layoutId, ViewGroup parent) {
        // With a non-null parent, LayoutInflater attaches the new view and returns the parent, not
        // the inflated view; the three-argument inflate below behaves the same way.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    public static View inflate(Context context, int layoutId, ViewGroup parent) {
        return inflateWithGroup(context, layoutId, parent);
    }

    public static View inflateWithType(Context context, int layoutId, ClickAreaType type) {
        return setClickAreaType(inflate(context, layoutId), type);
    }

    public static View findChildView(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    public static View findChildViewWithClickArea(View root, int id, ClickAreaType type) {
        return setClickAreaType(findChildView(root, id), type);
    }

    public static View findViewWithClickArea(View root, int id, ClickAreaType type) {
        return findChildViewWithClickArea(root, id, type);
    }

    /**
     * A null view is passed through untagged. Tagging the same view again replaces its earlier
     * type.
     */
    public static View setClickAreaType(View view, ClickAreaType type) {
        if (view != null) {
            synchronized (CLICK_AREAS) {
                CLICK_AREAS.put(view, type);
            }
        }
        return view;
    }

    /** The click area a view was marked with; TYPE_OTHER when none. */
    public static ClickAreaType getClickAreaType(View view) {
        synchronized (CLICK_AREAS) {
            ClickAreaType type = view == null ? null : CLICK_AREAS.get(view);
            return type == null ? ClickAreaType.TYPE_OTHER : type;
        }
    }

    /** Whether at least {@code ratio} of the view's area is on screen. */
    public static boolean isVisibleEnough(View view, float ratio) {
        // Hidden, unattached or not-yet-measured views fail at once, before any area is computed.
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // Example: a 100x200 view with 100x100 of it visible gives 10000 against 0.5 x 20000 =
        // 10000, so a ratio of 0.5 passes. Both sides are computed in float.
        return (float) rect.width() * rect.height() >= ratio * view.getWidth() * view.getHeight();
    }

    /** Ends the text with an ellipsis when it does not fit once laid out. */
    public static void trimTextWhenLaid(final TextView textView) {
        if (textView == null) {
            return;
        }
        // This is posted to the view's queue, so it runs later on the UI thread. It sets
        // single-line mode with an end ellipsis whatever the text's length.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        });
    }

    public static void removeFromParent(View view) {
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeView(View view) {
        removeFromParent(view);
    }

    public static boolean isLandscape(Context context) {
        // A null context counts as not landscape.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
