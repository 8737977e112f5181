/*
 * A tappable coin effect for battles. Each instance plays a one-shot "born" spine animation, then
 * loops "stay" for three seconds before it ends. A single tap inside a 1.5-grid square around the
 * coin finishes it and starts a number effect showing the coins credited. Static counters shared
 * by every instance cap the coins credited at the gold left in the pick rewards, so initCoinData
 * must run before picking begins.
 */
package com.brarotra.fantasyland.war.rendereffect.spine;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.NumberTextEffect;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.spine.SpineAnimation;

import javax.microedition.khronos.opengles.GL10;

public class PickCoinEffect extends SpineEffect implements EventListener
{
	/**
	 * Seconds the stay loop lasts; the remaining time also drives the value passed to setColor.
	 */
	private static final float total_duration = 3.0f;
	public static final int EffectID = RecycleRenderItemHelper.allocateId();
	
	/**
	 * Shared by all instances: the cap and the running total of coins credited.
	 */
	private static int coinTotal = 0;
	private static int currentCoin = 0;
	private float current_duration = 0;
	
	public static void initCoinData()
	{
		coinTotal = DataManager.instance.getPickRewards().goldLeft();
		currentCoin = 0;
	}
	
	public static int getPickUpGold()
	{
		return currentCoin;
	}
	
	/**
	 * Clamps the amount so the total never passes the cap. For example, with a cap of 100, a total
	 * of 90 and coin of 25, it credits and returns 10.
	 */
	public static int addCurrentCoin(int coin)
	{
		if (currentCoin + coin >= coinTotal)
			coin = coinTotal - currentCoin;
		currentCoin += coin;
		return coin;
	}
	
	public static boolean hasLeftCoin()
	{
		return currentCoin < coinTotal;
	}
	
	public static PickCoinEffect create()
	{
		PickCoinEffect coinEffect = new PickCoinEffect();
		coinEffect.itemID = EffectID;
		return coinEffect;
	}
	
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
	private SpineAnimation stayAnimation;
	private SpineAnimation currentAnimation;
	private float posX, posY;
	private float width, height;
	private int value;
	
	public PickCoinEffect()
	{
		itemID = EffectID;
		width = WarManager.GridSize * 1.5f;
		height = WarManager.GridSize * 1.5f;
		eventListenerUtil.addEventType(EventType.SingleTap);
		
		skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_coin, false, true);
		
		animation = skeleton.createAnimation("born");
		animation.setLoop(false);
		
		stayAnimation = skeleton.createAnimation("stay");
		stayAnimation.setLoop(true);
	}
	
	public void start(float x, float y, int value)
	{
		super.start();
		posX = x;
		posY = y;
		// Registered on each start and removed in finish, so a recycled instance only gets taps
		// while it is active.
		eventListenerUtil.addListener();
		current_duration = total_duration;
		this.value = value;
		currentAnimation = animation;
	}
	
	private void checkHitTest(float x, float y)
	{
		if (hitTest(x, y))
		{
			finish();
			// Shows the clamped amount returned by addCurrentCoin, which can be less than value.
			RecycleRenderItemHelper.startNumberEffect(posX, posY, addCurrentCoin(value), NumberTextEffect.NumberEffectType.getCoin, true);
		}
	}
	
	private boolean hitTest(float x, float y)
	{
		return Math.abs(x - posX) < width * 0.5f && Math.abs(y - posY) < height * 0.5f;
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The countdown runs only during the stay loop, so the born animation does not use up the
		// three seconds.
		if (currentAnimation == stayAnimation)
		{
			current_duration -= elapsedTime;
			if (current_duration <= 0)
				finish();
		}
		
		// When the born animation stops updating, playback switches to the looping stay animation
		// from its start.
		if (!currentAnimation.update(elapsedTime))
		{
			currentAnimation = stayAnimation;
			currentAnimation.reset(false);
			currentAnimation.play();
		}
		
		skeleton.setPosition(posX, posY);
		// Falls from 1.5 toward 0 as time runs out; with one second left it passes 0.5.
		skeleton.setColor(current_duration * 0.5f);
		skeleton.render(gl, elapsedTime);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SingleTap:
			final TapEvent te = (TapEvent) e;
			checkHitTest(te.getX(), te.getY());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
		eventListenerUtil.removeListener();
	}
}
