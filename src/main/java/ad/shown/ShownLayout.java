/*
 * An empty 0×0 view placed in an ad's container that reports onResume when the container becomes
 * visible and onPause when it stops being visible. Attach, detach and window-visibility events all
 * update one shown flag. That flag keeps the calls alternating, so the listener never gets two
 * onResume or two onPause in a row. A listener set after attach hears nothing until the next
 * visibility change.
 */
package ad.shown;

import android.view.View;
import android.view.ViewGroup;

/**
 * An empty view put into an ad's container that tells when the container is shown (onResume:
 * attached to a visible window) and hidden (onPause: window hidden or detached).
 */
public class ShownLayout extends View {
    public interface OnShownListener {
        void onResume();

        void onPause();
    }

    private OnShownListener listener;
    /**
     * Last state reported to the listener.
     */
    private boolean shown;

    public ShownLayout(ViewGroup container) {
        super(container.getContext());
        // Zero size so it takes no room in the container's layout.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    public void setOnShownListener(OnShownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching into a window that is not VISIBLE reports nothing; the later change to VISIBLE
        // triggers onResume.
        if (listener != null && getWindowVisibility() == VISIBLE && !shown) {
            shown = true;
            listener.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onPause is sent only if an onResume came first.
        if (listener != null && shown) {
            shown = false;
            listener.onPause();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Acts only while attached, and only when visibility crosses VISIBLE: INVISIBLE and GONE
        // both count as hidden, so a change between them is ignored.
        if (listener != null && isAttachedToWindow() && shown != (visibility == VISIBLE)) {
            shown = visibility == VISIBLE;
            if (visibility == VISIBLE) {
                listener.onResume();
            } else {
                listener.onPause();
            }
        }
    }
}
