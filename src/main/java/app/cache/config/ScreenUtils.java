package app.cache.config;

import android.view.View;
import android.view.ViewTreeObserver;

/** Measures a view again once it has been laid out (its size follows its content). */
public class ScreenUtils {
    public static void measureOnLayout(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                view.requestLayout();
            }
        });
    }
}
