/*
 * Draws an altar's glow band, which slides down over the building, and a yellow-cross particle
 * fountain at its base. After a random start delay, render moves the band from `top` to `bottom`,
 * fades it as it nears the bottom, then resets it and waits two seconds. The particle system is
 * static, so all instances share it: each constructor recolors it, each setPosition moves it, and
 * each render advances it.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.ParticleSystem3D;
import com.brarotra.ndk.graphics.Sprite3D;
import com.brarotra.ndk.graphics.aabox;

import javax.microedition.khronos.opengles.GL10;

class AltarEffects extends AbstractMovable3D
{
	/**
	 * Built once in the static block below; the color and position set on it by the most recent
	 * instance apply to every altar.
	 */
	private static final ParticleSystem3D ps;
	static
	{
		ps = new ParticleSystem3D(20);
		ps.addTexture(R.array.altas1_yellowcross);
		ps.setDuration(ParticleSystem3D.DurationInfinity);
		ps.setLinearSpeedDir(0.0f, 1.0f, 6.0f, 1.0f, 0.0f, 1.0f);
		ps.setLinarSpeed(4.0f, 0.0f);
		ps.setGravity(0.0f, -1.8f, 0.0f);
		ps.setSpin(0.0f, (float) (Math.PI * 2), 0.0f, 3.0f * (float) (Math.PI * 2));
		ps.setLife(1.7f, 0.4f);
		float size = 0.6f;
		ps.setSize(size, size * 0.1f, size * 0.1f, size * 0.1f);

		ps.setStartEndColorEqual(true);
		ps.setEmissionRate(5.0f);
		ps.reset();
	}

	private Sprite3D glow;
	private float width;
	private float top;
	private float bottom;
	private float movingSpeed;
	private float currentY;
	private float ejectRadius;
	private float waitTime;
	private float glowR;
	private float glowG;
	private float glowB;
	private Vector3 eye;

	public AltarEffects(BuildingItem container, float r, float g, float b)
	{
		aabox aabb = container.getMesh().GetAABB();
		// Example: a box 10 wide and 5 tall gives width 8, band height 0.8, top 5.8, bottom 1.52
		// and ejectRadius 2.4.
		width = aabb.getXSize() * 0.8f;
		float height = width * 0.1f;
		top = aabb.getYSize() + height;
		currentY = top;
		bottom = height * 1.9f;
		ejectRadius = width * 0.3f;

		// A negative speed makes the band descend. With top 5.8 it moves at 5.22 per second and
		// covers the 4.28 span in about 0.82 s.
		movingSpeed = -top * 0.9f;
		// A random delay of up to two seconds before the first sweep, so that altars placed
		// together start out of step.
		waitTime = MathUtils.random(2.0f);
		glowR = r;
		glowG = g;
		glowB = b;

		ps.setColor(r, g, b, 1.0f);
		glow = new Sprite3D();
		glow.setTexId(R.array.altas1_white);
		glow.setSize(width, height);
		glow.setColor(r, g, b, 0.5f);
		eye = CityManipulator.camera.getEye();
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (waitTime > 0.0f)
			waitTime -= elapsedTime;
		else
		{
			// Flushes pending sprites before the depth and blend state is changed, so that only
			// the glow is drawn with the changed state.
			Sprite3D.flush(true);
			currentY += movingSpeed * elapsedTime;
			glow.setPosition(position.X, currentY, position.Z);
			glow.updateRight(eye.X, eye.Y, eye.Z);

			// Once the band passes `bottom`, it jumps back to `top` and pauses for two seconds
			// before the next sweep.
			if (currentY < bottom)
			{
				currentY = top;
				waitTime = 2.0f;
			}
			else
			{
				// The fraction of the travel left is scaled by 1.5 and capped at 0.6. Halfway
				// gives 0.75, capped to 0.6, so the fade only happens in the lowest 40% of the
				// travel.
				float alpha = (currentY - bottom) / (top - bottom) * 1.5f;
				if (alpha > 0.6f)
					alpha = 0.6f;
				glow.setColor(glowR, glowG, glowB, alpha);
			}

			// The glow is drawn additively with depth writes off. The lines after its render
			// restore alpha blending, depth writes and GL_LESS, which the rest of the drawing
			// expects.
			gl.glDepthFunc(GL10.GL_GEQUAL);
			gl.glDepthMask(false);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

			glow.render(elapsedTime);
			Sprite3D.flush(false);

			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDepthMask(true);
			gl.glDepthFunc(GL10.GL_LESS);
		}

		// The particles keep advancing during the wait as well.
		ps.update(elapsedTime, eye.X, eye.Y, eye.Z);
	}

	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		// Particles start spread over ejectRadius in X and Z around the altar's base.
		ps.setPosition(x, y, z, ejectRadius, 0.0f, ejectRadius);
	}
}
