/*
 * Gets its look from two colours. The frame's own background shows only in the 4 dp margin around
 * the label, so it reads as a ring. The label's background fills the middle.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A button-like frame: a centred label on a centre colour, inside a pulse-coloured ring. */
public class LoadingView extends FrameLayout {
    public TextView label;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // 4 dp in pixels, truncated: density 2.625 gives 10.5, cut to 10.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(pad, pad, pad, pad);
        addView(label, lp);
    }

    public TextView getLabel() {
        return label;
    }

    public void setCenterColor(int color) {
        label.setBackgroundColor(color);
    }

    public void setPulseColor(int color) {
        setBackgroundColor(color);
    }
}
