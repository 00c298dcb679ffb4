// Stand-in for the Mimo ad SDK's click handling kinds (com.miui.zeus.mimo.sdk.click.ClickEventType).
package com.miui.zeus.mimo.sdk.click;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public enum ClickEventType {
    DEFAULT, CLICK_AUTO_DOWNLOAD, CLICK_NO_AUTO_DOWNLOAD, CLICK_DISABLE;

    /** How a click on {@code area} of {@code info} is handled: the ad data carries no per-area rule, so DEFAULT. */
    public static ClickEventType typeOf(ClickAreaType area, BaseAdInfo info) {
        return DEFAULT;
    }
}
