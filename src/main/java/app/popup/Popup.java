/*
 * Contract for popups that present an AdItem and report button clicks, showing and dismissal to a
 * Listener.
 */
package app.popup;

import android.view.View;

import ad.popup.schedule.AdItem;

public interface Popup {

    void show(AdItem item, Popup.Listener l);

    void dismiss();

    interface Listener {
        void onOpenClick(View view);

        void onCancelClick(View view);

        void onShow();

        void onDismiss();
    }
}
