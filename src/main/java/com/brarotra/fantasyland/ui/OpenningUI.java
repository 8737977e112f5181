/*
 * Runs the opening scene. A full-screen spine effect plays while a bottom bar shows descriptions,
 * and the effect's render loop drives the bar's timing. At 3.4 and 7.8 of accumulated time it
 * advances the bar's text, at 14.2 it finishes the bar, and when the animation ends it posts the
 * same callback the bar's button runs. Bar and effect changes are posted through
 * HandlerActivity.postRunnable rather than made inside render. The bar is built in the constructor
 * but only added, together with the new effect, in begin.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UIUtility;

import javax.microedition.khronos.opengles.GL10;

public class OpenningUI extends RenderCompositableNode
{
	private GameIntroEfect introEffect;
	private CamelBottomBar bottomBar;
	private Runnable finishCallback;
	
	public OpenningUI(String[] descriptions, String buttonName, Runnable onClickCallback)
	{
		bottomBar = new CamelBottomBar(descriptions, buttonName, onClickCallback);
		finishCallback = onClickCallback;
	}

	@Override
	public void begin()
	{
		addChild(bottomBar);
		introEffect = new GameIntroEfect();
		super.begin();
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		super.render(gl, elapsedTime);	
		bottomBar.render(gl, elapsedTime);
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// begin must have run first, because introEffect is only created there.
		introEffect.delete();
	}
	
	private class GameIntroEfect extends RenderableEntity 
	{
		private static final float Step1Time = 3.4f;
		private static final float Step2Time = 7.8f;
		private static final float Step3Time = 14.2f;
		
		private int index;
		private float totalTime;
		
		private SpineSkeleton skeleton;
		private SpineAnimation animaiton;
		
		public GameIntroEfect()
		{
			setVisible(true);
			setPriority(Renderable.PRIORITY.HIGH);
			skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_gameopen, false, true);
			animaiton = skeleton.createDefaultAnimation();
			skeleton.setOriginalScale(1);
			// Scale the 800x480 animation to the current display
			skeleton.setScaleX(UIUtility.getDisplayWidth() / 800f);
			skeleton.setScaleY(UIUtility.getDisplayHeight() / 480f);
			skeleton.setPosition(0, WarManager.screenHeight);
			// The animation is reset and stepped by zero before play, so it is posed at its first
			// frame before the first render.
			animaiton.reset(false);
			animaiton.update(0);
			animaiton.play();
		}

		@Override
		public void update(float elapsedTime)
		{
		}

		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			if (animaiton.isPlaying())
			{
				// A false return from update is treated as the animation's end, and the finish
				// callback is posted.
				if (!animaiton.update(elapsedTime))
					HandlerActivity.postRunnable(finishCallback);
				else
				{
					totalTime += elapsedTime;
					// Each case checks only its own threshold, so at most one step fires per
					// frame. For example, if one frame takes totalTime from 3.0 to 8.0, only index
					// 1 is reached, and index 2 comes on the next frame. Index 3 has no case, so
					// nothing more happens.
					switch (index)
					{
					case 0:
						if (totalTime >= Step1Time)
						{
							index = 1;
							showNextText();
						}
						break;
					case 1:
						if (totalTime >= Step2Time)
						{
							index = 2;
							showNextText();
						}
						break;
					case 2:
						if (totalTime >= Step3Time)
						{
							index = 3;
							hideTextBar();
						}
						break;
					}
				}
			}
			// The skeleton is drawn every frame, even once the animation has stopped playing.
			skeleton.render(gl, elapsedTime);
		}	
	}
	
	private void showNextText()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				bottomBar.showNextText();
			}
		});
	}

	private void hideTextBar()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				bottomBar.finish();
			}
		});
	}
}
