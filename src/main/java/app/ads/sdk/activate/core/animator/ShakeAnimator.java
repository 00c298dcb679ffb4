/*
 * Runs one keyframed property animation on the view, swinging 0, 10, -10, 6, -6, 3, -3 and back to
 * 0, with BaseAnimator's 1000 ms default and no repeat.
 */
package app.ads.sdk.activate.core.animator;

import android.animation.ObjectAnimator;
import android.view.View;

import app.strings.TextDecoder;

public class ShakeAnimator extends BaseAnimator {

    @Override
    public void animate(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target,
                        TextDecoder.decode(new byte[]{}, 154),
                        new float[]{0, 10, -10, 6, -6, 3, -3, 0}));
    }
}
