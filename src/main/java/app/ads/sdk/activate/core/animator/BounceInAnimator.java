/*
 * Animates two properties of the view from 0 to 1 together, repeating forever at 1250 ms per
 * cycle. A piecewise-linear interpolator overshoots above and below 1 and then settles at 1. The
 * reverse flag changes only the first half of the curve. When it is false, the output is already
 * about 1 from the start. When it is true, the output holds at 0 until 24% of the cycle and then
 * climbs.
 */
package app.ads.sdk.activate.core.animator;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import app.strings.TextDecoder;

public class BounceInAnimator extends BaseAnimator {

    /**
     * Read by the interpolator on every frame, so changing it after animate still alters a running
     * animation.
     */
    public boolean reverse;

    public BounceInAnimator(boolean reverse) {
        this.reverse = reverse;

        // These defaults override BaseAnimator's 1000 ms with no repeat.
        setDuration(1250);
        setRepeatCount(ValueAnimator.INFINITE);
        setRepeatMode(ValueAnimator.RESTART);
    }

    public static boolean isReverse(BounceInAnimator animator) {
        return animator.reverse;
    }

    @Override
    public void animate(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, TextDecoder.decode(new byte[]{}, 213), new float[]{0, 1}),
                ObjectAnimator.ofFloat(target, TextDecoder.decode(new byte[]{}, 198), new float[]{0, 1})
        );
        // Piecewise curve that swings above and below 1 before ending at 1
        getAnimatorSet().setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float v) {
                // Traced examples: at v=0.1 the output is 0 when reverse is true and 1 when it is
                // false. At v=0.3 with reverse true it is 4.583*0.06≈0.275, which reaches 1.1 at
                // 0.48 and meets the next segment. At v=0.6 it is 1.1-0.924*0.12≈0.989, and at
                // v=0.664 it is 0.93. At v=0.85 the 0.8–0.88 segment applies, giving
                // 1.04-1.06*0.05≈0.987. The last segment is reached only from 0.88, and at v=1 it
                // gives 0.955+0.3*0.15=1.0.
                return v < 0.24 ? isReverse(BounceInAnimator.this) ? 0 : 1 :
                        0.24 <= v && v < 0.48 ?
                                isReverse(BounceInAnimator.this) ? 4.583f * (v - 0.24f) : 1 + 0.042f * (v - 0.24f) :
                                v >= 0.48 && v < 0.664f ?
                                        1.1f + 0.924f * (0.48f - v) :
                                        v >= 0.664f && v < 0.8f ?
                                                0.93f + 0.81f * (v - 0.664f) :
                                                v >= 0.8f && v < 0.88f ?
                                                        1.04f + 1.06f * (0.8f - v) :
                                                        v >= 0.85f && v <= 1 ?
                                                                0.955f + 0.3f * (v - 0.85f) : v;
            }
        });
    }
}
