// Stand-in for the Mimo ad SDK's touch-recording layout (com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout):
// a FrameLayout that keeps the last touch's positions and its own size for click tracking.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.ads.tracking.AdMonitorParams;

public class EventRecordFrameLayout extends FrameLayout {
    private AdMonitorParams info = new AdMonitorParams();

    public EventRecordFrameLayout(Context context) {
        super(context);
    }

    public EventRecordFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        EventRecordRelativeLayout.record(this, info, event);
        return super.onInterceptTouchEvent(event);
    }

    public AdMonitorParams getViewEventInfo() {
        return info;
    }
}
