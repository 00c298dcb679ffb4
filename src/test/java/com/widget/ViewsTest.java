/*
 * Exercises three views: the skip view's countdown, the touch layout's pass-through of touches,
 * and GifView's measuring and drawing. The skip test advances the main looper a second at a time
 * and expects one timeout after two seconds. The touch test sends one ACTION_DOWN and checks that
 * both the position listener and the plain touch listener get it. Robolectric cannot decode a GIF
 * for Movie, so ShadowGifMovie reads the size from the GIF header and keeps the drawing time and
 * position in static fields for the assertions.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.unityhost.UnityGameActivity;
import com.jd.ad.sdk.core.express.splash.JadRectangleSkipView;
import com.jd.ad.sdk.touch.TouchPositionLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The remaining views: JadRectangleSkipView, TouchPositionLayout, GifView. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void skipViewCountsDownAndTimesOut() {
        ActivityController<UnityGameActivity> controller = Robolectric.buildActivity(UnityGameActivity.class).setup();
        JadRectangleSkipView skip = new JadRectangleSkipView(controller.get());
        List<View> timeouts = new ArrayList<>();
        // The 2 is the countdown length in seconds, as the timeline below shows: nothing after one
        // second, one timeout after two.
        skip.setup(2, new JadRectangleSkipView.SkipListener() {
            @Override
            public void onTimeout(View view) {
                timeouts.add(view);
            }

            @Override
            public void onClick(View view) {
            }
        });
        controller.get().setContentView(skip);
        controller.windowFocusChanged(true);
        skip.startCountdown();
        // The first idle runs what startCountdown queued for now; each idleFor then advances the
        // clock by one second.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(timeouts.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, timeouts.size());
    }

    @Test
    public void touchLayoutPassesTouchesOn() {
        Activity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        TouchPositionLayout layout = new TouchPositionLayout(game);
        List<MotionEvent> seen = new ArrayList<>();
        List<MotionEvent> handled = new ArrayList<>();
        layout.setTouchPositionListener(seen::add);
        layout.setOnTouchListener((v, e) -> handled.add(e));
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 12f, 34f, 0);
        // The touch listener returns add's true, so dispatch reports the event as consumed; the
        // position listener still sees it, with its x of 12.
        assertTrue(layout.dispatchTouchEvent(down));
        assertEquals(1, seen.size());
        assertEquals(12f, seen.get(0).getX(), 0f);
        assertEquals(1, handled.size());
    }

    @Test
    @Config(shadows = ShadowGifMovie.class)
    public void gifViewDrawsAGif() {
        Activity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        // the header of an 80 x 80 GIF
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 80, 0, 80, 0, 0, 0, 0};
        GifView view = new GifView(game);
        // movie and playing are set straight on the fields, so no GIF resource is loaded.
        view.movie = Movie.decodeByteArray(gif, 0, gif.length);
        view.playing = true;
        // a movie bigger than its room is scaled down to fit
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        // Worked example: an 80 px movie in an exact 40 px spec gives a scale of 40 / 80 = 0.5 and
        // a measured width of 40.
        assertEquals(0.5f, view.scaleX, 0f);
        assertEquals(40, view.getMeasuredWidth());
        // Laid out at 60 x 60, wider than measured, so drawing centres in that box: (60 / 0.5 -
        // 80) / 2 = 20 scaled units for both x and y.
        view.layout(0, 0, 60, 60);
        view.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        // the frame of the moment, drawn centred in scaled canvas units
        assertEquals(0, ShadowGifMovie.time);
        assertEquals(20f, ShadowGifMovie.drawnX, 0f);
        assertEquals(20f, ShadowGifMovie.drawnY, 0f);
        // one smaller than its room keeps its size
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        // 80 fits within both the 200 and 100 limits, so the measured size is the movie's own 80 x
        // 80.
        assertEquals(80, view.getMeasuredWidth());
        assertEquals(80, view.getMeasuredHeight());
    }

    /** Test double of the framework's native GIF decoder (Robolectric has none): reads the GIF's
     *  screen size from its header and records what GifView asks of it. */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        /**
         * Size from the last decoded header; width() and height() return it for every Movie
         * instance.
         */
        static int width;
        static int height;
        /**
         * Each stays -1 until GifView calls setTime or draw, so a changed value proves the call
         * happened.
         */
        static int time = -1;
        static float drawnX = -1;
        static float drawnY = -1;

        @Implementation
        protected static Movie decodeByteArray(byte[] data, int offset, int length) {
            // A GIF's logical screen width and height are little-endian 16-bit values at bytes 6-7
            // and 8-9. The bytes 80, 0 give 80 | 0 << 8 = 80, and masking with 255 keeps a byte
            // above 127 from turning negative.
            width = (data[offset + 6] & 255) | (data[offset + 7] & 255) << 8;
            height = (data[offset + 8] & 255) | (data[offset + 9] & 255) << 8;
            // Builds a Movie through its constructor that takes a long, passing 1, because no real
            // decoder runs here.
            return ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
        }

        @Implementation
        protected int width() {
            return width;
        }

        @Implementation
        protected int height() {
            return height;
        }

        @Implementation
        protected int duration() {
            return 0;
        }

        @Implementation
        protected boolean setTime(int relativeMilliseconds) {
            // Records the requested time so the test can check which frame GifView asked for.
            time = relativeMilliseconds;
            return true;
        }

        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
            // Records where GifView drew, in the canvas units after its scaling.
            drawnX = x;
            drawnY = y;
        }
    }
}
