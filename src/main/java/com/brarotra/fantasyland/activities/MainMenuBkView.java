/*
 * Animates a menu backdrop frame by frame. onDraw measures the elapsed time, runs a
 * lightning-flash timer, moves two dots around small circles and then invalidates their area so
 * that it is drawn again. Positions are fractions of the display size, and the flash bitmap and
 * its target rectangle are built once in initiate.
 */
package com.brarotra.fantasyland.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class MainMenuBkView extends View
{
	private float eyeRadius = UIUtility.getDisplayHeight(0.01F);
	private float eyeRollingSpeed = (float) Math.PI;
	private float leftEyeCenterX = UIUtility.getDisplayWidth(0.522f);
	private float leftEyeCenterY = UIUtility.getDisplayHeight(0.48f);
	private float leftEyeRollingRadius = UIUtility.getDisplayHeight(0.018f);
	private float leftEyeAngle = 0;
	
	private float rightEyeCenterX = UIUtility.getDisplayWidth(0.57f);
	private float rightEyeCenterY = UIUtility.getDisplayHeight(0.485f);
	/**
	 * The right orbit is 0.7 of the left one, so the left-based margin in onDraw's final
	 * invalidate covers both eyes.
	 */
	private float rightEyeRollingRadius = leftEyeRollingRadius * 0.7f;
	/**
	 * Starts half a turn ahead of the left eye, and onDraw then turns the two eyes in opposite
	 * directions.
	 */
	private float rightEyeAngle = leftEyeAngle + (float)Math.PI;
	
	/**
	 * Positive while a flash is showing and negative while waiting; starting from -3, the first
	 * burst begins once it falls below -5, about two seconds of drawing later.
	 */
	private float lightingTime = -3.0f;
	
	private long previousTime;
	
	private Paint eyePaint;
	private Bitmap lightingBitmap;
	private Rect lightingSourse, lightingDes;
	/**
	 * Flashes still to show in the current burst.
	 */
	private int lightingCount;
	
	public MainMenuBkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate();
    }
	
	public MainMenuBkView(Context context)
    {
        super(context);
        initiate();
    }
	
	private void initiate()
	{
		eyePaint = new Paint();
		eyePaint.setColor(0xFF4E2E00);
		eyePaint.setStyle(Paint.Style.FILL);
		eyePaint.setAntiAlias(true);
		
		lightingBitmap = ResourceManager.decodeBitmap(getContext(), R.drawable.lighting);
		
		int lightingLeft = UIUtility.getDisplayWidth(0.24875f);
		int lightingTop = UIUtility.getDisplayHeight(0.20625f);
		int lightingWidth = UIUtility.getDisplayWidth(0.2425f);
		int lightingHeight = UIUtility.getDisplayHeight(0.46875f);
		lightingSourse = new Rect(0, 0, lightingBitmap.getWidth(), lightingBitmap.getHeight());
		lightingDes = new Rect(lightingLeft, lightingTop,
				lightingLeft + lightingWidth, lightingTop + lightingHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		long currentTime = SystemClock.elapsedRealtime();
		// The first frame gets a zero step, and capping the step at 0.1 s keeps a long gap between
		// frames from making the animation jump.
		if (previousTime == 0)
			previousTime = currentTime;
		float deltaTime = 0.001f * (currentTime - previousTime);
		if (deltaTime > 0.1f)
			deltaTime = 0.1f;
		previousTime = currentTime;
		
		boolean lightingThisTime = lightingTime > 0;
		lightingTime -= deltaTime;
		// Trace: a burst sets the count to 4 and shows a 0.1 s flash. Each later time the flash
		// ends and the timer passes -0.1, the count drops to 3, 2 and 1 with one more flash each
		// time. At 0 no flash starts, so the timer runs on below -5 and the next burst of four
		// begins.
		if (lightingThisTime && lightingTime <= 0)
		{
			lightingThisTime = false;
			// Invalidating the bitmap rectangle makes the flash appear or disappear on screen,
			// because the per-frame invalidate below covers only the eyes.
			invalidate(lightingDes);
		}
		else if (!lightingThisTime && lightingTime < -0.1f)
		{
			if (lightingCount > 0)
				--lightingCount;
			else if (lightingTime < -5.0f)
				lightingCount = 4;
			
			if (lightingCount > 0)
			{
				lightingTime = 0.1f;
				lightingThisTime = true;
				invalidate(lightingDes);
			}
		}
		if (lightingThisTime)
			canvas.drawBitmap(lightingBitmap, lightingSourse, lightingDes, null);
		
		// Eyes.
		float deltaRadian = eyeRollingSpeed * deltaTime;
		// The speed factor is 1 ± 0.5 normally and 8 ± 0.5 while the timer is above -0.5, so the
		// eyes spin fast during and just after each flash.
		deltaRadian *= (lightingTime > -0.5f ? 8 : 1) + 0.5f * (float) Math.sin(0.5f * leftEyeAngle);

		leftEyeAngle += deltaRadian;
		rightEyeAngle += -deltaRadian;
		float leftX = leftEyeCenterX + leftEyeRollingRadius * (float) Math.cos(leftEyeAngle);
		float leftY = leftEyeCenterY + leftEyeRollingRadius * (float) Math.sin(leftEyeAngle);
		float rightX = rightEyeCenterX + rightEyeRollingRadius * (float) Math.cos(rightEyeAngle);
		float rightY = rightEyeCenterY + rightEyeRollingRadius * (float) Math.sin(rightEyeAngle);
		canvas.drawCircle(leftX, leftY, eyeRadius, eyePaint);
		canvas.drawCircle(rightX, rightY, eyeRadius, eyePaint);
		
		float rm = leftEyeRollingRadius + eyeRadius + 1f;
		// Requesting a redraw from inside onDraw keeps the animation running on every frame.
		invalidate((int) (leftEyeCenterX - rm), (int) (leftEyeCenterY - rm),
				(int) (rightEyeCenterX + rm), (int) (rightEyeCenterY + rm));
	}
}
