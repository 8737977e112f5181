/*
 * A single-particle emitter with the given texture and infinite duration that hovers over a
 * building. Its particles last 5 units, fall slightly under weak downward gravity and fade toward
 * half-grey. It sits at a height taken from the building's bounding box plus 2.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.ndk.graphics.ParticleSystem3D;

public class FaceEffects extends BuildingParticleEffect
{
	private float heightOffset;
	
	public FaceEffects(BuildingItem building, int textureId)
	{
		super(new ParticleSystem3D(1), 0, 1, 4, 2, building);
		
		ps.clearTexture();
		ps.addTexture(textureId);
		ps.setDuration(ParticleSystem3D.DurationInfinity);

		ps.setLinearSpeedDir(0, 0, 5, 0, 0, 0);
		ps.setLinarSpeed(3, 0);
		ps.setGravity(0, -0.2f, 0);

		ps.setLife(5, 0);
		float smokeSize = 2;
		ps.setSize(smokeSize, 0, smokeSize, 0);
		ps.setEndColor(0.5f, 0.5f, 0.5f, 0.5f);
		
		// emit just above the top of the building
		heightOffset = building.getAABB().getYSize() + 2;
	}
	
	@Override
	public void setPosition(float x, float y, float z)
	{
		// For a building whose bounding box is 6 tall, the emitter sits at y + 8.
		ps.setPosition(x, y + heightOffset, z, 0, 0, 0);
	}
}
