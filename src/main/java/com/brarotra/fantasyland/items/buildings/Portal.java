/*
 * A building that spins its model around the vertical axis and carries a PortalEffect child, which
 * is handed the same signed spin speed. checkout asks DataManager to change to city 1, and produce
 * posts a dialog request by id. The drawn model is lifted 2.5 units above the position the base
 * class passes in.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.math.MathUtils;

public class Portal extends BuildingItem
{
	private float rotation;
	private final float yOffset = 2.5f;
	private float rotateSpeed;
	
	protected Portal(GlobalType globalType, int cityIndex, City city)
	{
		super(globalType, cityIndex, city);
		
		// The speed is one full turn per second (2π). Its sign, and so the spin direction, is
		// picked at random once per portal.
		rotateSpeed = (MathUtils.randomBoolean() ? 1 : -1) * MathUtils.TwoPI;
		addChild(new PortalEffect(this, rotateSpeed));

		final float hitScale = 0.7f;
		// The hit box is cut to 70% on every axis, so taps near the model's edge miss.
		aabb.setScale(hitScale, hitScale, hitScale);
	}
	
	@Override
	public void checkout()
	{
		DataManager.instance.changeCity(1);
	}

	@Override
	public void produce()
	{
		HandlerActivity.postShowDialog(335);
	}
	
	@Override
	public void update(float elapsedTime)
	{
		super.update(elapsedTime);
		// The main mesh turns at a tenth of the core's rate and in the opposite direction. At 2π
		// it moves −0.628 rad per second.
		rotation += rotateSpeed * elapsedTime * -0.1f;
		mesh.SetRotation(rotation, 0, 1, 0);
	}
	
	@Override
	protected void setModelPosition(float x, float y, float z)
	{
		// Every position set through the base class is raised by yOffset before it reaches the
		// model.
		super.setModelPosition(x, y + yOffset, z);
	}

}
