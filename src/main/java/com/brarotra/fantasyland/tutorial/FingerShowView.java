/*
 * Draws the arrow bitmap at a fixed point over the tutorial mask, turned 180 degrees when isUpSide
 * is set. initiate stores the point and loads the bitmap, and each draw places the bitmap there.
 */
package com.brarotra.fantasyland.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;

public class FingerShowView extends MaskView {
    private Bitmap fingerImage;

    private float fingerX;
    private float fingerY;
    private boolean isUpSide = false;

    private Paint paint2 = new Paint();

    public FingerShowView(Context context) {
        super(context);
        // SRC_OVER blends the arrow over what lies below, unlike the base paint's SRC mode, which
        // replaces pixels.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    public void initiate(float dstX, float dstY, float objectSize, boolean isUpSide) {
        this.fingerX = dstX;
        this.fingerY = dstY;
        this.isUpSide = isUpSide;

        fingerImage = ResourceManager.instance.getBitmap(R.drawable.arrow);
    }

    @Override
    protected void drawInternal(Canvas canvas, float deltaTime) {
        matrix.setTranslate(fingerX, fingerY);
        // The rotation is about the bitmap's origin, so a flipped arrow extends up and left of
        // (fingerX, fingerY).
        matrix.preRotate(isUpSide ? 180 : 0);
        canvas.drawBitmap(fingerImage, matrix, paint2);
    }
}
