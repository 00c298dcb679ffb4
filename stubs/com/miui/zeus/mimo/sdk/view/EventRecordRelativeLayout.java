// Stand-in for the Mimo ad SDK's touch-recording layout (com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout):
// a RelativeLayout that keeps the last touch's positions and its own size for click tracking.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.tracking.AdMonitorParams;

public class EventRecordRelativeLayout extends RelativeLayout {
    private AdMonitorParams info = new AdMonitorParams();

    public EventRecordRelativeLayout(Context context) {
        super(context);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        record(this, info, event);
        return super.onInterceptTouchEvent(event);
    }

    public AdMonitorParams getViewEventInfo() {
        return info;
    }

    static void record(View view, AdMonitorParams info, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            info.downX = (int) event.getX();
            info.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            info.upX = (int) event.getX();
            info.upY = (int) event.getY();
            info.width = view.getWidth();
            info.height = view.getHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            info.screenX = location[0];
            info.screenY = location[1];
        }
    }
}
