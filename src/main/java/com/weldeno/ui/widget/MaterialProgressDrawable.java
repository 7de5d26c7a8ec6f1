/*
 * Draws a loading spinner as a filled circle with a stroked arc on top, both centred in the
 * bounds. Callers set colours, size and trim; start() then drives a linear ValueAnimator from 0 to
 * 1 every second without end. Each frame adds the animated value to the rotation saved at start(),
 * so the arc turns on from where it stopped, and each repeat moves to the next scheme colour.
 * draw() reads the rotation, trim and colour index that the animator callbacks and setters write,
 * and every setter that changes the picture calls invalidateSelf().
 */
package com.weldeno.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: a trimmed arc on a round background. start() turns it once per second and moves
 * to the next scheme colour on every turn.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {
    private static final long TURN_DURATION = 1000;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator;
    /**
     * Holds one colour at first so draw() has something to index before any scheme is set.
     */
    private int[] colors = {Color.BLACK};
    private int colorIndex;
    private int width;
    private int height;
    private float radius;
    private float strokeWidth;
    // Rotation and trims are fractions of a full turn.
    private float rotation;
    private float startRotation;
    private float startTrim;
    private float endTrim;
    private int alpha = 255;

    public MaterialProgressDrawable(Context context, View parent) {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TURN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 1, so a start at 0.25 turns gives 0.25 to
                // 1.25. It is never wrapped, because draw() multiplies by 360 and an angle past
                // 360 lands in the same place.
                setProgressRotation(startRotation + (float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Wraps round the scheme, so with three colours the index goes 0, 1, 2, 0.
                colorIndex = (colorIndex + 1) % colors.length;
            }
        });
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    public void setColorSchemeColors(int... colors) {
        this.colors = colors;
        // Reset so an old index cannot point past the end of a shorter new array.
        colorIndex = 0;
    }

    /**
     * @param width       intrinsic width, px
     * @param height      intrinsic height, px
     * @param radius      outer radius of the ring, px
     * @param strokeWidth arc width, px
     */
    public void setSizeParameters(int width, int height, int radius, int strokeWidth) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        arcPaint.setStrokeWidth(strokeWidth);
    }

    public void setProgressRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    public void setStartEndTrim(float startTrim, float endTrim) {
        this.startTrim = startTrim;
        this.endTrim = endTrim;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        // Shrinks the arc's circle by half the stroke so the stroke's outer edge sits on radius.
        // For example, radius 20 with stroke 4 gives an arc radius of 18, and the stroke covers 16
        // to 20.
        float arcRadius = radius - strokeWidth / 2;
        arcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        arcPaint.setColor(colors[colorIndex]);
        // Set after setColor, which would otherwise bring in the colour's own alpha; the
        // background paint never gets this alpha.
        arcPaint.setAlpha(alpha);
        // Angles are turns times 360. Rotation 0.5 with trims 0.1 and 0.35 starts at 216 degrees
        // and sweeps 90.
        canvas.drawArc(arcBounds, (rotation + startTrim) * 360f, (endTrim - startTrim) * 360f, false, arcPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the arc is filtered; the background circle keeps its colour.
        arcPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Saves where the arc stands so the new run goes on from there and does not jump back to
        // zero.
        startRotation = rotation;
        animator.start();
    }

    @Override
    public void stop() {
        // cancel leaves rotation at the last frame's value, and the next start() picks it up.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
