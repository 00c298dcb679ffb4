package com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("AppCompatCustomView")
public class GifView extends View {

    public Movie movie;
    public long startTime;
    public Paint paint = new Paint();
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public int movieHeight;
    public int movieWidth;
    public boolean playing;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!playing) return;
        long time = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = time;
        }
        if (movie != null) {
            paint.setAntiAlias(true);
            int duration = movie.duration();
            if (duration == 0) {
                // 如果是0，那么将它的默认时间设置为1秒
                duration = 1000;
            }
            int relTime = (int) ((time - startTime) % duration);
            // 指定动画要显示哪一帧
            movie.setTime(relTime);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            } else {
                canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
            }
            canvas.scale(scaleX, scaleY);
            movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
            canvas.restore();
            invalidate();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetX = (getWidth() - movieWidth) / 2.0f;
        offsetY = (getHeight() - movieHeight) / 2.0f;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 度量,外部告诉我们对应的宽高
        int width, height;
        if (movie != null) {
            width = movie.width();
            height = movie.height();
            float widthScale = 1f, heightScale = 1f;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (width > maximumWidth) {
                    widthScale = maximumWidth / (float) width;
                } else {
                    widthScale = 1f;
                }
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (height > maximumHeight) {
                    heightScale = maximumHeight / (float) height;
                } else {
                    heightScale = 1f;
                }
            }
            scaleX = widthScale;
            scaleY = heightScale;

            width = (int) (width * scaleX);
            height = (int) (height * scaleY);
            movieWidth = width;
            movieHeight = height;
        } else {
            width = this.getSuggestedMinimumWidth();
            height = this.getSuggestedMinimumHeight();
        }
        //存储测量后的View宽高
        setMeasuredDimension(width, height);
    }
}
