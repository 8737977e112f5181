/*
 * Animates a finger sliding from a spinning hit circle at the source to a target point. dragRate
 * grows by 0.8 per second and wraps to 0 once it passes 2, but positions clamp it to 1. So the
 * finger travels for 1.25 s, rests on the target for about 1.25 s, then starts again from the
 * source. initiate must run before the first draw.
 */
package com.brarotra.fantasyland.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.resources.ResourceManager;

public class MaskDragView extends MaskView {
    private Vector2 finger = new Vector2();
    private Vector2 previousFinger = new Vector2();

    private float dragRate;

    private HitMask hitMask;
    private Paint paint2 = new Paint();

    private float targetX, targetY;
    private Bitmap fingerImage;
    private float fingerPivotX, fingerPivotY;
    private float fingerScale;
    private float fingerHalfSize;
    private float fingerDegree;

    public MaskDragView(Context context) {
        super(context);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void drawInternal(Canvas canvas, float deltaTime) {
        // No null check here, so drawing before initiate would fail on hitMask.
        hitMask.draw(canvas, deltaTime);

        // The position is taken before dragRate advances, so the redraw rectangle covers both the
        // old and the new finger.
        getFingerPosition(previousFinger);

        // The padding is 2.5 half-sizes, or 1.25 times the finger's drawn width.
        float extendSize = fingerHalfSize * 2.5f;
        dragRate += 0.8f * deltaTime;
        if (dragRate > 2)
            dragRate = 0;
        getFingerPosition(finger);
        // Translates by the scaled pivot so the bitmap's center lands on the finger point, then
        // rotates about that center.
        matrix.setTranslate(finger.X - fingerPivotX * fingerScale, finger.Y - fingerPivotY * fingerScale);
        matrix.preScale(fingerScale, fingerScale);
        matrix.preRotate(fingerDegree, fingerPivotX, fingerPivotY);
        canvas.drawBitmap(fingerImage, matrix, paint2);

        float left = Math.min(previousFinger.X, finger.X);
        float right = Math.max(previousFinger.X, finger.X);
        float top = Math.min(previousFinger.Y, finger.Y);
        float bottom = Math.max(previousFinger.Y, finger.Y);
        invalidate((int) (left - extendSize), (int) (top - extendSize), (int) (right + extendSize), (int) (bottom + extendSize));
    }

    private void getFingerPosition(Vector2 dst) {
        // Blends linearly from source to target. dragRate 0.4 puts the finger 40% of the way, and
        // any value from 1 to 2 holds it on the target.
        float rate = Math.max(0,  Math.min(1, dragRate));
        dst.X = hitMask.getHitX() * (1.0f - rate) + targetX * rate;
        dst.Y = hitMask.getHitY() * (1.0f - rate) + targetY * rate;
    }

    public void initiate(float srcX, float srcY, float srcSize, float dstX, float dstY, float dstSize) {
        hitMask = new HitMask();
        hitMask.initiate(srcX, srcY, srcSize);

        fingerImage = ResourceManager.instance.getBitmap(R.drawable.finger);
        fingerPivotX = fingerImage.getWidth() * 0.5f;
        fingerPivotY = fingerImage.getHeight() * 0.5f;

        // The angle comes from the unit x axis to the vector from source to target, negated and
        // turned into degrees, so the finger lines up with the drag.
        fingerDegree = MathUtils.radToDeg(-MathUtils.angleFromTo(1, 0, dstX - hitMask.getHitX(), dstY - hitMask.getHitY()));
        // Scales the finger so its drawn width equals dstSize.
        fingerScale = dstSize / fingerImage.getWidth();
        fingerHalfSize = dstSize * 0.5f;
        targetX = dstX;
        targetY = dstY;

        invalidate();
    }
}
