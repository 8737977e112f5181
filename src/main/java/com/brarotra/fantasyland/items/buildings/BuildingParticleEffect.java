/*
 * Runs a supplied particle system that follows a movable item, emits for `ejectTime` seconds, then
 * fades out and deletes itself. Each update advances the timer, moves the emitter onto the item
 * and queues this effect into Effects3dLayer. Render then advances the particles toward the camera
 * eye.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.framework.Skeleton.Movable3D;
import com.brarotra.framework.Skeleton.Renderable3DEntity;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.ParticleSystem3D;

import javax.microedition.khronos.opengles.GL10;

public class BuildingParticleEffect extends Renderable3DEntity
{
	protected ParticleSystem3D ps;
	private float ejectRadius;
	private Vector3 eye;
	private float ejectTime;
	private float fadingTime;
	private Movable3D attachedItem;

	public BuildingParticleEffect(ParticleSystem3D ps, float ejectRadius, float ejectTime, float fadingTime, int emissionRate, Movable3D attachedItem)
	{
		this.ps = ps;
		this.ejectRadius = ejectRadius;
		eye = CityManipulator.camera.getEye();
		this.ejectTime = ejectTime;
		this.fadingTime = fadingTime;
		this.attachedItem = attachedItem;

		ps.setEmissionRate(emissionRate);
		ps.reset();
	}
	
	@Override
	public void update(float elapsedTime)
	{
		// Timeline example: ejectTime 2 and fadingTime 1 emit for two seconds, cut emission to a
		// trickle, and delete the effect once the counter drops below -1, three seconds after the
		// start.
		if (ejectTime > 0)
		{
			ejectTime -= elapsedTime;
			if (ejectTime <= 0)
				ps.setEmissionRate(0.0001f);
		}
		else
		{
			ejectTime -= elapsedTime;
			if (ejectTime < -fadingTime)
			{
				delete();
				return;
			}
		}
		
		// Deleted effects return above, so only live effects get repositioned and queued.
		setPosition(attachedItem.getPosition());
		Effects3dLayer.instance.queueRender(this);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		ps.update(elapsedTime, eye.X, eye.Y, eye.Z);
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		ps.setPosition(x, y, z, ejectRadius, 0.0f, ejectRadius);
	}
}
