/*
 * Plays a countdown of up to four sprite animations centered on screen, each scaling and changing
 * color over one time unit. When an item finishes, its callback decrements countDown and starts
 * the next lower index, so start(n) plays items[n] down to items[0]. render only queues uiRender
 * on EffectsLayer, which draws the sprite at countDown until it drops below 0.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.ColorAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.ScaleAction;
import com.brarotra.framework.ui.actions.SequentialAction;

import javax.microedition.khronos.opengles.GL10;

public class CountDownEffect
{
	public static final int totalCountDown = 4;
	
    private static final float width = GraphicsManager.viewportWidth(0.3f);
    private static final float height = GraphicsManager.viewportHeight(0.4f);
	
	private Renderable uiRender = new AbstractRenderable() {
		@Override
		public void render(GL10 gl, float deltaTime)
		{
			// After items[0] finishes, countDown is -1 and nothing is drawn.
			if (countDown >= 0)
				items[countDown].render(gl, deltaTime);
		}
	};
	
	private SpriteUI[] items = new SpriteUI[totalCountDown];
	
	/**
	 * This value is shared by all four callbacks. It starts at 0, so before start() is called,
	 * uiRender draws items[0].
	 */
	private int countDown = 0;
	
	public CountDownEffect()
	{
		// Element 0 is sized by width to 30% of the viewport and ends at scale 1.6; the others are
		// sized by height to 40% and end at 0.8.
		items = new SpriteUI[] {
				createItem(R.array.altas12_cd_4, width, true, 1.6f),
				createItem(R.array.altas12_cd_3, height, false, 0.8f),
				createItem(R.array.altas12_cd_2, height, false, 0.8f),
				createItem(R.array.altas12_cd_1, height, false, 0.8f),
		};
	}
	
	private SpriteUI createItem(int texID, float size, boolean byWidth, float endScale)
	{
		SpriteUI result = new SpriteUI();
		if (byWidth)
			result.initiateByWidth(texID, size);
		else
			result.initiateByHeight(texID, size);
		bindAction(result, endScale);
		result.setPosition(GraphicsManager.viewportWidth(0.5f), GraphicsManager.viewportHeight(0.5f));
		return result;
	}
	
	private void bindAction(SpriteUI ui, float endScale)
	{
	    float oneTime = 1f;
		ScaleAction scaleAction = new ScaleAction();
		// Over 0.7, the item scales from 3 to endScale while a ColorAction runs from 0.1 to 1; a
		// 0.3 ColorAction at 1 follows, so each item lasts 1.
		scaleAction.setScale(3, endScale);
		scaleAction.setWholeActionTime(oneTime * 0.7f);
		
		ColorAction colorAction = new ColorAction();
		colorAction.setColor(0.1f, 1f);
		colorAction.setWholeActionTime(oneTime * 0.7f);
		
		ParallelAction pa = new ParallelAction();
		pa.add(scaleAction);
		pa.add(colorAction);
		
		ColorAction endAction = new ColorAction();
		endAction.setColor(1f, 1f);
		endAction.setWholeActionTime(oneTime * 0.3f);
		
		SequentialAction sa = new SequentialAction();
		sa.add(pa);
		sa.add(endAction);
		// The callback runs when an item's sequence ends and hands over to the next lower item.
		sa.bindCallback(new Callback() {
			@Override
			public void excute(UI ui)
			{
				countDown--;
				if (countDown >= 0)
					items[countDown].startAction();
			}
		});
		ui.setAction(sa);
	}
	
	public void start(int countDown)
	{
		for (SpriteUI item : items)
			item.stopAction();
		
		// Clamps the starting index to the item range: start(7) plays from index 3, and start(-2)
		// plays only index 0.
		if (countDown >= items.length)
			countDown = items.length - 1;
		else if (countDown < 0)
			countDown = 0;
		
		this.countDown = countDown;
		items[countDown].startAction();
	}
	
	public void render(GL10 gl, float deltaTime)
	{
		EffectsLayer.instance.queueRender(uiRender);
	}
}
