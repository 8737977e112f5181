/*
 * Sparkle effect for a store. It uses one static particle system that is configured once in a
 * static initializer. Each StoreEffects instance positions that same system through its psRender
 * wrapper and advances it on render, so all instances drive a single emitter. The spawn radius is
 * taken from the container mesh's width when the effect is created.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.FloatArray;
import com.brarotra.ndk.graphics.ParticleSystem3D;
import com.brarotra.ndk.graphics.aabox;

import javax.microedition.khronos.opengles.GL10;

class StoreEffects extends AbstractMovable3D
{
	/**
	 * Static, so one emitter exists per process however many stores are built.
	 */
	private static final ParticleSystem3D ps = new ParticleSystem3D(20);
	static
	{
		ps.addTexture(R.array.altas1_star);
		ps.setDuration(ParticleSystem3D.DurationInfinity);
		// Compared with the portal emitter, this direction range and the gravity below send stars
		// out and let them fall back.
		ps.setLinearSpeedDir(0, 1, 6, 1, 0, 1);
		ps.setLinarSpeed(4, 0f);
		ps.setGravity(0, -1.8f, 0);
		ps.setSpin(0, 6.2831855f, 0, 18.849556f);
		ps.setLife(1.7f, 0.4f);
		final float smokeSize = 0.5f;
		ps.setSize(smokeSize, smokeSize * 0.1f, smokeSize * 0.1f, smokeSize * 0.1f);
		// A sixteen-entry colour table filled by index and handed to the emitter.
		FloatArray color = new FloatArray(16);
		{
			color.set(1, 0);
			color.set(1, 1);
			color.set(1, 2);
			color.set(1, 3);
			
			color.set(0.5f, 4);
			color.set(0.5f, 5);
			color.set(0.5f, 6);
			
			color.set(0, 7);
			color.set(0, 8);
			color.set(0, 9);

			color.set(0, 10);
			color.set(0, 11);
			color.set(0, 12);

			color.set(0, 13);
			color.set(0, 14);
			color.set(0, 15);
		}
		ps.setColor(color );
		ps.setStartEndColorEqual(true);
		ps.setEmissionRate(5);
		ps.reset();
	}
	
	private float ejectRadius;
	private Vector3 eye;
	private AbstractMovable3D psRender = new AbstractMovable3D()
	{
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			ps.update(elapsedTime, eye.X, eye.Y, eye.Z);
		}
		
		@Override
		public void setPosition(float x, float y, float z)
		{
			ps.setPosition(x, y, z, ejectRadius, 0, ejectRadius);
		}
	};

	public StoreEffects(BuildingItem container)
	{	
		aabox boundingBox = container .getMesh().GetAABB();
		// Particles spawn within 30% of the store mesh's x extent on x and z. Example: a 4-unit
		// mesh gives 1.2.
		ejectRadius = 0.3f * boundingBox.getXSize();
		eye = CityManipulator.camera.getEye();
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Drawn immediately in this render call, not queued to Effects3dLayer as the portal effect
		// is.
		psRender.render(gl, elapsedTime);
	}
	
	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		// Moves the shared emitter to this store's position.
		psRender.setPosition(x, y, z);
	}
}
