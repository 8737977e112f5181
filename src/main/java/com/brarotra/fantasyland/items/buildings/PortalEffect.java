/*
 * Draws a portal's spinning core mesh and, each frame, queues a particle emitter onto the shared
 * Effects3dLayer. setPosition moves the core mesh origin and the emitter together. The emitter
 * spawns inside a radius of half the core mesh's x extent. It reads the camera eye vector captured
 * at construction on every update.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.ParticleSystem3D;
import com.brarotra.ndk.graphics.aabox;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

class PortalEffect extends AbstractMovable3D
{
	private Mesh coreMesh = new Mesh();
	private float coreAngle;
	private float rotateSpeed;
	private float ejectRadius;
	/**
	 * Wraps the particle system as a movable, so the effects layer can render it later in the
	 * frame. Its instance initializer sets up a 20-particle emitter that never expires. That
	 * initializer runs before the PortalEffect constructor body, so ejectRadius is still 0 there.
	 * The radius is read on each setPosition call, so any positioning done after construction uses
	 * the real value.
	 */
	private AbstractMovable3D psRender = new AbstractMovable3D()
	{
		private ParticleSystem3D ps = new ParticleSystem3D(20);	
		{
			ps.addTexture(R.array.altas1_purplecross);	
			ps.setDuration(ParticleSystem3D.DurationInfinity);
			ps.setLinearSpeedDir(0, 1, 0, 1, 0, 1);
			ps.setLinarSpeed(2.2f, 0.6f);
			ps.setSpin(0, 6.2831855f, 0, 18.849556f);
			ps.setLife(1.7f, 0.4f);
			final float smokeSize = 0.8f;
			ps.setSize(smokeSize, smokeSize * 0.1f, smokeSize * 0.08f, smokeSize * 0.02f);
			ps.setStartEndColorEqual(true);
			ps.setEmissionRate(10);
			ps.reset();
		}
		
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			// Advancing the particles is the emitter's only per-frame work. It runs only after
			// render has queued it, and by then the constructor has already assigned eye.
			ps.update(elapsedTime, eye.X, eye.Y, eye.Z);
		}
		
		@Override
		public void setPosition(float x, float y, float z)
		{
			ps.setPosition(x, y, z, ejectRadius, 0, ejectRadius);
		}
	};
	/**
	 * Holds the Vector3 returned by the camera at construction; its fields are read again each
	 * frame.
	 */
	private Vector3 eye;

	public PortalEffect(BuildingItem container, float rotateSpeed)
	{
		coreMesh.initiate(R.raw.portalcore, ModelConfig.getTextureId(0, container.getCityIndex()));
		aabox boundingBox = coreMesh.GetAABB();
		// Example: a core mesh 2 units wide gives particles a spawn radius of 1 on x and z and 0
		// on y.
		ejectRadius = 0.5f * boundingBox.getXSize();
		this.rotateSpeed = rotateSpeed;
		eye = CityManipulator.camera.getEye();
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The core advances by the full rotateSpeed per second, one turn per second. That is ten
		// times faster than the portal mesh, which turns the other way.
		coreAngle += rotateSpeed * elapsedTime;
		coreMesh.SetRotation(coreAngle, 0, 1, 0);
		coreMesh.render();
		// Particles are deferred to the effects layer instead of being drawn next to the core
		// mesh.
		Effects3dLayer.instance.queueRender(psRender);
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		coreMesh.SetOrigin(x, y, z);
		psRender.setPosition(x, y, z);
	}
}
