/*
 * Displays a pet's Spine skeleton on a nine-patch background and plays short effects when the pet
 * is fed or levels up. The constructor sizes and places the pet, builds its idle and play
 * animations plus two effect skeletons, and registers for single taps and pet updates. A tap on
 * the panel or a rare random roll in update moves the idle loop to one of two play animations, and
 * update returns to idle when that one ends. render draws the background, then the pet, then each
 * effect while its animation is still running.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.events.PetUpdateEvent;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineHelper;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.SpriteUI;

import javax.microedition.khronos.opengles.GL10;

public class PetPanel extends RenderableListenerEntity {
	private SpineSkeleton petSkeleton;
	/**
	 * currentAnimation always holds one of the other three, and handleTapEvent and update compare
	 * it with standAnimation by reference to tell whether the pet is idle.
	 */
	private SpineAnimation standAnimation, playAnimation1, playAnimation2, currentAnimation;
	
	private SpineSkeleton lvUpSkeleton;
	private SpineAnimation lvUpAnimation;
	
	private SpineSkeleton foodEffectSkeleton;
	private SpineAnimation foodAnimation;
	
	private SpriteUI background = new SpriteUI();

	public PetPanel(SpineSkeleton petSkeleton, float left, float top, float width, float height) {
		this.petSkeleton = petSkeleton;
		
		float centerX = left + width / 2;
		float centerY = top + height / 2;
		background.initiate(R.array.altas9_hero_bk_9, width, height);
		background.setPosition(centerX, centerY);
		
		setPosition(centerX, centerY);
		setSize(width, height);
		
		// Scale small pets up so they fill at least 70% of the panel width
		float w = SpineHelper.getBounding(petSkeleton).width;
		// For example, a 100-wide skeleton in a 200-wide panel is below 140, so its scale becomes
		// 140 / 100 = 1.4; wider skeletons keep their scale.
		if (w < width * 0.7f)
			petSkeleton.setScale(width * 0.7f / w);
		// Must run before setAnimation and the effect positioning below, because it is what
		// assigns those animation and skeleton fields.
		initSkeleton();
		setAnimation(standAnimation);
		petSkeleton.setPosition(centerX, centerY + height / 5);
		foodEffectSkeleton.setPosition(centerX, centerY + height / 5);
		lvUpSkeleton.setPosition(centerX, centerY - height / 5);
		
		addEventType(EventType.SingleTap);
		addEventType(EventType.PetUpdate);
		addListener();
	}
	
	private void initSkeleton() {
		standAnimation = petSkeleton.createAnimation("wait");
		// Only the idle animation is set to loop here; update relies on the play animations ending
		// to switch back to idle.
		standAnimation.setLoop(true);
		
		playAnimation1 = petSkeleton.createAnimation("win");
		playAnimation2 = petSkeleton.createAnimation("play");
		
		foodEffectSkeleton =  SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_pet_food, false, true);
		foodEffectSkeleton.setScale(0.6f);
		foodAnimation = foodEffectSkeleton.createDefaultAnimation();
		
		lvUpSkeleton =  SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_pet_lvup, false, true);
		lvUpAnimation = lvUpSkeleton.createDefaultAnimation();
	}
	
	@Override
	public void HandleEvent(AbstractEvent ev) {
		switch (ev.getType()) {
		case SingleTap:
			TapEvent tapEvent = (TapEvent) ev;
			if (hitTest(tapEvent.getX(), tapEvent.getY()))
				handleTapEvent();
			break;
			
		case PetUpdate:
			PetUpdateEvent petEvent = (PetUpdateEvent) ev;
			handlePetEvent(petEvent);
			break;
			
		default:
			break;
		}
	}
	
	private void handleTapEvent() {
		// Taps during a play animation are ignored, so it is never restarted partway through.
		if (currentAnimation != standAnimation)
			return;
	
		if (MathUtils.randomBoolean())
			setAnimation(playAnimation1);
		else
			setAnimation(playAnimation2);
	}
	
	private void handlePetEvent(PetUpdateEvent ev) {
		// The effect restarts only once it has stopped, so events arriving while it runs do not
		// restart it, though the number effect below starts for every event.
		if (foodAnimation.isStopped()) {
			foodAnimation.reset(false);
			foodAnimation.play();
		}
		
		if (ev.levelUp)
			if (lvUpAnimation.isStopped()) {
				lvUpAnimation.reset(false);
				lvUpAnimation.play();
			}
		
		RecycleRenderItemHelper.startPetNumberEffect(lvUpSkeleton.getX(), lvUpSkeleton.getY(), ev.xp, ev.xpCritical);
	}
	
	private void setAnimation(SpineAnimation animation) {
		currentAnimation = animation;
		currentAnimation.reset(false);
		currentAnimation.play();
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		background.render(gl, elapsedTime);
		petSkeleton.render(gl, elapsedTime);
		
		// Effect animations are advanced here in render, whereas update advances only
		// currentAnimation.
		if (foodAnimation.update(elapsedTime))
			foodEffectSkeleton.render(gl, elapsedTime);
		
		if (lvUpAnimation.update(elapsedTime))
			lvUpSkeleton.render(gl, elapsedTime);
	}

	@Override
	public void update(float elapsedTime) {
		boolean animEnd = !currentAnimation.update(elapsedTime);
		
		// While idle, rarely start a play animation on its own; otherwise return to idle once it ends
		if (currentAnimation == standAnimation) {
			// A chance of 0.0001 per update call.
			if (MathUtils.randomBoolean(0.0001f)) {
				if (MathUtils.randomBoolean())
					setAnimation(playAnimation1);
				else
					setAnimation(playAnimation2);
			}
		}
		
		else 
			if (animEnd)
				setAnimation(standAnimation);
		
	}

}
