/*
 * Draws a smoke column over a burning building and ends it with a water spray. Render only queues
 * an inner renderable into Effects3dLayer, and that renderable advances the smoke and, once
 * removeBurn has run, the water. removeBurn starts a two-second spray that shortens smoke life,
 * then stops both emitters. About a second later the effect detaches from its building, refreshes
 * its status UI and posts one catch-item event per reward. Without a call to removeBurn the smoke
 * never ends.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.ParticleSystem3D;
import com.brarotra.ndk.graphics.aabox;

import javax.microedition.khronos.opengles.GL10;

public class BurnningEffect extends AbstractMovable3D
{
	/**
	 * Also used as the water particles' life.
	 */
	private static final float smokeLife = 1.5f;
	private static final float waterTime = 2.0f;

	private ParticleSystem3D ps;

	private Vector3 eye;
	private float ejectRadius;
	private float height;

	private float waterTimeLeft;
	private ParticleSystem3D waterPS;
	
	private BuildingItem container;
	private Reward[] rewards;
	
	private AbstractRenderable render;

	private void initiatePS()
	{
		ps = new ParticleSystem3D(64);
		ps.addTexture(R.array.altas2_smoke0);
		ps.addTexture(R.array.altas2_smoke1);
		ps.addTexture(R.array.altas2_smoke2);
		ps.addTexture(R.array.altas2_smoke3);
		ps.addTexture(R.array.altas2_smoke4);
		ps.addTexture(R.array.altas2_smoke5);
		ps.setDuration(ParticleSystem3D.DurationInfinity);
		ps.setLinearSpeedDir(0.0f, 1.0f, 5.0f, 1.0f, 0.0f, 1.0f);
		ps.setLinarSpeed(2.8f, 0.2f);
		ps.setGravity(0.0f, -1.0f, 0.0f);
		ps.setSpin(0.0f, (float) (Math.PI * 2), 0.0f, (float) (Math.PI * 2));
		ps.setLife(smokeLife, 0.5f);
		float size = 1.8f;
		ps.setSize(size, size * 0.3f, size * 0.1f, size * 0.1f);

		ps.setEndColor(0.0f, 0.0f, 0.0f, 0.0f);
		ps.setEmissionRate(32.0f);
		ps.reset();
	}

	private void initiateWaterPS()
	{
		waterPS = new ParticleSystem3D(64);
		waterPS.addTexture(R.array.altas2_water);
		waterPS.setDuration(ParticleSystem3D.DurationInfinity);
		waterPS.setLinearSpeedDir(0.0f, 1.0f, -5.0f, 1.0f, 0.0f, 1.0f);
		waterPS.setLinarSpeed(2.0f, 0.5f);
		waterPS.setGravity(0.0f, -5.0f, 0.0f);
		waterPS.setLife(smokeLife, 0.3f);
		float size = 0.4f;
		waterPS.setSize(size, size * 0.1f, size * 0.6f, size * 0.2f);
		waterPS.setEndColor(0.0f, 0.0f, 0.0f, 0.0f);
		waterPS.setEmissionRate(30.0f);
		waterPS.reset();
	}

	public BurnningEffect(BuildingItem container)
	{
		this.container = container;
		aabox aabb = container.getMesh().GetAABB();

		// Smoke spreads over 20% of the building's width. Water falls from one unit above its top.
		ejectRadius = aabb.getXSize() * 0.2f;
		height = aabb.getYSize() + 1.0f;
		eye = CityManipulator.camera.getEye();
		initiatePS();

		render = new AbstractRenderable()
		{
			@Override
			public void render(GL10 gl, float elapsedTime)
			{
				ps.update(elapsedTime, eye.X, eye.Y, eye.Z);
				// The water system, and so the whole shutdown sequence below, exists only after
				// removeBurn.
				if (waterPS != null)
				{
					waterPS.update(elapsedTime, eye.X, eye.Y, eye.Z);
					float oldTime = waterTimeLeft;
					waterTimeLeft -= elapsedTime;
					// Smoke life shrinks in step with the water time; with 1 s of 2 left it is
					// 0.75.
					if (waterTimeLeft > 0)
						ps.setLife(smokeLife * waterTimeLeft / waterTime, 0.5f);
					else if (oldTime >= 0)
					{
						waterPS.setEmissionRate(0.0001f);
						ps.setEmissionRate(0.00001f);
					}
					else if (waterTimeLeft < -1.0f)
					{
						container.refreshStatusUI();
						container.removeChild(BurnningEffect.this);
						if (rewards != null)
						{
							for (Reward reward : rewards)
							{
								GlobalType type = GlobalType.get(reward.id);
								// Converts the effect's world position to the screen, so the
								// reward pickups start from the building; each is posted with a
								// 0.2 delay.
								Vector3 position = CityManipulator.camera.worldToScreen(BurnningEffect.this.position);
								EventManager.instance.postEvent(new CatchItemEvent(type, reward.count, position.X, position.Y), 0.2f);
							}
						}
					}
				}
			}
		};
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		Effects3dLayer.instance.queueRender(render);
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		// Smoke starts half an ejectRadius above the building's base.
		ps.setPosition(x, y + ejectRadius * 0.5f, z, ejectRadius, 0.0f, ejectRadius);
		// Keeps the water spray over the building if it already exists.
		setupWaterPSPosition();
	}

	public void removeBurn(Reward[] rewards)
	{
		this.rewards = rewards;

		initiateWaterPS();
		setupWaterPSPosition();

		waterTimeLeft = waterTime;
		// The building's data is set to Idle at once, while the spray and fade-out are still
		// playing.
		container.getData().setStatus(BuildingItem.Status.Idle);
	}

	private void setupWaterPSPosition()
	{
		if (waterPS == null)
			return;
		// Water spreads over twice the smoke radius.
		float radius = ejectRadius * 2;
		waterPS.setPosition(position.X, position.Y + height, position.Z, radius, 0.0f, radius);
	}
}
