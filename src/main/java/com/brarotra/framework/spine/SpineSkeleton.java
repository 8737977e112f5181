/*
 * Builds a runtime skeleton from shared SkeletonData: one SpineBone per BoneData, linked to its
 * parent, plus bone arrays that fix the draw order. The constructor leaves the skeleton in bind
 * pose with transforms already computed. After that, callers set position, scale, angle and color,
 * call updateTransform for all bones or for an animation's active ones, and then call render,
 * which runs any SpineEffect before drawing actualDrawBones in order. setToBindPose restores
 * shadow visibility, draw order and color and hides spDrawBones, which enableSpBones and
 * enableAllBones can show again.
 */
package com.brarotra.framework.spine;

import com.brarotra.framework.spine.data.BoneData;
import com.brarotra.framework.spine.data.SkeletonData;
import com.brarotra.framework.spine.data.animation.AnimationData;
import com.brarotra.framework.spine.effect.SpineEffect;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class SpineSkeleton
{
	/**
	 * Key that createDefaultAnimation looks up in the skeleton data's animation map.
	 */
	private static final String DefaultAnimation = "animation";
	
	public SkeletonData skeletonData;
	public BoneData[] boneDatas;
	/**
	 * Parallel to boneDatas: bones[i] is built from boneDatas[i], so indices from the data (draw
	 * orders, time lines, shadowIndex) index this array directly.
	 */
	public SpineBone[] bones;
	/**
	 * Bones in skeletonData.drawOrders order; resetDrawOrder copies this baseline back into
	 * actualDrawBones.
	 */
	public SpineBone[] allDrawBones;
	/**
	 * The order that renderBones actually uses; it starts as a copy of allDrawBones.
	 */
	public CompactArray<SpineBone> actualDrawBones;
	public SpineBone[] spDrawBones;
	/**
	 * allDrawBones without the spDrawBones, still in draw order; it is the same array object as
	 * allDrawBones when the data has no spBoneArray.
	 */
	public SpineBone[] normalDrawBones;
	
	protected SpineEffect effect;
	protected boolean flipX = false;
	protected boolean flipY = false;
	protected float rotation; 
	protected float scaleX = 1;
	protected float scaleY = 1;
	/**
	 * Base factor that setScale multiplies by; setScaleX and setScaleY bypass it.
	 */
	protected float originalScale = 1;
	protected float x;
	protected float y;
	protected float r;
	protected float g;
	protected float b;
	protected float a;
	protected boolean useSkeletonColor;
	
	public SpineSkeleton(SkeletonData skeletonData)
	{
		this.skeletonData = skeletonData;
		boneDatas = this.skeletonData.boneDatas;
		int boneCount = this.skeletonData.boneDatas.length;
		bones = new SpineBone[boneCount];
		for (int i = 0; i < boneCount; ++i)
		{
			BoneData boneData = this.skeletonData.boneDatas[i];
			SpineBone bone = new SpineBone(boneData, this);
			if (boneData.parentData != null)
			{
				// The parent is found by identity among boneDatas, but bones[j] is filled only
				// when j < i, so a parent must come before its children or parentBone stays null.
				for (int j = 0; j < boneCount; ++j)
				{
					if (this.skeletonData.boneDatas[j] == boneData.parentData)
					{
						bone.parentBone = bones[j];
						break;
					}
				}
			}
			
			bones[i] = bone;
		}
		
		allDrawBones = new SpineBone[skeletonData.drawOrders.length];
		actualDrawBones = new CompactArray<SpineBone>(allDrawBones.length + 2);
		for (int i = 0; i < skeletonData.drawOrders.length; ++i)
		{
			int index = skeletonData.drawOrders[i];
			allDrawBones[i] = bones[index];
			allDrawBones[i].initRenderItem();
			actualDrawBones.add(allDrawBones[i]);
		}
		
		if (skeletonData.spBoneArray != null)
		{
			spDrawBones = new SpineBone[skeletonData.spBoneArray.length];
			for (int i = 0; i < skeletonData.spBoneArray.length; ++i)
			{
				int index = skeletonData.spBoneArray[i];
				spDrawBones[i] = bones[index];
				bones[index].isSpBone = true;
			}
			
			List<SpineBone> normalDrawBoneList = new ArrayList<SpineBone>();
			// Keeps each draw-ordered bone that is not in spDrawBones, compared by identity, in
			// draw order; e.g. drawOrders {2,0,1} with spBoneArray {0} gives {bones[2], bones[1]}.
			for (SpineBone bone : allDrawBones)
			{
				boolean find = false;
				for (SpineBone spBone : spDrawBones) 
				{
					if (spBone == bone)
					{
						find = true;
						break;
					}
				}
				
				if (!find)
					normalDrawBoneList.add(bone);
			}
			normalDrawBones = new SpineBone[normalDrawBoneList.size()];
			normalDrawBoneList.toArray(normalDrawBones);
		}
		else
		{
			normalDrawBones = allDrawBones;
		}
		
		setColor(1);
		setToBindPose();
		// Computes bone transforms from the bind pose at once, before any animation runs.
		updateTransform();
	}
	
	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}
	
	public void setAngle(float angle)
	{
		this.rotation = angle;
	}
	
	public void setOriginalScale(float originalScale)
	{
		this.originalScale = originalScale;
		scaleX = scaleY = this.originalScale;
	}
	
	public void setScale(float scale)
	{
		// Relative to originalScale: with originalScale 0.5, setScale(2) sets both axes to 1.0.
		scaleX = scaleY = scale * originalScale;
	}
	
	public float getOriginalScale()
	{
		return originalScale;
	}
	
	public float getScale()
	{
		// Reports scaleX only, which can differ from the Y scale after setScaleY.
		return scaleX;
	}
	
	public void setToBindPose()
	{
		for (SpineBone bone : bones)
		{
			bone.setToBindPose();
		}
		
		// Besides each bone's own bind pose, this resets shadow visibility, draw order and color,
		// and hides spDrawBones.
		showShadow(true);
		resetDrawOrder();
		setColor(1);
		disableSpBones();
		useSkeletonColor = false;
	}
	
	public void setScaleX(float scaleX)
	{
		this.scaleX = scaleX;
	}
	
	public void setScaleY(float scaleY)
	{
		this.scaleY = scaleY;
	}
	
	public void resetDrawOrder()
	{
		actualDrawBones.clear();
		for (SpineBone bone : allDrawBones)
		{
			actualDrawBones.add(bone);
		}
	}
	
	public void updateTransform()
	{
		for (SpineBone bone : bones)
		{
			bone.updateTransform();
		}
	}
	
	/**
	 * Updates only the listed bones, in the given order, such as an animation's
	 * activeBoneIndexArray; other bones keep their last transforms.
	 */
	public void updateTransform(int[] activeBoneIndexArray)
	{
		for (int index : activeBoneIndexArray)
			bones[index].updateTransform();
	}
	
	public void restoreModelImage()
	{
		for (SpineBone bone: allDrawBones)
		{
			bone.restoreImage();
		}
	}	
	
	public void setEffect(SpineEffect effect)
	{
		this.effect = effect;
	}
	
	public void render(GL10 gl, float elapsedTime)
	{
		// The effect runs before the bones are drawn.
		if (effect != null)
			effect.render(this);
		
		renderBones(gl, elapsedTime);
	}
	
	public void renderBones(GL10 gl, float elapsedTime)
	{
		// Walks actualDrawBones, so changes to the draw order show up here; allDrawBones is not
		// read.
		for (int i = 0; i < actualDrawBones.size(); i++)
		{
			SpineBone bone = actualDrawBones.get(i);
			bone.render(elapsedTime);
		}
	}
	
	public void enableAllBones()
	{
		for (SpineBone bone : bones)
		{
			bone.setVisible(true);
			// Pushes the skeleton's stored color to every bone.
			bone.setColor(r, g, b, a);
		}
	}
	
	public void enableSpBones(AnimationData animationData)
	{
		if (animationData.activeBoneIndexArray != null)
		{
			for (int index : animationData.activeBoneIndexArray)
			{
				SpineBone bone = bones[index];
				bone.setVisible(true);
				// Only the direct parent is shown, not further ancestors.
				if (bone.parentBone != null)
					bone.parentBone.setVisible(true);
			}
		}
	}
	
	public void disableSpBones()
	{
		if (spDrawBones != null)
		{
			for (SpineBone bone : spDrawBones)
			{
				bone.setVisible(false);
			}
		}
	}
	
	public void removeGlowSprite()
	{
		for (SpineBone bone : bones)
		{
			bone.setGlowSprite(null);
		}
	}
	
	public void showShadow(boolean active)
	{
		// -1 means the data names no shadow bone.
		if (skeletonData.shadowIndex != -1)
			bones[skeletonData.shadowIndex].setAcitve(active);
	}
	
	public SpineBone getRootBone()
	{
		// Assumes index 0 exists; it is whichever bone the data listed first.
		return bones[0];
	}
	
	public SpineAnimation createAnimation(String animName)
	{
		AnimationData animData = skeletonData.animationDatas.get(animName);
		// Returns null for an unknown name; otherwise each call returns a new SpineAnimation bound
		// to this skeleton.
		return animData != null ? new SpineAnimation(animData, this) : null;
	}
	
	public SpineAnimation createDefaultAnimation()
	{
		return createAnimation(DefaultAnimation);
	}
	
	public void setColor(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
	
	public void setColor(float color)
	{
		r = g = b = a = color;
	}
	
	public boolean hasAnimation(String animName)
	{
		return skeletonData.animationDatas.containsKey(animName);
	}
	
	public SpineBone getSpineBone(String boneName)
	{
		for (SpineBone bone : bones)
		{
			if (bone.boneData.name.equals(boneName))
				return bone;
		}
		return null;
	}
	
	public void flipX(boolean flip)
	{
		flipX = flip;
	}
	
	public void flipY(boolean flip)
	{
		flipY = flip;
	}
	
	public SpineBone findBone(String name)
	{
		for (SpineBone bone : bones)
		{
			if (bone.boneData.name.equals(name))
				return bone;
		}
		
		return null;
	}
	
	public SpineSkeleton getCopy()
	{
		// The copy shares the same SkeletonData object and starts in bind pose.
		SpineSkeleton copy = new SpineSkeleton(skeletonData);
		// Index i matches in both skeletons because both build normalDrawBones from the same data;
		// each copy bone takes the attachment with the resource ID this bone currently renders,
		// which leaves spDrawBones out.
		for (int i = 0; i < normalDrawBones.length; ++i)
		{
			copy.normalDrawBones[i].setAttachDataByResID(normalDrawBones[i].getRenderItem().resID);
		}
		// setOriginalScale resets the copy's scale to originalScale, so a setScale multiplier is
		// not carried over, and neither are position, angle, color or effect.
		copy.setOriginalScale(originalScale);
		copy.flipX(flipX);
		copy.flipY(flipY);
		return copy;
	}
	
	public void setUseSkeletonColor(boolean use)
	{
		useSkeletonColor = use;
	}
}
