/*
 * Static helpers that take a bitmap from ResourceManager.instance by resource id and then cut out
 * a rectangle, scale it, or do both in either order. Each helper returns null when the manager
 * yields no bitmap. Scaling passes filter false, so pixels are sampled without bilinear smoothing.
 */
package com.brarotra.framework.graphics.textures;

import android.graphics.Bitmap;

import com.brarotra.framework.resources.ResourceManager;

public final class TextureUtility
{
	private TextureUtility()
	{
		
	}
	
	/**
	 * Crops first, then scales only the cut piece to scaleWidth by scaleHeight; if the crop fails,
	 * the result is null.
	 */
	public static Bitmap getCropedScaledBitmap(int resourceId, int x, int y, int width, int height, int scaleWidth, int scaleHeight)
	{
		Bitmap bitmap = getChopedBitmap(resourceId, x, y, width, height);
		return bitmap != null ? Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false) : null;
	}
	
	/**
	 * Scales the whole source first, so x, y, width and height are measured in the scaled size.
	 * For example, a 64x64 source scaled to 128x128 and cropped at 64,64,64,64 gives its
	 * bottom-right quarter.
	 */
	public static Bitmap getScaledCropedBitmap(int resourceId, int scaleWidth, int scaleHeight, int x, int y, int width, int height)
	{
		Bitmap bitmap = ResourceManager.instance.getBitmap(resourceId);
		if (bitmap != null)
		{
			bitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false);
			bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
		}
		return bitmap;
	}
	
	public static Bitmap getChopedBitmap(int resourceId, int x, int y, int width, int height)
	{
		// Any exception from createBitmap, such as a rectangle reaching past the source edge, is
		// swallowed and yields null, the same result as a missing resource.
		Bitmap originalBitmap = ResourceManager.instance.getBitmap(resourceId);
		Bitmap bitmap = null;
		try
		{
			if (originalBitmap != null)
				bitmap = Bitmap.createBitmap(originalBitmap, x, y, width, height);
		} 
		catch(Exception ex){} 
		return bitmap;
	}
		
	public static Bitmap getScaledBitmap(int id, int getWidth, int getHeight)
	{
		Bitmap bitmap = ResourceManager.instance.getBitmap(id);
		return (bitmap != null) ? Bitmap.createScaledBitmap(bitmap, getWidth, getHeight, false) : null;
	}
}
