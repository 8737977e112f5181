/*
 * An alliance church that, from level 6, gets a child decoration which rocks back and forth around
 * the z axis. The effect is attached once, when the mesh is set up. Its render advances the swing
 * angle by the elapsed time, and its setPosition shifts the decoration away from the position it
 * is given.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public class AlliChurch extends AllianceBuildingItem {
	private Effect effect;
	
	protected AlliChurch(int level, City city) {
		super(GlobalType.church, level, city);
	}

	@Override
	public void initiateMesh(int modelId, int textureId, int occupationSize) {
		super.initiateMesh(modelId, textureId, occupationSize);
		// The null check stops repeated initiateMesh calls from adding a second effect.
		if (buildingLevel >= 6 && effect == null) {
			effect = new Effect();
			addChild(effect);
		}
	}
	
	private static class Effect extends AbstractMovable3D {
		private float rotateAngle = 0.f;
		private boolean angleRising = true;
		private final float maxAngle = MathUtils.PIOver6;
		private Mesh decorator;
		private float rotateSpeed;
		
		public Effect() {
			decorator = new Mesh();
			decorator.initiate(R.raw.church_top, ModelConfig.getTextureId(0, 2));
			// Between 0.05 and 0.1 of a full turn per time unit, so each church swings at its own
			// speed.
			rotateSpeed = MathUtils.TwoPI * MathUtils.random(0.05f, 0.1f);
		}
		
		public void render(GL10 gl, float elapsedTime) {
			if (decorator != null) {
				if (angleRising) {
					rotateAngle += rotateSpeed * elapsedTime;
					// The direction flips only after the angle passes maxAngle (π/6), so it can
					// overshoot by up to one frame's step.
					if (rotateAngle > maxAngle)
						angleRising = false;
				} else {
					rotateAngle -= rotateSpeed * elapsedTime;
					if (rotateAngle < -maxAngle)
						angleRising = true;
				}
				decorator.SetRotation(rotateAngle, 0, 0, 1);
				decorator.render();
			}
		}
		
		public void setPosition(float x, float y, float z) {
			super.setPosition(x + 1, y + 3.4f, z);
			if (decorator != null)
				decorator.SetOrigin(position.X, position.Y, position.Z);
		}
	}
}
