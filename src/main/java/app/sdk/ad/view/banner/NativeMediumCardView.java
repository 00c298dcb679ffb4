/*
 * Reuses every view and behaviour of NativeFullCardView and changes only its layout, to a fixed
 * box of 300 by 250 dp centred in the parent, with both sides converted through DeviceInfo.dp2px.
 */
package app.sdk.ad.view.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.ad.view.AdContent;
import app.deviceinfo.DeviceInfo;

/** Native card of the card type (aid 5): a centred 300 x 250 dp card. */
public class NativeMediumCardView extends NativeFullCardView {

    public NativeMediumCardView(Context context, AdContent adContent) {
        super(context, adContent);
    }

    @Override
    public boolean canUpdateLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceInfo.dp2px(getContext(), 300), DeviceInfo.dp2px(getContext(), 250));
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }
}
