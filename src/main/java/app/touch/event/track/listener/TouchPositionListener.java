package app.touch.event.track.listener;

import android.view.MotionEvent;

/** Told every touch a TouchPositionLayout passes on. */
public interface TouchPositionListener {
    void onTouchEvent(MotionEvent event);
}
