package com.miui.zeus.mimo.sdk.ad.interstitial;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Stand-in for the ad SDK's interstitial template kinds (outside code): the ad's template
 * type names the constant; unknown names give TEMPLATE_DEFAULT.
 */
public enum InterstitialTemplateType {
    TEMPLATE_DEFAULT(false), TEMPLATE_GH(true), TEMPLATE_DEFAULT_GH(false);

    public final boolean needAppIcon;

    InterstitialTemplateType(boolean needAppIcon) {
        this.needAppIcon = needAppIcon;
    }

    public static InterstitialTemplateType typeOf(BaseAdInfo info) {
        for (InterstitialTemplateType type : values()) {
            if (info != null && type.name().equals(info.getTemplateType())) {
                return type;
            }
        }
        return TEMPLATE_DEFAULT;
    }

    public boolean isNeedDownloadAppIconResource() {
        return needAppIcon;
    }
}
