/*
 * Base for view animations, where each subclass adds its animators to one shared AnimatorSet in
 * animate. play first restores the target's transform properties and then calls animate. start
 * then copies the repeat settings onto each ValueAnimator child, applies the duration and starts
 * the set. play has to come before start, because start only configures children already in the
 * set.
 */
package app.ads.sdk.activate.core.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {

    /**
     * Milliseconds. start applies this to the whole set, so it replaces any duration a subclass
     * gave its own animators.
     */
    public long duration = 1000;

    public int repeatCount = 0;

    public int repeatMode = ValueAnimator.RESTART;

    /**
     * One set per instance, used by play, start, isRunning and cancel alike.
     */
    public AnimatorSet animatorSet = new AnimatorSet();

    public BaseAnimator() {
    }

    public BaseAnimator play(View target) {
        // Resetting first makes the animation begin from an identity transform rather than from
        // values left by an earlier run.
        reset(target);
        animate(target);
        return this;
    }

    public abstract void animate(View target);

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        // Goes straight to the set, so an interpolator a subclass sets inside animate replaces one
        // given here earlier.
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public BaseAnimator setRepeatCount(int count) {
        repeatCount = count;
        return this;
    }

    public BaseAnimator setRepeatMode(int mode) {
        repeatMode = mode;
        return this;
    }

    /**
     * A null target is ignored. Otherwise it restores alpha and scale to 1 and sets translation
     * and rotation on all three axes to 0.
     */
    public void reset(View target) {
        if (target == null) {
            return;
        }
        target.setAlpha(1.0F);
        target.setScaleX(1.0F);
        target.setScaleY(1.0F);
        target.setTranslationX(0.0F);
        target.setTranslationY(0.0F);
        target.setRotation(0.0F);
        target.setRotationY(0.0F);
        target.setRotationX(0.0F);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public void start() {
        // An AnimatorSet has no repeat count of its own, so repeat settings are pushed onto each
        // child. Only ValueAnimator children, ObjectAnimator among them, receive them.
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.setRepeatCount(repeatCount);
                valueAnimator.setRepeatMode(repeatMode);
            }
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public void cancel() {
        animatorSet.cancel();
    }
}
