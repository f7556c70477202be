/*
 * Builds and starts a nineoldandroids ObjectAnimator that turns the target view's rotation
 * property through the angles of the chosen Techniques constant. with makes a composer, and
 * duration, interpolate and withListener set options and return the same composer for chaining.
 * playOn applies them and starts the animation at once.
 */
package com.dallero.view;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Plays a {@link Techniques} animation on a view: {@code YoYo.with(t).duration(ms).playOn(view)}.
 */
public class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private final Techniques technique;
        /**
         * Milliseconds; 1000 when duration is never called.
         */
        private long duration = 1000;
        private Interpolator interpolator;
        private Animator.AnimatorListener listener;

        AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public YoYoString playOn(View target) {
            // The angles become evenly spaced keyframes, so Swing's eight values split the
            // duration into seven equal segments.
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", technique.rotation);
            animator.setDuration(duration);
            // When unset, the animator keeps its default interpolator.
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
            // The returned object holds no reference to the animator, so the animation cannot be
            // stopped through it.
            return new YoYoString();
        }
    }

    /** A played animation (the caller only keeps it). */
    public static class YoYoString {
    }
}
