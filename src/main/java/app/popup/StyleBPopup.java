/*
 * Shows an AdItem's scene image and title in an OverlayWindow over the top activity, forwarding
 * button clicks to the Listener. It reports onShow and onDismiss when the view attaches to and
 * detaches from its window, rather than through dialog callbacks. Like StyleAPopup, each instance
 * registers with VisibilityRegistry and closes itself when notified with true.
 */
package app.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;

import ad.view.overlay.OverlayWindow;
import ad.popup.schedule.AdItem;
import app.support.ActivityTracker;
import app.ads.sdk.activate.core.tracker.VisibilityListener;
import app.ads.sdk.activate.core.tracker.VisibilityRegistry;
import app.util.ActivityUtils;
import app.strings.StringDecoder;
import app.strings.TextDecoder;

public class StyleBPopup implements Popup, VisibilityListener {

    public OverlayWindow dialog;

    public StyleBPopup() {
        VisibilityRegistry.getInstance().register(this);
    }

    @Override
    public void onVisibilityChanged(boolean isShow) {
        if (isShow) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // There is no showing check here. Any held overlay is removed and the field is cleared, so
        // a second call does nothing.
        if (dialog != null) {
            dialog.removeFromWindow();
            dialog = null;
        }
    }

    @Override
    public void show(AdItem item, Listener listener) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null || ActivityUtils.isActivityGone(activity)) {
            return;
        }

        ActivatePopupStyleViewB popup = ActivatePopupStyleViewB.a(activity);
        popup.setImage(item.getPopScene());
        popup.setTitle(buildTitle(item));
        popup.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onOpenClick(view);
            }
        });
        popup.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onCancelClick(view);
            }
        });
        // Attach and detach stand in for dialog show and dismiss events, so removeFromWindow leads
        // to listener.onDismiss.
        popup.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (listener != null) listener.onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (listener != null) listener.onDismiss();
            }
        });

        // No delayed runnable is posted here. The exposure time is handed to OverlayWindow.create
        // instead.
        dialog = OverlayWindow.create(popup, item.getPopExposedTime());
        dialog.addToWindow();
    }

    /**
     * A null or empty brand becomes "" between the fixed leading and trailing pieces.
     */
    public final String buildTitle(AdItem item) {
        return new StringBuilder(TextDecoder.decode(new byte[]{}, 169))
                .append(StringDecoder.decode(new byte[]{}, 80))
                .append(TextUtils.isEmpty(item.getBrand()) ? "" : item.getBrand())
                .append(TextDecoder.decode(new byte[]{}, 29))
                .append(StringDecoder.decode(new byte[]{}, 73)).toString();
    }
}
