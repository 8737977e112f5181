/*
 * Animates up to four waves rolling in from the -x side of the city. Waves are recycled: finished
 * ones move from the running array to a pool, and autoGenerate takes from the pool before creating
 * new ones. start seeds a full set for a given city size, and render draws, retires and respawns
 * waves. Each wave first fades in while its texture scrolls, then holds its texture offset and
 * fades out over its lifetime.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.CompactArray;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class Ocean extends AbstractRenderable {

	private static class Wave {
		private DynamicMesh wave;
		private float life, maxLife;

		private boolean rising;
		private float risingProcess;
		private float risingSpeed;

		private static final float minV = 0.3f, maxV = 0.8f;

		Wave() {
			wave = new DynamicMesh();
			wave.initiate(R.raw.seawave, R.drawable.seawave, 0, 0.5f);
			wave.setMaxUV(1, maxV);
		}

		void start(float leftX, float z) {
			wave.setCoord(0, 0);
			wave.setPosition(leftX, 0.1f, z);
			life = maxLife = MathUtils.random(2.0f, 3.0f);
			// The texture scrolls from minV to maxV over maxLife. For maxLife 2.5 that is 0.2 per
			// unit of time.
			wave.setUVSpeed(0, (maxV - minV) / maxLife);
			wave.setColor(1, 1, 1, 1);

			rising = true;
			risingProcess = 0;
			// If getSpeedV returns the speed just set, rising takes as long as scrolling through
			// minV. For 0.2 per unit that gives a speed of about 0.667, so rising lasts 1.5 units.
			risingSpeed = wave.getSpeedV() / minV;
		}

		boolean render(GL10 gl, float elapsedTime) {
			if (rising) {
				risingProcess += risingSpeed * elapsedTime;
				if (risingProcess < 1) {
					// Ease-in curve from 0 to 1: for example, progress 0.5 gives about 0.134 and
					// progress 1 gives 1.
					float alpha = -(float) Math.sqrt(1 - risingProcess * risingProcess) + 1;
					wave.setColor(alpha, alpha, alpha, alpha);
				} else {
					rising = false;
					// Snaps the texture offset to minV, where the scroll is expected to be at the
					// end of rising.
					wave.setCoord(0, minV);
				}
			} else {
				float alpha = life / maxLife;
				wave.setColor(alpha, alpha, alpha, alpha);
				// Life only drains after rising, so a wave lasts its rising time plus maxLife,
				// fading linearly in that second part.
				life -= elapsedTime;
			}

			wave.render(gl, elapsedTime);
			return life <= 0;
		}
	}

	private CompactArray<Wave> runningWaves;
	private LinkedList<Wave> wavesPool;

	private float generateTime;
	private float radius;
	private float citySize;

	private final static int capacity = 4;

	public Ocean() {
		runningWaves = new CompactArray<Wave>(capacity);
		wavesPool = new LinkedList<Wave>();
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		// Depth writes are turned off while the translucent waves draw, and turned back on at the
		// end.
		gl.glDepthMask(false);

		int size = runningWaves.size();
		for (int i = 0; i < size; i++) {
			Wave wave = runningWaves.get(i);
			if (wave.render(gl, elapsedTime)) {
				wavesPool.add(wave);
				// Finished slots are only nulled during the loop so indices stay valid; compact
				// then closes the gaps.
				runningWaves.setNull(i);
			}
		}
		runningWaves.compact();

		generateTime += elapsedTime;
		// After more than 2 units of time, one wave is added if there is a free slot.
		if (generateTime > 2 && !runningWaves.isFull()) {
			autoGenerate();
			generateTime = 0;
		}

		gl.glDepthMask(true);
	}

	public void start(float citySize) {
		this.citySize = citySize;
		radius = 0.5f * citySize * 1.0f;

		runningWaves.clear();
		// Fills all four slots at once.
		for (int i = 0; i < capacity; i++)
			autoGenerate();
	}

	private void autoGenerate() {
		Wave wave = null;
		if (!wavesPool.isEmpty())
			wave = wavesPool.removeFirst();
		if (wave == null)
			wave = new Wave();
		
		float z = MathUtils.random(-1.0f, 1.0f);
		// A wave starting further towards +z starts closer in. For citySize 40 and z 0.5, radius
		// is 20, leftX falls between -24 and -26, and z becomes 12.
		float leftX = -1 * MathUtils.random(5 - z * 2, 7 - z * 2) - radius;
		z = z * 0.6f * citySize * 1.0f;
		wave.start(leftX, z);
		runningWaves.add(wave);
	}
}
