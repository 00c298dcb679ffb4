/*
 * A skip button for splash ads that counts down about once a second and reports a timeout or a
 * click to its SkipListener. setup stores the count and listener and wires the click.
 * startCountdown clamps the count and posts countdownTask, which reposts itself each second.
 * Window focus is tracked so that the count only drops while the window has focus.
 */
package com.jd.ad.sdk.core.express.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.ad.sdk.R;

import java.util.Locale;

public class JadRectangleSkipView extends FrameLayout {
    public TextView skipText;
    /**
     * Seconds left. Starting from 5 with focus held, the runs take it 5→4, 4→3 and so on down to
     * 0→-1. onTimeout fires on the sixth run, about five seconds after start.
     */
    public int countdown;
    public boolean focused = true;
    public SkipListener listener;
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (skipText == null) {
                return;
            }
            skipText.setText(String.format(Locale.getDefault(), "", countdown));
            // Without focus the task still runs every second but the count holds, so the timer
            // pauses while the window is unfocused.
            if (focused) // 可见状态时才计数
                --countdown;

            // After the timeout the task is not reposted, so the loop ends and onTimeout is called
            // once per countdown.
            if (countdown < 0) {
                if (listener != null)
                    listener.onTimeout(JadRectangleSkipView.this);
            } else {
                postDelayed(countdownTask, 1000L);
            }
        }
    };

    public JadRectangleSkipView(Context context) {
        super(context);
        initView(context);
    }

    public JadRectangleSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public JadRectangleSkipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public JadRectangleSkipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // focused starts true, so counting begins even before the first focus callback.
        focused = hasWindowFocus;
    }

    public void setTotalCount(SkipListener listener) {
        // The count is always 5 here; only the listener comes from the caller.
        setup(5, listener);
    }

    private void initView(Context context) {
        View preLoadView = LayoutInflater.from(context).inflate(R.layout.sdk_page_rectangle_skip_view, null);
        skipText = preLoadView.findViewById(R.id.sdkSkipText);
        addView(preLoadView);
    }

    public void startCountdown() {
        // Any value outside 1 to 30, including an unset 0, falls back to 5.
        if (countdown < 1 || countdown > 30) {
            countdown = 5;
        }
        // Posting means the first tick runs later on the view's handler rather than inside this
        // call.
        this.post(countdownTask);
    }

    public void setup(int totalCount, SkipListener listener) {
        this.countdown = totalCount;
        this.listener = listener;
        // The click handler reads the listener field when clicked, so a later setup call changes
        // which listener receives clicks.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JadRectangleSkipView.this.listener != null)
                    JadRectangleSkipView.this.listener.onClick(v);
            }
        });
    }

    public boolean isWindowFocused() {
        return focused;
    }

    public interface SkipListener {
        void onTimeout(View view);
        void onClick(View view);
    }
}
