/*
 * Draws a picture through a matrix with two parts: base fits the drawable into the view, and drag
 * rotates and moves it by the finger's offset. Touch events update the offset through moveTo. On
 * release, a ValueAnimator carries the card out past the edge or back to centre, and touches are
 * ignored meanwhile. The listener hears from moveTo at every step, with a state constant for the
 * phase, and from the end of each animation.
 */
package com.dallero.iscute;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A card the finger drags and tilts. Let go past a quarter of its width, it flies out to that side
 * (onDragOut, then it comes back to rest and onDragOutFinish); else it springs back (onDragReset,
 * onDragResetFinish). onDrag gets the drag's own matrix at every step.
 */
public class DragImageView extends ImageView {
    /**
     * Length in milliseconds of both the fly-out and the spring-back.
     */
    private static final long ANIMATION_TIME = 200;
    /**
     * Largest tilt in degrees, reached at an offset of one full view width.
     */
    private static final float MAX_DEGREES = 15;

    /**
     * The fit of drawable into view; recomputed by fit and never changed by dragging.
     */
    private Matrix base;
    /**
     * Rebuilt on each move from the current offset, then passed to the listener.
     */
    private final Matrix drag = new Matrix();
    private DragListener listener;
    private float downX;
    private float downY;
    /**
     * dx and dy hold the current offset from rest; the release decision and the animations start
     * from them.
     */
    private float dx;
    private float dy;
    /**
     * True from the start of a release animation until its end listener clears it.
     */
    private boolean animating;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set here rather than at its declaration, but ImageView's constructor can call the
        // overridden setImageDrawable before this line runs, which is why fit checks base for
        // null.
        base = new Matrix();
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** The resting matrix: the picture fitted into the view, centred. */
    private void fit() {
        Drawable d = getDrawable();
        // Fitting waits for a real size on both sides: width 0 before layout, or a drawable with
        // no intrinsic width, such as a colour, returns early.
        if (base == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // Reapplies the current offset over the new fit, so a new picture or size mid-drag keeps
        // the card where it was.
        moveTo(dx, dy, DragListener.STATE_RESET_REBOUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the down event means the rest of that gesture is not delivered here,
        // so a drag cannot start during an animation.
        if (animating) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The down event must be consumed for the following move and up events to reach
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point, not from the previous move, so the
                // card tracks the finger directly.
                moveTo(event.getX() - downX, event.getY() - downY, DragListener.STATE_DRAGING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x, float y, int state) {
        dx = x;
        dy = y;
        // Clamping to at least 1 keeps the division below defined before layout gives a width.
        int width = Math.max(getWidth(), 1);
        // Tilt is proportional to horizontal offset and pivots at the bottom centre. On a 400 px
        // view, dx 200 gives 15 × 200 / 400 = 7.5°; dx 600 would give 22.5°, which is clamped to
        // 15°.
        drag.setRotate(Math.max(-MAX_DEGREES, Math.min(MAX_DEGREES, MAX_DEGREES * x / width)), width / 2f, getHeight());
        drag.postTranslate(x, y);
        // base is copied, so the drag never alters the fit; postConcat applies the fit first and
        // the drag on top.
        Matrix image = new Matrix(base);
        image.postConcat(drag);
        setImageMatrix(image);
        if (listener != null) {
            listener.onDrag(drag, state);
        }
    }

    private void release() {
        // The threshold is a quarter of the width: on a 400 px card, dx 120 flies out to the
        // right, while dx −80 springs back.
        if (Math.abs(dx) > getWidth() / 4f) {
            final int direction = dx > 0 ? DragListener.RIGHT : DragListener.LEFT;
            // The target is 1.5 times the larger of the width and the current offset, so the card
            // always ends past the edge and keeps moving outward. With width 400 and dx 120, it
            // goes to 600.
            float out = (direction == DragListener.RIGHT ? 1.5f : -1.5f) * Math.max(getWidth(), Math.abs(dx));
            animate(out, dy, direction == DragListener.RIGHT ? DragListener.STATE_DRAG_TO_RIGHT : DragListener.STATE_DRAG_TO_LEFT,
                    new CustomAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onDragOut(direction);
                            }
                            // The card snaps back to rest with no animation, between onDragOut and
                            // onDragOutFinish, ready for the next picture.
                            moveTo(0, 0, DragListener.STATE_RESET_REBOUND);
                            animating = false;
                            if (listener != null) {
                                listener.onDragOutFinish(direction);
                            }
                        }
                    });
        } else {
            // An offset of exactly 0 counts as coming from the left.
            int from = dx > 0 ? DragListener.STATE_RESET_FROM_RIGHT : DragListener.STATE_RESET_FROM_LEFT;
            if (listener != null) {
                // onDragReset fires before the spring-back starts, while onDragOut fires only
                // after the fly-out ends.
                listener.onDragReset(from);
            }
            animate(0, 0, from, new CustomAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (listener != null) {
                        listener.onDragResetFinish();
                    }
                }
            });
        }
    }

    private void animate(final float toX, final float toY, final int state, CustomAnimatorListener end) {
        // Set before the animator starts, so touches arriving during the animation are dropped;
        // only the end listeners clear it.
        animating = true;
        final float fromX = dx;
        final float fromY = dy;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Each frame maps the animated fraction linearly from the release offset to the
                // target: f 0.5 between dx 120 and 600 puts the card at 360. A fly-out keeps dy,
                // while a spring-back brings it to 0.
                moveTo(fromX + (toX - fromX) * f, fromY + (toY - fromY) * f, state);
            }
        });
        animator.addListener(end);
        animator.start();
    }
}
