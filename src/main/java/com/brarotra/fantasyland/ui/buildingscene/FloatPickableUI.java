/*
 * Floats a pickable icon above a city building. The private initiate sets the texture and stores
 * the item and click callback, then setOffset anchors the icon to a point on the item's bounding
 * box. On render, the anchor is re-projected through the city camera when the camera has moved,
 * the icon pulses in scale, and it fades with its CityUI centre-distance value. A hit inside the
 * icon calls the stored callback with this icon.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineHelper;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.aabox;

import javax.microedition.khronos.opengles.GL10;

public class FloatPickableUI extends SpriteUI implements BuildingStatusLayer.Item
{
	protected static final float defaultHeight = GraphicsManager.viewportHeight(0.16f);

	protected static final int fontWidth = (int)(defaultHeight * 0.22f);
	protected static final int fontHeight = (int)(fontWidth / CityUI.bigFont.getWidthHeightRate());
	protected static final int fontMargin = (int)(fontWidth * 0.9f);
	
	/**
	 * Scratch vector shared by every instance; updatePosition overwrites it on each call, so its
	 * contents only hold within that call.
	 */
	private static Vector3 vector = new Vector3();
	
	private static final float maxScale = 1.1f;
	private static final float minScale = 0.9f;
	private static final float scaleSpeed = 0.4f;
	
	private Item buildingItem;
	
	private Callback onClicked;
		
	private float screenOffsetX;
	private float worldOffsetY;
	private float z;
	
	private float scale;
	private boolean isScaleUp;
		
	public FloatPickableUI()
	{
		// Starting at a random point of the pulse range keeps icons created together from pulsing
		// in step.
		scale = MathUtils.random(minScale, maxScale);
		isScaleUp = true;
	}

	public void initiate(int textureId, int number, Item buildingItem, Callback onClicked)
	{
		initiateOnTop(textureId, defaultHeight, buildingItem, onClicked);
		if (number > 0)
			addNumberRightTop(number);
	}
	
	public void initiate(int textureId, float offsetXPercent, float offsetY, Item buildingItem, Callback onClicked)
	{
		// screenOffsetX is used as pixels, so the fraction is multiplied by the width the sprite
		// got from initiate; width 80 and 0.25 shift the icon 20 pixels.
		initiate(textureId, defaultHeight, buildingItem, onClicked);
		setOffset(width * offsetXPercent, offsetY);
	}
	
	public void initiateOnTop(int textureId, Item buildingItem, Callback onClicked)
	{
		initiateOnTop(textureId, defaultHeight, buildingItem, onClicked);
	}
	
	public void initiateOnTop(int textureId, float height, Item buildingItem, Callback onClicked)
	{
		initiate(textureId, height, buildingItem, onClicked);
		setOffset(0, 1);
	}
	
	/**
	 * The harvest icon is sized to 1.7 times the smaller side of the skeleton's bounds, and the
	 * skeleton is placed 15% of the icon height off centre. Pulsing is turned off, and the node is
	 * returned so callers can move it.
	 */
	public SpineSkeletonNode initiateForWarrior(GlobalType globalType, int level, String actionName, BuildingItem buildingItem, Callback onClicked)
	{
		SpineSkeleton skeleton = WarriorSkeletonHelper.createSoliderSkeleton(globalType, true, level);
		skeleton.setScale(0.7f);
		final SpineAnimation action = skeleton.createAnimation(actionName);
		action.setLoop(true);
		action.play();
		
		Rect modelBoundary = SpineHelper.getBounding(skeleton);
		float modelWidth = Math.min(modelBoundary.width, modelBoundary.height);
		
		initiateOnTop(R.array.altas1_harvest, modelWidth * 1.7f, buildingItem, onClicked);
		SpineSkeletonNode node = new SpineSkeletonNode(skeleton, action);
		node.setPosition(0, getHeight() * 0.15f);
		addChild(node);
		
		enableScale(false);
		return node;
	}
	
	/**
	 * Every public initiate goes through here, and it must run before setOffset, which reads
	 * buildingItem's bounding box.
	 */
	private void initiate(int textureId, float height, Item buildingItem, Callback onClicked)
	{
		initiateByHeight(textureId, height);
		this.buildingItem = buildingItem;
		this.onClicked = onClicked;
	}
	
	/**
	 * y is a fraction of the item's bounding-box Y size, so 1 adds the full box height to the item
	 * position; the screen position is recomputed at once.
	 */
	public void setOffset(float percentX, float y)
	{
		screenOffsetX = percentX;
		aabox ab = buildingItem.getAABB();
		worldOffsetY = ab.getYSize() * y;
		updatePosition();
	}
	
	public Item getBuildingItem()
	{
		return buildingItem;
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (CityManipulator.camera.isMoved())
			updatePosition();
		autoScale(elapsedTime);
		super.render(gl, elapsedTime);
	}
	
	private void autoScale(float elapsedTime)
	{
		// A scale of 0 means pulsing is off (see enableScale), so the size is left alone.
		// Otherwise the scale bounces between 0.9 and 1.1 at 0.4 per unit of elapsedTime, so each
		// sweep takes 0.5 units.
		if (scale != 0)
		{
			if (isScaleUp)
			{
				scale += elapsedTime * scaleSpeed;
				if (scale >= maxScale)
				{
					scale = maxScale;
					isScaleUp = false;
				}
			}
			else
			{
				scale -= elapsedTime * scaleSpeed;
				if (scale <= minScale)
				{
					scale = minScale;
					isScaleUp = true;
				}
			}
			setScale(scale);
		}
	}
	
	@Override
	public boolean hitTest(float x, float y)
	{
		// Doubling the offset from the centre lets it be compared against the full width and
		// height. With width 100, a touch 40 pixels off centre gives 80 and hits; a hit runs
		// onClicked, so it must be set.
		x = (actualX - x) * 2;
		y = (actualY - y) * 2;
		if (-width < x && x < width && -height < y && y < height)
		{
			onClicked.excute(this);
			return true;
		}
		return false;
	}

	@Override
	public float getZ()
	{
		return z;
	}
	
	public void addNumberRightTop(int number)
	{
		addNumber(number, getWidth() * 0.45f, getHeight() * -0.45f);
	}
	
	protected void addNumber(int number, float x, float y)
	{
		LeftAlignedNumberText numberText = new LeftAlignedNumberText(4);
		numberText.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
		numberText.setNumber(number);
		// The override pins the badge at scale 1 whatever factor is passed.
		NumberUI numberUI = new NumberUI()
		{
			@Override
			public void setScale(float factor)
			{
				super.setScale(1);
			};
		};
		numberUI.setTexture(numberText);
		numberUI.setPosition(x, y);
		addChild(numberUI);
	}
	
	protected void enableScale(boolean enable)
	{
		scale = enable ? 1 : 0;
	}
	
	private void updatePosition()
	{
		vector.Set(buildingItem.getPosition());
		vector.Y += worldOffsetY;
		Vector3 v = CityManipulator.camera.worldToScreen(vector);
		setPosition(v.X + screenOffsetX, v.Y - height * .3f);
		z = v.Z;
		
		// Opacity is (1 − d) × 1.2 capped at 1, with d taken at the new position: d 0.5 gives 0.6,
		// and d 0.1 gives 1.08, which is capped to 1.
		float oppacity = CityUI.getCenterDisValue(actualX, actualY);
		oppacity = (1f - oppacity) * 1.2f;
		if (oppacity > 1)
			oppacity = 1;
		setColor(oppacity, oppacity, oppacity, oppacity);
	}
}
