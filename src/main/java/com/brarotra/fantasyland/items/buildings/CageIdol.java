/*
 * Draws the prisoner in a cage as a camera-facing animated sprite, sized from the cage's bounding
 * box. prepareForIdle or prepareForWorking must run before render, because render uses the current
 * animation. The idle set holds a crying and an idle animation; the working set holds one. When an
 * animation stops, render restarts one from the current set, and chooseAnim re-places it above the
 * idol's position.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.SequentialSprite3D;
import com.brarotra.ndk.graphics.aabox;

import javax.microedition.khronos.opengles.GL10;

public class CageIdol extends AbstractMovable3D
{
	/**
	 * The camera eye is read once when the class loads and shared by all idols.
	 */
	private static final Vector3 eye = CityManipulator.camera.getEye();

	private SequentialSprite3D[] anims;
	private SequentialSprite3D currentAnim;
	private String userKey;
	private int iconResId;
	private String userName;
	private int index;
	private float width;
	private float height;

	public CageIdol(BuildingItem container, String userKey, int index, int icon, String userName)
	{
		this.userKey = userKey;
		this.index = index;
		this.iconResId = UserIconUtility.getDrawableUserHead(icon);
		this.userName = userName;
		aabox aabb = container.getMesh().GetAABB();
		// The sprite is half the cage's width. 1.2 times the cage's height is used as the sprite's
		// lift above the idol position.
		width = aabb.getXSize() * 0.5f;
		height = aabb.getYSize() * 1.2f;
	}

	void prepareForIdle()
	{
		anims = new SequentialSprite3D[] { createAnim(R.array.altas2_seq6_cry), createAnim(R.array.altas2_seq4_idle) };
		chooseAnim(anims[1]);
	}

	void prepareForWorking()
	{
		anims = new SequentialSprite3D[] { createAnim(R.array.altas2_seq4_work) };
		chooseAnim(anims[0]);
	}

	private SequentialSprite3D createAnim(int texId)
	{
		SequentialSprite3D animation = new SequentialSprite3D();
		animation.setTexId(texId);
		animation.setWidthConstrainProportion(width);
		animation.setChangeTime(0.15f);
		return animation;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		currentAnim.updateRight(eye.X, eye.Y, eye.Z);
		currentAnim.render(elapsedTime);
		if (currentAnim.isStopped())
		{
			// One chance in four picks the first animation. With a single working animation both
			// indices reduce to 0, so work loops, while idle picks cry or idle.
			if (MathUtils.randomBoolean(0.25f))
				chooseAnim(anims[0 % anims.length]);
			else
				chooseAnim(anims[1 % anims.length]);
		}
	}

	public void showToast()
	{
		// Runs on the activity's handler. The text is the slave string formatted with the
		// one-based index, followed by the user's name.
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				IconTextData data = new IconTextData(iconResId, UIUtility.getString(R.string.your_slave, "" + index) + userName);
				BoardSimpleItem.showAlignRight(data);
			}
		});
	}

	public String getUserKey()
	{
		return userKey;
	}

	private void chooseAnim(SequentialSprite3D anim)
	{
		currentAnim = anim;
		currentAnim.setStop(false);
		currentAnim.setCurrentFrame(0);
		// Re-applies the idol's position so the newly chosen sprite gets its lift.
		setPosition(position.X, position.Y, position.Z);
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		// Before any animation is chosen only the idol's own position is stored; the sprite sits
		// `height` above it.
		if (currentAnim != null)
			currentAnim.setPosition(x, height + y, z);
	}
}
