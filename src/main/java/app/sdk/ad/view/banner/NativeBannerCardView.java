package app.sdk.ad.view.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.ad.view.AdContent;
import app.deviceinfo.DeviceInfo;

/** Native card of the banner type (aid 16-18): a full-width 64 dp strip at the bottom. */
public class NativeBannerCardView extends NativeFullCardView {

    public NativeBannerCardView(Context context, AdContent adContent) {
        super(context, adContent);
    }

    @Override
    public boolean canUpdateLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceInfo.dp2px(getContext(), 64));
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        return true;
    }
}
