/*
 * Shows an AdItem's title in a Dialog over the top activity that ActivityTracker reports. It
 * forwards the view's open and cancel buttons and the dialog's show and dismiss events to the
 * Listener. Each instance registers with VisibilityRegistry on construction and closes itself when
 * notified with true. The popup also closes itself through a delayed runnable after the item's
 * exposure time.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;

import ad.popup.schedule.AdItem;
import app.support.ActivityTracker;
import app.ads.sdk.activate.core.tracker.VisibilityListener;
import app.ads.sdk.activate.core.tracker.VisibilityRegistry;
import app.util.ActivityUtils;
import app.util.ResourceIds;
import app.util.SdkContext;
import app.deviceinfo.DeviceInfo;
import app.strings.StringDecoder;
import app.strings.TextDecoder;

public class StyleAPopup implements Popup, VisibilityListener {

    /**
     * Holds the dialog from the most recent show. It is null before any show and after dismiss.
     */
    public Dialog dialog;

    public StyleAPopup() {
        VisibilityRegistry.getInstance().register(this);
    }

    public final void setDialogWidth(Dialog dialog) {
        Window confirmDialogWindow = dialog.getWindow();
        if (confirmDialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = confirmDialogWindow.getAttributes();
        if (layoutParams == null) {
            return;
        }
        // The width is the shortest screen side minus a 12 dp margin on each side. For example,
        // with a shortest side of 1080 px and 12 dp converting to 36 px, the width is 1080-72=1008
        // px.
        layoutParams.width = DeviceInfo.getMinScreenSide(SdkContext.getApplication()) - 2 * DeviceInfo.dpToPx(SdkContext.getApplication(), 12.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        confirmDialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onVisibilityChanged(boolean isShow) {
        // Only true closes the popup; false leaves it as it is.
        if (isShow) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // A dialog that is no longer showing is left referenced. Dismissing a showing dialog fires
        // the OnDismissListener, which calls listener.onDismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void show(AdItem item, Listener listener) {
        // A null item shows nothing and fires no listener callback.
        if (item == null) {
            return;
        }
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null || ActivityUtils.isActivityGone(activity)) {
            return;
        }

        ActivatePopupStyleViewA popup = ActivatePopupStyleViewA.a(activity);
        popup.setTitle(buildTitle(item));
        popup.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onCancelClick(view);
            }
        });
        popup.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onOpenClick(view);
            }
        });
        // The delay starts from this call. Because dismiss reads the field, it closes whichever
        // dialog is current when the delay ends.
        popup.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, item.getPopExposedTime());

        dialog = new Dialog(activity, ResourceIds.getResourceIdKindF(StringDecoder.decode(new byte[]{}, 149)));
        dialog.setContentView(popup);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (listener != null) listener.onShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) listener.onDismiss();
            }
        });

        setDialogWidth(dialog);
        // With touch-outside and back-key cancelling off, the dialog closes only through dismiss:
        // the timer, a visibility notice or the caller. The buttons only notify the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Joins four fixed pieces around the brand. A null or empty brand becomes "" rather than the
     * text "null".
     */
    public final String buildTitle(AdItem item) {
        return new StringBuilder(StringDecoder.decode(new byte[]{}, 50))
                .append(StringDecoder.decode(new byte[]{}, 14))
                .append(TextUtils.isEmpty(item.getBrand()) ? "" : item.getBrand())
                .append(StringDecoder.decode(new byte[]{}, 180))
                .append(TextDecoder.decode(new byte[]{}, 140)).toString();
    }

}
