/*
 * Sizes a FrameLayout from one side of the parent's measure spec and the aspect ratio, then lets
 * FrameLayout measure the children inside that box. Each setter stores its field and calls
 * requestLayout, so the change applies on the next measure pass.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A FrameLayout that keeps an aspect ratio (width / height; 0 = none). Orientation VERTICAL
 * takes the width and derives the height, HORIZONTAL takes the height and derives the width.
 * Mode 0 sets the derived side exactly, mode 1 only caps it.
 */
public class ContentContainer extends FrameLayout {
    public float aspectRatio;
    public int mode;
    public int orientation = LinearLayout.VERTICAL;

    public ContentContainer(Context context) {
        super(context);
    }

    public ContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public int getMode() {
        return mode;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 or below, the default, leaves measuring entirely to FrameLayout.
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (orientation == LinearLayout.HORIZONTAL) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Width follows from height, and the cast truncates: a height of 300 at ratio 1.5
            // gives 450, and 301 gives 451.5, cut to 451.
            int width = (int) (height * aspectRatio);
            // In mode 1 the derived side is capped by the parent's size unless the spec is
            // UNSPECIFIED, whose size sets no limit. The result is still passed on as EXACTLY.
            if (mode == 1 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height follows from width: 1080 at a ratio of 16/9 gives about 607.5, truncated to
            // 607.
            int height = (int) (width / aspectRatio);
            if (mode == 1 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // Only the derived side's spec is replaced; the side the ratio was taken from goes to
            // FrameLayout unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
