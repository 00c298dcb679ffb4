/*
 * A FrameLayout that passes every touch event dispatched to it to an optional
 * TouchPositionListener, and then dispatches it normally to itself and its children.
 */
package com.jd.ad.sdk.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.touch.event.track.listener.TouchPositionListener;

/**
 * 触点坐标layout
 *
 */

public class TouchPositionLayout extends FrameLayout {


    public TouchPositionListener touchListener;

    public TouchPositionLayout(Context context) {
        super(context);
    }

    public TouchPositionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchPositionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchPositionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees the event before the children do, and nothing it does changes the
        // outcome; with no listener set, this step is skipped.
        if (null != touchListener){
            touchListener.onTouchEvent(ev);
        }

        // The return value comes only from the standard dispatch, so whether the event was handled
        // does not depend on the listener.
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchPositionListener(TouchPositionListener touchEventChangeListener){
        this.touchListener = touchEventChangeListener;
    }
}
