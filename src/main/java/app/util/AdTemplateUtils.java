package app.util;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/** Which interstitial ads use the newer template screens (the kinds SizeResolver does not list). */
public class AdTemplateUtils {
    /** The ad is shown by a newer template screen, which runs its own countdown and skip. */
    public static boolean isSupportedTemplate(BaseAdInfo info) {
        return info != null && SizeResolver.isUnknownType(info.getTemplateType());
    }

    /** A newer-template video ad: its screen ends on the video's last frame. */
    public static boolean isCdTemplate(BaseAdInfo info) {
        return isSupportedTemplate(info) && info.isVideoAd();
    }
}
