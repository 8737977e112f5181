/*
 * Builds a scaled Spine avatar for one of three hero types and drives its animations. The
 * constructor picks skeleton data by hero type and prepares two idle animations, while the hurt
 * animation is built on first use. showHurt and showNormal switch animations through setAnimation.
 * updateAnimation advances the current animation by the elapsed time and picks the next one when
 * it ends. One of showHurt or showNormal must run before updateAnimation, which reads currentAnim.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.spine.data.SkeletonData;
import com.brarotra.framework.ui.UIUtility;

public class HeroAvatarSkeleton extends SpineSkeleton
{
	public static String StandAnimStr = "stand";
	public static String Stand1AnimStr = "stand1";
	public static String HurtAnimStr = "hurt";
	
	/**
	 * Scales art laid out for a 940-pixel-wide display, so a 1880-pixel-wide display gives 2.0.
	 */
	public static final float SkeletonScale = UIUtility.getDisplayWidth() / 940f;
	private static float AvatarSize = 0;
	
	private static SkeletonData getSkeletonData(GlobalType heroType)
	{
		switch (heroType)
		{
		case hero_sparta:
			return SpineSkeletonManager.instance.getSkeletonData(EffectSpineStringData.spine_avatar_hero_sparta);
		case hero_orc:
			return SpineSkeletonManager.instance.getSkeletonData(EffectSpineStringData.spine_avatar_hero_orc);
		case hero_witch:
			return SpineSkeletonManager.instance.getSkeletonData(EffectSpineStringData.spine_avatar_hero_witch);
		}
		return null;
	}
	
	public static float getSize()
	{
		// Zero marks the size as not yet computed, so it is derived only once; a circle width of
		// 100 at scale 2.0 gives 204.
		if (AvatarSize == 0)
			AvatarSize = AltasTextureManager.getInstance().getAltasResource(Integer.valueOf(R.array.altas6_avatar_circle)).getWidth() * 1.02f * SkeletonScale;
		return AvatarSize;
	}
	
	private SpineAnimation currentAnim;
	private GlobalType heroType;
	private SpineAnimation standAnim;
	private SpineAnimation standAnim1;
	private SpineAnimation hurtAnim;
	private SpineBone markBone;
	
	public HeroAvatarSkeleton(GlobalType heroType)
	{
		super(getSkeletonData(heroType));
		
		this.heroType = heroType;
		standAnim = createAnimation(StandAnimStr);
		standAnim1 = createAnimation(Stand1AnimStr);
		
		setOriginalScale(SkeletonScale);
		
		markBone = getSpineBone("mark");
		// The mark bone starts hidden until activeMark turns it on.
		markBone.setAcitve(false);
	}
	
	public GlobalType getHeroType()
	{
		return heroType;
	}
	
	public void showHurt()
	{
		if (hurtAnim == null)
		{
			hurtAnim = createAnimation(HurtAnimStr);
		}
		// Skips restarting the hurt animation while it is already the current one.
		if (currentAnim != hurtAnim)
		{
			setAnimation(hurtAnim);
		}
	}
	
	public void showNormal()
	{
		// A stand animation that is already playing is left as it is.
		if (currentAnim == null || currentAnim == hurtAnim)
		{
			setAnimation(standAnim);
		}
	}
	
	public void activeMark(boolean isActive)
	{
		markBone.setAcitve(isActive);
	}
	
	private void setAnimation(SpineAnimation newAnim)
	{
		if (currentAnim != null)
			currentAnim.stop();
		
		currentAnim = newAnim;
		
		currentAnim.reset(false);
		currentAnim.play();
		currentAnim.update(0);
	}
	
	public void updateAnimation(float elpasedTime)
	{
		// The hurt animation repeats until showNormal; idle switches randomly between the two stand animations.
		if (!currentAnim.update(elpasedTime))
		{
			if (currentAnim == hurtAnim)
				setAnimation(currentAnim);
			else if (currentAnim == standAnim)
			{
				// When randomBoolean(0.3f) is true the idle switches to the other stand animation;
				// otherwise the same one replays.
				setAnimation(MathUtils.randomBoolean(0.3f)? standAnim1 : standAnim);
			}
			else
			{
				setAnimation(MathUtils.randomBoolean(0.3f)? standAnim : standAnim1);
			}
		}
	}

}
