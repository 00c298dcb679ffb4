package com.miui.zeus.mimo.sdk.activate;

import app.popup.Popup;
import app.popup.StyleAPopup;
import app.popup.StyleBPopup;

/**
 * Stand-in for the Mimo ad SDK's install-activation popup styles: style A is the dialog popup,
 * style B the overlay popup; the ad's popStyle value "1" names B, anything else A.
 */
public enum ActivatePopupStyleType {
    POPUP_A("0"),
    POPUP_B("1");

    public final String value;

    ActivatePopupStyleType(String value) {
        this.value = value;
    }

    public static ActivatePopupStyleType typeOf(String value) {
        return POPUP_B.value.equals(value) ? POPUP_B : POPUP_A;
    }

    public Popup create() {
        return this == POPUP_A ? new StyleAPopup() : new StyleBPopup();
    }
}
