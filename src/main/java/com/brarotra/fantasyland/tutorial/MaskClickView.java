/*
 * Draws a spinning hit circle around a target with a hint arrow that bobs up and down above it.
 * initiate can be called again to move the hint. The mask object, bitmap and sizes are set up only
 * on the first call, but the position is worked out again each time.
 */
package com.brarotra.fantasyland.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class MaskClickView extends MaskView {
    private float startY, endY;

    private Bitmap fingerImage;
    private HitMask hitMask;
    private float x;
    private float width;
    private float height;
    private float scale;
    private float speed;
    private float rate;

    public MaskClickView(Context context) {
        super(context);
    }

    @Override
    protected void drawInternal(Canvas canvas, float deltaTime) {
        // Nothing is drawn until initiate has created the mask.
        if (hitMask != null) {
            hitMask.draw(canvas, deltaTime);

            float oldY = startY + (endY - startY) * rate;
            // rate bounces between 0 and 1 at 2 per second, so each sweep from one end to the
            // other takes 0.5 s.
            rate += speed * deltaTime;
            if (rate >= 1) {
                rate = 1;
                speed = -speed;
            } else if (rate <= 0) {
                rate = 0;
                speed = -speed;
            }
            float currentY = startY + (endY - startY) * rate;

            matrix.setTranslate(x, currentY);
            matrix.preScale(scale, scale);
            canvas.drawBitmap(fingerImage, matrix, paint);

            // Requests a redraw of the band covering the old and new arrow positions, one pixel
            // wider, so the last frame's arrow is painted over.
            int top = (int) Math.min(oldY, currentY) - 1;
            int bottom = (int) (Math.max(oldY, currentY) + height + 1);
            invalidate((int) (x - 1), top, (int) (x + width + 2), bottom);
        }
    }

    public void initiate(float srcX, float srcY, float objectSize) {
        if (hitMask == null) {
            hitMask = new HitMask();
        }
        hitMask.initiate(srcX, srcY, objectSize);

        if (fingerImage == null) {
            fingerImage = ResourceManager.instance.getBitmap(R.drawable.hint_arrow);
            // Arrow height comes from the display height, and the bitmap is scaled to match it.
            height = UIUtility.getDisplayHeight(0.12f);
            scale = height / fingerImage.getHeight();
            width = fingerImage.getWidth() * scale;
            speed = 2;
        }

        x = srcX - width * 0.5f;
        // startY sits 0.4 arrow heights above endY. With objectSize 18 and height 100, startY =
        // srcY - 166 and endY = srcY - 126. objectSize * 2 is the hit circle's half-size, so the
        // arrow stays above the circle.
        startY = srcY - objectSize * 2 - height * 1.3f;
        endY = srcY - objectSize * 2 - height * 0.9f;

        invalidate();
    }
}
