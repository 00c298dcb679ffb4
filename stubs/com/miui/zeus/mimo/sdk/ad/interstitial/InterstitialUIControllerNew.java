package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the ad SDK's newer interstitial screen (outside code): the plain overlay of
 * InterstitialUIController showing the frame the loader took from the ad's video, when it has one.
 */
public class InterstitialUIControllerNew extends InterstitialUIController {
    public Bitmap frame;

    /** The video frame to show. */
    public void a(Bitmap frame) {
        this.frame = frame;
    }

    @Override
    public View createMedia(Activity activity) {
        if (frame == null) {
            return super.createMedia(activity);
        }
        ImageView image = new ImageView(activity);
        image.setImageBitmap(frame);
        return image;
    }
}
