package com.miui.zeus.mimo.sdk.ad.reward;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.reward.loader.RewardAdRegistry;

/**
 * Stand-in for the ad SDK's newer reward video screen (outside code): the plain screen of
 * RewardVideoAdActivity showing the video's end frame the loader kept in RewardAdRegistry.
 */
public class RewardVideoAdActivityNew extends RewardVideoAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = adInfo == null ? null : RewardAdRegistry.getInstance().getBitmap(adInfo.getId());
        if (frame != null) {
            image.setImageBitmap(frame);
        }
    }
}
