/*
 * Builds a ValueAnimator that moves a view inside a RelativeLayout by rewriting its layout margins
 * as a fraction runs from 0 to 1. The caller starts it and gets lifecycle callbacks through the
 * passed listener.
 */
package com.dallero.iscute;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

public class TranslateValueAnimator {

    /**
     * Moves target (in a RelativeLayout) from its margins to the given ones. side: DragListener.LEFT
     * moves the left margin, RIGHT the right one; mode: 1 the side margin, 2 the bottom margin, 3 both.
     */
    public static ValueAnimator createTransAnimation(final int side, final int mode, final int margin, final int bottomMargin,
                                                     long duration, final View target, CustomAnimatorListener listener) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // Start margins are read once here, when the animator is built; any side other than LEFT
        // uses the right margin.
        final int fromSide = side == DragListener.LEFT ? params.leftMargin : params.rightMargin;
        final int fromBottom = params.bottomMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                if ((mode & 1) != 0) {
                    // Linear interpolation: from 0 to margin 100 at fraction 0.25 gives 25; mode
                    // bit 1 selects this branch, bit 2 the bottom one.
                    int m = (int) (fromSide + (margin - fromSide) * f);
                    if (side == DragListener.LEFT) {
                        params.leftMargin = m;
                    } else {
                        params.rightMargin = m;
                    }
                }
                if ((mode & 2) != 0) {
                    params.bottomMargin = (int) (fromBottom + (bottomMargin - fromBottom) * f);
                }
                // Reassigning the params requests a new layout; changing the fields alone would
                // not move the view.
                target.setLayoutParams(params);
            }
        });
        animator.addListener(listener);
        return animator;
    }
}
