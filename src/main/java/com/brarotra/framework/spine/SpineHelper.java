/*
 * Static helpers that measure a posed SpineSkeleton and draw it into an Android Bitmap.
 * getBounding updates the skeleton and unions the rotated texture box of each normal-draw bone.
 * createBitmap uses that box to move the skeleton to the origin, draws each visible bone's bitmap
 * on a Canvas and can crop transparent margins. The other methods look up the atlas of the first
 * bone or gather the render items.
 */
package com.brarotra.framework.spine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.spine.SpineBone.AttachRenderItem;

public class SpineHelper
{
	public static Rect getBounding(SpineSkeleton skeleton)
	{
		skeleton.updateTransform();

		// Starting from extreme values lets the first measured box set every side; bones are
		// measured without a visibility check.
		float left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		final Rect rect = new Rect();
		for (SpineBone spBone : skeleton.normalDrawBones)
		{
			// rect is reused, so a bone skipped for lacking a render item or atlas entry leaves
			// rect holding the previous bone's box.
			getBoundingForeachBone(spBone.getRenderItem(), rect);

			left = Math.min(left, rect.left);
			top = Math.min(top, rect.top);
			right = Math.max(right, rect.getRight());
			bottom = Math.max(bottom, rect.getBottom());
		}
		rect.setLeftRight(left, right);
		rect.setTopBottom(top, bottom);
		return rect;
	}
	
	private static void getBoundingForeachBone(SpineBone.AttachRenderItem renderItem, Rect rect)
	{
		if (renderItem == null)
			return;

		AltasResource altasResource = AltasTextureManager.getInstance().getAltasResource(renderItem.resID);
		if (altasResource == null)
			return;
		
		renderItem.updateMatrix();
		// The box is the texture size times the item's scale, grown to enclose it after rotation
		// and centred on the item's translation.
		final Vector2 boundarySize = MathUtils.createBoundarySizeAfterRotation(altasResource.getWidth() * renderItem.getScaleX(), altasResource.getHeight() * renderItem.getScaleY(),
				renderItem.getAngle());
		rect.initiateByCenter(renderItem.getX(), renderItem.getY(), boundarySize.X, boundarySize.Y);
	}
	
	public static int getWholeBitmapId(SpineSkeleton skeleton)
	{
		// Only the first normal-draw bone is used, so at least one bone with a render item and an
		// atlas entry is required.
		AltasResource altasResource = AltasTextureManager.getInstance().getAltasResource(skeleton.normalDrawBones[0].getRenderItem().resID);
		return altasResource.getAltasResourceId();
	}
	
	public static Bitmap loadWholeBitmap(SpineSkeleton skeleton)
	{
		return ResourceManager.instance.getBitmap(getWholeBitmapId(skeleton));
	}
	
	public static Bitmap createBitmap(SpineSkeleton skeleton, Bitmap wholeBitmap, boolean chopTransparent)
	{
		Rect rect;
		// Measuring at (0,0) and then moving by the negated left and top puts the box's top-left
		// at the bitmap origin; e.g. left -30 and top -80 move the skeleton to (30, 80).
		skeleton.setPosition(0, 0);
		rect = getBounding(skeleton);
		skeleton.setPosition(-rect.left, -rect.top);
		skeleton.showShadow(false);
		skeleton.updateTransform();
		
		int width = (int)Math.ceil(rect.width);
		int height = (int)Math.ceil(rect.height);
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0x0);
		
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
		for (SpineBone spBone : skeleton.normalDrawBones)
		{
			if (!spBone.isVisible())
				continue;
			
			renderSpineBoneToBitMap(spBone.getRenderItem(), canvas, p);
		}
		
		// Scans columns from the left, columns from the right, then rows inside [left, right] from
		// top and bottom for the first non-zero pixel. chop turns true on any transparent pixel
		// visited, so a crop can run with the full bounds. A fully transparent image leaves all
		// bounds at 0 and gives a 1x1 bitmap.
		int left = 0, top = 0, right = 0, bottom = 0;
		if (chopTransparent)
		{
			boolean chop = false;
			int x, y;
			outerLoop:
			for (x = 0; x < width; ++x) 
			{
				for (y = 0; y < height; ++y) 
				{
					if (bitmap.getPixel(x, y) != 0)
					{
						left = x;
						break outerLoop;
					}
					else {
						chop = true;
					}
				}
			}
			
			outerLoop:
			for (x = width - 1; x >= left; --x) 
			{
				for (y = 0; y < height; ++y) 
				{
					if (bitmap.getPixel(x, y) != 0)
					{
						right = x;
						break outerLoop;
					}
					else {
						chop = true;
					}
				}
			}
			
			outerLoop:
			for (y = 0; y < height; ++y) 
			{
				for (x = left; x <= right; ++x) 
				{
					if (bitmap.getPixel(x, y) != 0)
					{
						top = y;
						break outerLoop;
					}
					else {
						chop = true;
					}
				}
			}
			
			outerLoop:
			for (y = height - 1; y >= top; --y) 
			{
				for (x = left; x <= right; ++x) 
				{
					if (bitmap.getPixel(x, y) != 0)
					{
						bottom = y;
						break outerLoop;
					}
					else {
						chop = true;
					}
				}
			}
			
			if (chop)
			{
				bitmap = Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
			}
		}
		
		return bitmap;
	}
	
	private static void renderSpineBoneToBitMap(SpineBone.AttachRenderItem renderItem, Canvas canvas, Paint paint)
	{
        Bitmap bitmap = ResourceManager.instance.getBitmap(renderItem.resID);
		float hw = bitmap.getWidth() * 0.5f; 
		float hh = bitmap.getHeight() * 0.5f;
		
		renderItem.updateMatrix();
		Matrix matrix = new Matrix();
		// Android pre-concatenation applies these in reverse: the bitmap is scaled and rotated
		// about its own centre, then moved so that centre lands on the item's position.
		matrix.preTranslate(renderItem.getX() - hw, renderItem.getY() - hh);
		matrix.preRotate(MathUtils.radToDeg(renderItem.getAngle()), hw, hh);
		matrix.preScale(renderItem.getScaleX(), renderItem.getScaleY(), hw, hh);
		
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	public static AttachRenderItem[] getSkeletonRenderItems(SpineSkeleton skeleton)
	{
		// An entry is null for any bone whose initRenderItem has not run.
		int count = skeleton.normalDrawBones.length;
		AttachRenderItem[] renderItems = new AttachRenderItem[count]; 
		
		for (int i = 0; i < count; ++i)
			renderItems[i] = skeleton.normalDrawBones[i].getRenderItem();
		return renderItems;
	}
}
