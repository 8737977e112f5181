/*
 * Holds one skeleton bone's local pose, colour and visibility, and updateTransform turns them into
 * world values and a world matrix. Each child builds its world values from its parent's worldMat,
 * so a parent must update before its children. Attachments change through setAttachDataByIndex or
 * the resource-id setters. Once a forced or id-based change clears isAttachChangeAble,
 * setToBindPose no longer returns the bone to its first attachment. The inner AttachRenderItem
 * draws the attachment with the bone colour, the skeleton tint and the attachment's own matrix.
 */
package com.brarotra.framework.spine;

import com.brarotra.framework.math.Matrix2x3;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.spine.data.BoneData;
import com.brarotra.framework.spine.data.BoneData.AttachmentData;
import com.brarotra.framework.spine.effect.GlowSprite;
import com.brarotra.ndk.graphics.Sprite2D;

public class SpineBone 
{
	private static final String NoFlip_Str = "noflip";
	
	public float x, y;
	public float rotation;
	public float scaleX, scaleY;
	public float worldX, worldY, worldRotation, worldScaleX, worldScaleY;
	
	private float boneRed, boneGreen, boneBlue, boneAlpha;
	
	public boolean isSpBone = false;
	private boolean isActive = true;
	private boolean isVisible = true;
	private boolean isAttachChangeAble = true;
	private boolean isFlipAble = true;

	public SpineSkeleton skeleton;
	public SpineBone parentBone;
	public BoneData boneData;
	
	public SpineBone(BoneData boneData, SpineSkeleton skeleton)
	{
		this.boneData = boneData;
		this.skeleton = skeleton;
		// A bone whose name contains "noflip" keeps an unmirrored world matrix when the skeleton
		// flips.
		isFlipAble = !this.boneData.name.contains(NoFlip_Str);
	}
	
	/**
	 * Must run before setToBindPose or any attachment setter, since setAttachData and
	 * setAttachDataByResID use renderItem without a null check; it needs at least one attachment.
	 */
	public void initRenderItem()
	{
		renderItem = new AttachRenderItem();
		renderItem.setAttachmentData(boneData.attachments[0]);
	}
	
	public void setToBindPose()
	{
		x = boneData.x;
		y = boneData.y;
		scaleX = boneData.scaleX;
		scaleY = boneData.scaleY;
		rotation = boneData.rotation;
		
		// color holds red, green, blue and alpha in that order.
		boneRed = boneData.color[0];
		boneGreen = boneData.color[1];
		boneBlue = boneData.color[2];
		boneAlpha = boneData.color[3];
		
		if (isAttachChangeAble) 
			setAttachDataByIndex(0);
	}
	
	public void restoreImage()
	{
		if (renderItem != null)
		{
			setAttachDataByIndex(0);
			renderItem.setGlowSprite(null);
		}
	}
	
	public void setAttachIndexForce(int index)
	{
		setAttachDataByIndex(index);
		isAttachChangeAble = false;
	}
	
	public void setAttachDataByIndex(int attachIndex) 
	{
		// An index of -1 hides the bone. An index past the array, or a null array, changes
		// nothing, visibility included.
		if (attachIndex == -1)
		{
			setVisible(false);
		}
		else if (boneData.attachments != null && boneData.attachments.length > attachIndex)
		{
			final AttachmentData attachData = boneData.attachments[attachIndex];
			setAttachData(attachData);
		}
	}
	
	public void setAttachDataByImageName(String imageName)
	{
		int resID = ResourceManager.instance.getTextureResourceIdByName(imageName);
		setAttachDataByResID(resID);
	}
	
	public void setAttachDataByResID(int resID)
	{
		// With no attachment using this texture, the raw texture is shown with the first
		// attachment's matrix. Either way the bone becomes visible, and later bind-pose resets
		// keep this image.
		AttachmentData attachData = boneData.findAttachDataByResID(resID);
		if (attachData != null)
		{
			renderItem.setAttachmentData(attachData);
		}
		else 
		{
			renderItem.setTexResID(resID);
		}
		setVisible(true);
		isAttachChangeAble = false;
	}
	
	private void setAttachData(AttachmentData attachData)
	{
		// Both checks are needed because setTexResID can pair the first attachment with a
		// different texture id.
		if (this.renderItem.attachData == attachData && this.renderItem.resID == attachData.getResID())
			return;
		
		this.renderItem.setAttachmentData(attachData);
		setVisible(true);
	}
	
	public void setAttachChangeAble(boolean changeable)
	{
		isAttachChangeAble = changeable;
	}
	
	/**
	 * Draws one attachment sprite; matrix combines the attachment's own matrix with the owning
	 * bone's worldMat and is rebuilt on every draw.
	 */
	public class AttachRenderItem
	{
		private Sprite2D sprite;
		private AttachmentData attachData;
		private Matrix2x3 matrix;
		
		private GlowSprite glowSprite;
		public int resID;
		
		public AttachRenderItem()
		{
			sprite = new Sprite2D();
			matrix = new Matrix2x3();
		}
		
		public Sprite2D getSprite()
		{
			return sprite;
		}
		
		public float getX()
		{
			return matrix.getTranslateX();
		}
		
		public float getY()
		{
			return matrix.getTranslateY();
		}
		
		public float getAngle()
		{
			return matrix.getAngle();
		}
		
		public float getScaleX()
		{
			return matrix.getScaleX();
		}
		
		public float getScaleY()
		{
			return matrix.getScaleY();
		}
		
		public void setGlowSprite(GlowSprite glowSprite)
		{
			this.glowSprite = glowSprite;
		}
		
		public void setTexResID(int resID)
		{
			attachData = boneData.attachments[0];
			this.resID = resID;
			
			sprite.setTexId(resID);
			sprite.setSizeByPixelScale(1);
		}
		
		public void setAttachmentData(AttachmentData attachData)
		{
			this.attachData = attachData;
			if (attachData != null)
			{
				resID = this.attachData.getResID();
				
				sprite.setTexId(resID);
				sprite.setSizeByPixelScale(1);
			}
			else 
			{
				resID = 0;
			}
		}
		
		public void updateMatrix()
		{
			Matrix2x3.multiply(attachData.matrix, worldMat, matrix);
			
			sprite.updateVertices(matrix.M00, matrix.M01, matrix.M10, matrix.M11, matrix.M20, matrix.M21);
			
			if (glowSprite != null)
				glowSprite.updatePosition(matrix);
		}
		
		public void render(float elapsedTime)
		{
			updateMatrix();
			// The glow draws only while the bone is fully opaque, and before the sprite.
			if (glowSprite != null && boneAlpha == 1)
				glowSprite.render(elapsedTime);
			
			if (skeleton.useSkeletonColor || !isSpBone)
			{
				// Colours are premultiplied by bone alpha and tinted by the skeleton unless this
				// is an sp bone with useSkeletonColor off; e.g. boneRed 1, boneAlpha 0.5 and
				// skeleton r 0.8 give red 0.4.
				sprite.setColor(skeleton.r * boneRed * boneAlpha, skeleton.g * boneGreen * boneAlpha, skeleton.b * boneBlue * boneAlpha, skeleton.a * boneAlpha);
			}
			else
			{
				sprite.setColor(boneRed * boneAlpha, boneGreen * boneAlpha, boneBlue * boneAlpha, boneAlpha);
			}
			sprite.render(elapsedTime);
		}
		
		public void outLineRender(float elapsedTime, float scale, float r, float g, float b, float a)
		{
			// Outlines are skipped unless the bone is fully opaque; the enlarged copy uses the
			// given alpha without premultiplying.
			if (boneAlpha != 1)
				return;
			
			Matrix2x3.multiply(attachData.matrix, worldMat, matrix);
			matrix.setScale(matrix.getScaleX() * scale);
			
			sprite.updateVertices(matrix.M00, matrix.M01, matrix.M10, matrix.M11, matrix.M20, matrix.M21);
			sprite.setColor(boneRed * r, boneGreen * g, boneBlue * b, a);
			sprite.render(elapsedTime);
		}
	}
	
	private AttachRenderItem renderItem;
	
	public AttachRenderItem getRenderItem()
	{
		return renderItem;
	}
	
	private Matrix2x3 worldMat = new Matrix2x3();
	
	public void updateTransform()
	{
		// Hidden or inactive bones keep their last world values and worldMat, which their children
		// still read.
		if (!isVisible())
			return;
		
    	if (parentBone != null)
    	{
    		Matrix2x3 parentWorldMat = parentBone.worldMat;
    		// The local position goes through the parent's world matrix, so parent rotation, scale
    		// and flip all move the child.
    		worldX = x * parentWorldMat.M00 + y * parentWorldMat.M10 + parentWorldMat.M20;
    		worldY = x * parentWorldMat.M01 + y * parentWorldMat.M11 + parentWorldMat.M21;
    		
    		if (boneData.scaleWithParent)
    		{
    			worldScaleX = parentBone.worldScaleX * scaleX;
    			worldScaleY = parentBone.worldScaleY * scaleY;
    		}
    		else
    		{
    			// Without inheritance, scale and rotation come from the skeleton, while position
    			// still follows the parent.
    			worldScaleX = skeleton.scaleX * scaleX;
    			worldScaleY = skeleton.scaleY * scaleY;
    		}
    		worldRotation = boneData.rotateWithParent ? parentBone.worldRotation + rotation : skeleton.rotation + rotation;
    	}
    	else
    	{
			// Root bones mirror their local offset on flip before the skeleton position is added.
			worldX = skeleton.x + (skeleton.flipX ? -x : x);
			worldY = skeleton.y + (skeleton.flipY ? -y : y);
			worldScaleX = skeleton.scaleX * scaleX;
			worldScaleY = skeleton.scaleY * scaleY;
    		worldRotation = skeleton.rotation + rotation;
        }
    	Matrix2x3.create(worldX, worldY, worldScaleX, worldScaleY, worldRotation, worldMat);
    	
    	if (isFlipAble)
    	{
	    	if (skeleton.flipX) 
	    		worldMat.flipX();
	    	
	    	if (skeleton.flipY) 
	    		worldMat.flipY();
    	}
	}
	
	public void setGlowSprite(GlowSprite glowSprite)
	{
		if (renderItem != null)
			renderItem.setGlowSprite(glowSprite);
	}
	
	public void outlineDraw(float elapsedTime, float scale, float r, float g, float b, float a)
	{
		if (!isVisible() || renderItem == null)
			return;
		renderItem.outLineRender(elapsedTime, scale, r, g, b, a);
	}
	
	public void render(float elapsedTime)
	{
		if (!isVisible() || renderItem == null)
			return;
		renderItem.render(elapsedTime);
	}
	
	public void setColor(float red, float green, float blue, float alpha)
	{
		boneRed = red;
		boneGreen = green;
		boneBlue = blue;
		boneAlpha = alpha;
		
		// This colour lasts until the next setToBindPose copies the bind colour back.
		if (renderItem != null && renderItem.glowSprite != null)
			renderItem.glowSprite.setBaseColor(red, green, blue, alpha);
	}
	
	public void setAcitve(boolean active)
	{
		isActive = active;
	}
	
	public boolean isActive()
	{
		return isActive;
	}
	
	public void setVisible(boolean visible)
	{
		isVisible =  visible;
	}
	
	public boolean isVisible()
	{
		return isVisible && isActive;
	}
	
	public float getWorldX()
	{
		return worldX;
	}
	
	public float getWorldY()
	{
		return worldY;
	}
}
