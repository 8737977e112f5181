/*
 * Star burst shown when a building finishes upgrading, set up on a 32-particle system held by
 * BuildingParticleEffect. The spawn radius passed to the base is 30% of the container mesh width.
 * The constructor then sets texture, motion, life, size and a sixteen-entry colour table on the
 * inherited ps.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.ndk.graphics.FloatArray;
import com.brarotra.ndk.graphics.ParticleSystem3D;

public class UpgradeFinishEffects extends BuildingParticleEffect
{
	public UpgradeFinishEffects(BuildingItem container)
	{
		super(new ParticleSystem3D(32), 0.3f * container.getMesh().GetAABB().getXSize(), 1, 6, 120, container);
		
		ps.addTexture(R.array.altas1_star);
		ps.setDuration(ParticleSystem3D.DurationInfinity);
		ps.setLinearSpeedDir(0, 1, 5, 1, 0, 1);
		// Launch speed 10 against gravity −8 throws stars high and drops them within their 4 ± 1 s
		// life.
		ps.setLinarSpeed(10, 2f);
		ps.setGravity(0, -8, 0);
		ps.setSpin(0, 6.2831855f, 0, 18.849556f);
		ps.setLife(4, 1);
		final float smokeSize = 0.7f;
		ps.setSize(smokeSize, smokeSize * 0.2f, smokeSize * 0.1f, smokeSize * 0.1f);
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
		ps.setColor(color);
		ps.setStartEndColorEqual(true);
	}
}
