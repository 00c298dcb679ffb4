package ad.view.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** An ad counts as shown once at least half of it has been on screen for 500 ms. */
@RunWith(RobolectricTestRunner.class)
public class ExposureCheckerTest {

    static int shownAfter(View view, long millis) throws Exception {
        final AtomicInteger shown = new AtomicInteger();
        ExposureChecker checker = new ExposureChecker(new Handler(Looper.getMainLooper()), view, new ExposureChecker.ExposureListener() {
            @Override
            public void onAdShow() {
                shown.incrementAndGet();
            }
        });
        checker.run();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return shown.get();
    }

    @Test
    public void showsOnlyWhenHalfVisibleForHalfASecond() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Robolectric leaves the window GONE (no window manager shows it): the ad view reports its window shown.
        View ad = new View(activity) {
            @Override
            public int getWindowVisibility() {
                return VISIBLE;
            }
        };
        root.addView(ad, new FrameLayout.LayoutParams(200, 100));
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 400);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shownAfter(ad, 300));
        assertEquals(1, shownAfter(ad, 900));
        // Detached or pushed more than half off screen, it is never shown.
        View detached = new View(activity);
        assertEquals(0, shownAfter(detached, 900));
        ad.setTranslationY(-60);
        ad.layout(0, -60, 200, 40);
        assertEquals(0, shownAfter(ad, 900));
    }
}
