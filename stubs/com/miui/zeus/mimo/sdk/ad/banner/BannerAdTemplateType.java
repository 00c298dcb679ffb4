// Stand-in for the Mimo ad SDK's banner templates (com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType):
// each template names its layout (the stand-in's own layout in res/layout) and its text style.
package com.miui.zeus.mimo.sdk.ad.banner;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.util.ResourceIds;

public enum BannerAdTemplateType {
    TEMPLATE_1(0xFF333333, false),
    TEMPLATE_2(0xFFFFFFFF, true);

    private final int fiveElementsTextColor;
    private final boolean fiveElementsHasShadowLayer;

    BannerAdTemplateType(int fiveElementsTextColor, boolean fiveElementsHasShadowLayer) {
        this.fiveElementsTextColor = fiveElementsTextColor;
        this.fiveElementsHasShadowLayer = fiveElementsHasShadowLayer;
    }

    /** The template the ad names (its templateType, matched by name); TEMPLATE_1 otherwise. */
    public static BannerAdTemplateType typeOf(BaseAdInfo info) {
        if (info != null) {
            for (BannerAdTemplateType type : values()) {
                if (type.name().equalsIgnoreCase(info.getTemplateType())) {
                    return type;
                }
            }
        }
        return TEMPLATE_1;
    }

    public int getLayoutId(boolean useAppElements) {
        return ResourceIds.getLayoutId("mimo_banner_template");
    }

    public int getFiveElementsTextColor() {
        return fiveElementsTextColor;
    }

    public boolean isFiveElementsHasShadowLayer() {
        return fiveElementsHasShadowLayer;
    }
}
