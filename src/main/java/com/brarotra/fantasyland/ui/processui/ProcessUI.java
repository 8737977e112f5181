/*
 * A sprite-based progress bar. The inherited sprite is the background, and a nested helper holds a
 * foreground sprite that is cropped to a 0..1 fill ratio in one of four directions. Setting data
 * computes the ratio as current/total, clamped, and passes it to the helper. A change of position
 * re-anchors the foreground edge. Rendering draws the background, then the foreground, then the
 * children, so child labels appear above the bar.
 */
package com.brarotra.fantasyland.ui.processui;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class ProcessUI extends SpriteUI
{
	public enum ProcessType
	{
		Up, Down, Left, Right
	}

	protected ProcessType type;
	protected float currentData = 0;
	protected float totalData = 0;
	/**
	 * Fill ratio last given to the foreground sprite, kept in [0, 1].
	 */
	protected float process = 0;

	protected SpriteWithTexCoords processSprite;

	public ProcessUI(ProcessType type, int backResID, int foreResID, float width, float height)
	{
		this.type = type;
		initiate(backResID, width, height);
		processSprite = new SpriteWithTexCoords(foreResID, width, height, this);
	}

	public void setCurrentAndTotalData(float currentData, float totalData)
	{
		this.totalData = totalData;
		// NaN equals no value, so the fill is refreshed for the new total even when current is unchanged.
		this.currentData = Float.NaN;
		updateCurrentData(currentData);
	}

	public void updateCurrentData(float currentData)
	{
		// An unchanged value returns early; setCurrentAndTotalData clears the stored value first.
		if (this.currentData == currentData) return;

		this.currentData = currentData;
		// Only the stored value is raised to 0; the ratio below uses the raw argument, so the
		// ratio clamp handles negative input.
		if (this.currentData < 0)
			this.currentData = 0;

		// For example, 30 of 120 gives 0.25. A positive current over a zero total gives infinity,
		// which clamps to 1.
		process = currentData / totalData;
		if (process > 1)
			process = 1;
		else if (process < 0)
			process = 0;

		processSprite.udpateDataByProcess(process, type);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (sprite != null)
			sprite.render(elapsedTime);
		// Foreground after background so the filled part covers the empty bar.
		processSprite.sprite.render(elapsedTime);
		Sprite2D.flush(true);
		// Children render after the flush, so overlays such as ProcessNumberUI's label are drawn
		// on top.
		renderChildren(gl, elapsedTime);
	}

	@Override
	public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
	{
		super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
		// The foreground edge is set from the parent's actual bounds, so it must be re-anchored
		// whenever the parent moves; its cropped size stays as it is.
		processSprite.updatePosition(type);
	}


	/**
	 * Holds the foreground sprite together with its full size and atlas texture rectangle, so a
	 * partial fill can crop geometry and texture by the same ratio.
	 */
	public static class SpriteWithTexCoords
	{
		public Sprite2D sprite;
		public float texCoordLeft;
		public float texCoordRight;
		public float texCoordTop;
		public float texCoordBottom;
		public float fullWidth, fullHeight;
		public AbstractUI parentUI;

		public SpriteWithTexCoords(int resId, float width, float height, AbstractUI parentUI)
		{
			fullWidth = (int) width;
			fullHeight = (int) height;
			sprite = new Sprite2D();
			sprite.setTexId(resId);
			sprite.setSize(width, height);
			AltasResource foreTexResource = AltasTextureManager.getInstance().getAltasResource(resId);
			// Without an atlas entry, the whole texture (0..1 on both axes) is used.
			if (foreTexResource != null)
			{
				texCoordLeft = foreTexResource.getTexCoordsLeft();
				texCoordRight = foreTexResource.getTexCoordsRight();
				texCoordTop = foreTexResource.getTexCoordsTop();
				texCoordBottom = foreTexResource.getTexCoordsBottom();
			}
			else
			{
				texCoordLeft = 0;
				texCoordRight = 1;
				texCoordTop = 0;
				texCoordBottom = 1;
			}
			this.parentUI = parentUI;
		}

		/**
		 * Left: with width 200, texture 0.2..0.6 and ratio 0.25, the sprite is 50 wide with right
		 * coordinate 0.3, anchored at the parent's left edge. Up anchors at the top, while Down
		 * and Right anchor the far edge and keep the end of the texture through (1 - process).
		 */
		public void udpateDataByProcess(float process, ProcessType type)
		{
			float currentData;
			switch (type)
			{
			case Up:
				currentData = fullHeight * process;
				sprite.setTexCoords(texCoordLeft, texCoordTop, texCoordRight, (texCoordBottom - texCoordTop) * process + texCoordTop);
				sprite.setSize(fullWidth, currentData);
				sprite.setX(parentUI.getActualX());
				sprite.setTop(parentUI.getActualTop());
				break;
			case Down:
				currentData = fullHeight * process;
				// With texture 0..1 and ratio 0.25 the top coordinate is 0.75, so only the bottom
				// quarter of the image shows.
				sprite.setTexCoords(texCoordLeft, (texCoordBottom - texCoordTop) * (1 - process) + texCoordTop, texCoordRight, texCoordBottom);
				sprite.setSize(fullWidth, currentData);
				sprite.setX(parentUI.getActualX());
				sprite.setBottom(parentUI.getActualBottom());
				break;
			case Left:
				currentData = fullWidth * process;
				sprite.setTexCoords(texCoordLeft, texCoordTop, (texCoordRight - texCoordLeft) * process + texCoordLeft, texCoordBottom);
				sprite.setSize(currentData, fullHeight);
				sprite.setLeft(parentUI.getActualLeft());
				sprite.setY(parentUI.getActualY());
				break;
			case Right:
				currentData = fullWidth * process;
				sprite.setTexCoords((texCoordRight - texCoordLeft) * (1 - process) + texCoordLeft, texCoordTop, texCoordRight, texCoordBottom);
				sprite.setSize(currentData, fullHeight);
				sprite.setRight(parentUI.getActualRight());
				sprite.setY(parentUI.getActualY());
				break;
			}
		}

		public void updatePosition(ProcessType type)
		{
			switch (type)
			{
			case Up:
				sprite.setX(parentUI.getActualX());
				sprite.setTop(parentUI.getActualTop());
				break;
			case Down:
				sprite.setX(parentUI.getActualX());
				sprite.setBottom(parentUI.getActualBottom());
				break;
			case Left:
				sprite.setLeft(parentUI.getActualLeft());
				sprite.setY(parentUI.getActualY());
				break;
			case Right:
				sprite.setRight(parentUI.getActualRight());
				sprite.setY(parentUI.getActualY());
				break;
			}
		}
	}
}
