/*
 * Tutorial bar along the bottom of the screen. A looping camel skeleton and a coloured strip are
 * rendered in OpenGL through the effects layer, while an Android panel holding a fading text line
 * and a button is laid over the strip to the right of the camel. Descriptions are shown one at a
 * time, with currentIndex counting how many have been shown, and the button runs the callback
 * given to the constructor. The panel is built and removed through posted runnables, so it exists
 * only some time after begin and disappears some time after finish.
 */
package com.brarotra.fantasyland.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.asset.WarriorSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.controls.FadingTextView;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class CamelBottomBar extends RenderCompositableNode
{
	private Render render = new Render();
	
	private String[] descriptions;
	private String buttonName;
	private Runnable onClickCallback;

	private Sprite2D bottomBar;
	
	private SpineSkeleton camelSkeleton;
	private SpineAnimation camelAnimation;
	private BottomPanel panel;
	
	private int currentIndex;
	
	private int camelWidth;
	private int barHeight;

	private boolean isActive;
	
	/**
	 * Queued each frame by render; draws the strip first, then advances and draws the camel so it
	 * appears on top.
	 */
	private class Render extends AbstractRenderable
	{
		@Override
		public void render(GL10 gl, float elapsedTime) 
		{
			bottomBar.render(elapsedTime);
			camelAnimation.update(elapsedTime);
			camelSkeleton.render(gl, elapsedTime);
		}
	}
	
	private class BottomPanel extends LinearLayout
	{
		private Button button;
		private TextView textView;
		private Animation textInAnim;
		public BottomPanel(Context context) 
		{
			super(context);
			textInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.text_in_anim);
			
			// The panel spans the display width minus the camel area and is bottom-aligned with a
			// left margin of camelWidth, so it covers the strip beside the camel.
			int width = UIUtility.getDisplayWidth() - camelWidth;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, barHeight);
			layoutParams.leftMargin = camelWidth;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			GameManager.instance.addView(this, layoutParams);
			
			initateTextView();
			initateStartButton();
			
			// Shows the first description as soon as the panel is built, which moves currentIndex
			// to 1.
			showNextText();
		}
		
		private void initateTextView()
		{
			textView = new FadingTextView(HandlerActivity.currentActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Zero width with weight 1 lets the text take all the space the button leaves.
			layoutParams.width = 0;
			layoutParams.weight = 1;
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			addView(textView, layoutParams);
			
			UIUtility.setTextSizeByDimension(textView, R.dimen.font_xx);
			textView.setTextColor(0xffeee2ac);
		}
		
		/**
		 * Each call displays descriptions[currentIndex] and then increments it; calling it once
		 * more than there are descriptions throws ArrayIndexOutOfBoundsException.
		 */
		public void showNextText()
		{
			HandlerActivity.postRunnable(new Runnable() 
			{				
				@Override
				public void run() 
				{
					textView.setText(descriptions[currentIndex]);
					textView.startAnimation(textInAnim);
					currentIndex++;
				}
			});
		}
		
		public void finish()
		{
			GameManager.instance.removeView(this);
		}
		
		private void initateStartButton()
		{
			button = new Button(getContext());
			
			button.setText(buttonName);
			button.setTextAppearance(getContext(), R.style.TextWhiteXX);
			button.setBackgroundResource(R.drawable.button_orange);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 2, 0);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			addView(button, layoutParams);
			
			button.setOnClickListener(new OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					if (onClickCallback != null)
					{
						onClickCallback.run();
					}
				}
			});
		}
	}
	
	public CamelBottomBar(String[] descriptions, String startButtonName, Runnable callbackOnFinished)
	{
		this.descriptions = descriptions;
		this.buttonName = startButtonName;
		this.onClickCallback = callbackOnFinished;
	}
	
	@Override
	public void begin() 
	{
		super.begin();
		// barHeight and camelWidth must be set here before the panel is created, because its
		// constructor reads both.
		barHeight = UIUtility.dipToPx(50);
		camelSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(WarriorSpineStringData.spine_camel, false, true);
		// camelWidth is 30% of the viewport height; the camel is centred horizontally in that area
		// and placed 15% of camelWidth above the bottom edge.
		camelWidth = GraphicsManager.viewportHeight(0.3f);
		int yOffset = GraphicsManager.viewportHeight() - (int)(camelWidth * 0.15f);
		camelSkeleton.setPosition(camelWidth * 0.5f, yOffset);		
		camelAnimation = camelSkeleton.createDefaultAnimation();
		camelAnimation.setLoop(true);
		camelAnimation.play();
		
		bottomBar = new Sprite2D();
		bottomBar.setTexId(R.array.altas1_white);
		bottomBar.setColor(0.28627452f, 0.15686275f, 0.14509805f);
		bottomBar.setSize(GraphicsManager.viewportWidth(), barHeight);
		// The strip is as wide as the viewport, so x = width - width/2 centres it; y puts its
		// centre half a bar height above the bottom edge.
		bottomBar.setPosition(GraphicsManager.viewportWidth() - bottomBar.getWidth() / 2, 
				GraphicsManager.viewportHeight() - barHeight / 2);
		
		// The panel is created by a UI command event delayed by 0.01 and then posted again through
		// HandlerActivity, so panel is still null right after begin returns.
		EventManager.instance.postEvent(new UICommandEvent()
		{			
			@Override
			public void run() 
			{
				HandlerActivity.postRunnable(new Runnable()
				{
					
					@Override
					public void run() 
					{
						panel = new BottomPanel(HandlerActivity.currentActivity());
					}
				});
			}
		}, 0.01f);
		
		isActive = true;
	}
	
	@Override
	public void finish() 
	{
		super.finish();
		// Clearing isActive stops render at once, before the posted runnable removes the panel.
		isActive = false;
		HandlerActivity.postRunnable(new Runnable()
		{			
			@Override
			public void run() 
			{			
				if (panel != null)
				{
					panel.finish();
					panel = null;
				}
			}
		});
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) 
	{
		if (!isActive)
			return;
		
		super.render(gl, elapsedTime);
		EffectsLayer.instance.queueRender(render);
	}
	
	/**
	 * Only valid once the panel has been created; before that panel is null.
	 */
	public void showNextText()
	{
		panel.showNextText();
	}
	
	/**
	 * Counts descriptions shown so far; it is updated inside the posted runnable, so it can lag
	 * behind a showNextText call.
	 */
	public int getCurrentIndex()
	{
		return currentIndex;
	}
}
