/*
 * One firework trail: a 40-particle system is configured once with spinning, shrinking particles
 * that fade to transparent black. initiate then sets a launch velocity, a start point, the
 * particle lifetime and a total life. Each render moves the emitter along its velocity, counts
 * life down and updates the particles against a shared camera eye. Callers poll isLive to learn
 * when the trail is spent. initiate must run before render, because position and speed start null.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.ParticleSystem3D;

import javax.microedition.khronos.opengles.GL10;

public class Fireworks extends AbstractRenderable
{
	/**
	 * RGB start colors; initiate picks one at random and always sets alpha to 1.
	 */
	private static float[][] colors = new float[][]
	{
		{ 0.53333336f, 0.90588236f, 0.9843137f },
		{ 0.9843137f, 0.9411765f, 0.7294118f },
		{ 1f, 0.9764706f, 0.7372549f },
		{ 0.5921569f, 1f, 0.34509805f },
		{ 1f, 0.22745098f, 0.21176471f },
		{ 1f, 0.70980394f, 0.89411765f },
		{ 0.6313726f, 1f, 0.26666668f },
		{ 0.972549f, 0.5019608f, 1f },
		{ 0.6784314f, 0.99215686f, 0.99607843f },
		{ 1f, 0.8745098f, 0.7372549f },
		{ 0.7372549f, 1f, 0.8039216f },
		{ 0.9647059f, 1f, 0.7372549f },
	};
	
	private final ParticleSystem3D ps;
	/**
	 * Read once when the class loads and shared by every instance.
	 */
	private static final Vector3 eye = CityManipulator.camera.getEye();
	private Vector3 position;
	private Vector3 speed;
	private float life;
	
	public Fireworks()
	{
		ps = new ParticleSystem3D(40);
		ps.addTexture(R.array.altas1_particle);
		ps.setDuration(ParticleSystem3D.DurationInfinity);
		ps.setGravity(0, 0, 0);
		ps.setSpin(0, 6.2831855f, 0, 18.849556f);
		float size = 0.5f;
		ps.setSize(size, 0, 0.5f * size, 0.2f * size);
		float endColor = 0.0f;
		ps.setEndColor(endColor, endColor, endColor, endColor);
		ps.setEmissionRate(40);
	}
	
	public void initiate(Vector3 speed, Vector3 position, float duration, float life)
	{
		this.position = new Vector3(position);
		this.speed = new Vector3(speed);
		this.life = life;
		
		// For speed (0, 10, 0), particle speed is 4 with a 1.2 spread, and the y direction is 10 ±
		// 5.
		float linearSpeed = speed.Length() * 0.4f;
		float offset = 0.5f;
		ps.setLinearSpeedDir(speed.X, speed.X * offset, speed.Y, speed.Y * offset, speed.Z, speed.Z * offset); 
		ps.setLinarSpeed(linearSpeed, linearSpeed * 0.3f);
		ps.setLife(duration, 0.3f * duration);
		int colorId = MathUtils.randomInt(colors.length);
		ps.setStartColor(colors[colorId][0], colors[colorId][1], colors[colorId][2], 1);

		// Restarts the system so the new direction, speed, life and color take effect.
		ps.reset();
	}
	
	public boolean isLive()
	{
		// life keeps dropping by deltaTime and can go negative, so any value at or below zero
		// counts as spent.
		return life > 0;
	}

	@Override
	public void render(GL10 gl, float deltaTime)
	{
		life -= deltaTime;
		position.X += speed.X * deltaTime;
		position.Y += speed.Y * deltaTime;
		position.Z += speed.Z * deltaTime;
		
		ps.setPosition(position.X, position.Y, position.Z, 0, 0, 0);
		ps.update(deltaTime, eye.X, eye.Y, eye.Z);
	}
}
