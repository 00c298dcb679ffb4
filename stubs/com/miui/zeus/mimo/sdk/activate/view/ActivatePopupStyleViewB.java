package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Mimo ad SDK's style-B install-activation popup view: an image (a plain
 * coloured square that keeps the image name it is given), a title and two buttons.
 */
public class ActivatePopupStyleViewB extends LinearLayout {

    public final ImageView imageView;
    public final TextView titleView;
    public final Button openButton;
    public final Button cancelButton;

    public ActivatePopupStyleViewB(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        addView(imageView, new LayoutParams(96, 96));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        addView(titleView);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        openButton = new Button(context);
        openButton.setText("Open");
        addView(cancelButton);
        addView(openButton);
    }

    public static ActivatePopupStyleViewB a(Activity activity) {
        return new ActivatePopupStyleViewB(activity);
    }

    public void setImage(String image) {
        imageView.setContentDescription(image);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setClickOpenBtn(View.OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }

    public void setClickCancelBtn(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
