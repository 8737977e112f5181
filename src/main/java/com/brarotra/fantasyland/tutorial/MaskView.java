/*
 * Base view for tutorial overlays. onDraw measures real elapsed time and passes a capped frame
 * delta to drawInternal, which subclasses override to paint. The inner HitMask draws a spinning
 * circle sized from an object size. It shares the outer matrix and paint, and each draw resets the
 * matrix with setTranslate, so callers can reuse the matrix in sequence.
 */
package com.brarotra.fantasyland.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.view.View;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;

public class MaskView extends View {
    /**
     * Inner, not static, so it can draw with the enclosing view's matrix and paint.
     */
    class HitMask {
        private Bitmap hitImage;
        private float hitX, hitY;
        private float hitHalfSize;
        private float hitPivotX, hitPivotY;
        private float hitDegree;
        private float hitScale;

        public void initiate(float srcX, float srcY, float objectSize) {
            if (hitImage == null) {
                hitImage = ResourceManager.instance.getBitmap(R.drawable.circle);
            }
            hitPivotX = hitImage.getWidth() * 0.5f;
            hitPivotY = hitImage.getHeight() * 0.5f;

            hitX = srcX;
            hitY = srcY;

            // The circle's diameter is four times objectSize, so objectSize 18 gives half-size 36
            // and diameter 72, and the scale fits the bitmap width to that.
            hitHalfSize = objectSize * 2;
            float hitSize = hitHalfSize * 2;
            hitScale = hitSize / hitImage.getWidth();
        }

        public float getHitX() {
            return hitX;
        }

        public float getHitY() {
            return hitY;
        }

        public void draw(Canvas canvas, float deltaTime) {
            matrix.setTranslate(hitX - hitHalfSize, hitY - hitHalfSize);
            matrix.preScale(hitScale, hitScale);
            // Spins at 800 degrees per second; hitDegree keeps growing without wrapping.
            hitDegree += 800 * deltaTime;
            matrix.preRotate(hitDegree, hitPivotX, hitPivotY);
            canvas.drawBitmap(hitImage, matrix, paint);

            float extendSize = hitHalfSize * 1.4f;
            // Invalidating from inside a draw asks for the next frame, which keeps the spin going.
            invalidate((int) (hitX - extendSize), (int) (hitY - extendSize), (int) (hitX + extendSize), (int) (hitY + extendSize));
        }
    }

    protected Matrix matrix = new Matrix();
    protected Paint paint = new Paint();
    protected long previousTime;

    public MaskView(Context context) {
        super(context);
        // SRC writes source pixels, alpha included, straight over the destination.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long currentTime = SystemClock.elapsedRealtime();
        // The first frame gets a delta of 0.
        if (previousTime == 0) {
            previousTime = currentTime;
        }
        // Seconds since the last frame, capped to avoid large jumps
        float deltaTime = (currentTime - previousTime) * 0.001f;
        // For example, a 500 ms gap between frames becomes 0.2 s.
        if (deltaTime > 0.2f) {
            deltaTime = 0.2f;
        }
        previousTime = currentTime;
        drawInternal(canvas, deltaTime);
    }

    /**
     * Draws nothing unless a subclass overrides it.
     */
    protected void drawInternal(Canvas canvas, float deltaTime) {
    }
}
