/*
 * Plays a separate skeleton copy through a one-shot "die" animation that fades over two seconds,
 * while drawing the warrior's own skeleton additively on top. The warrior's own skeleton fades at
 * twice the elapsed time once its WarriorDeco reports dying. Call render every frame until both
 * fades finish.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class ZombieWarriorEffect {
	private WarriorDeco warriorDeco;
	private SpineSkeleton warriorSkeleton;
	private SpineSkeleton zombieSkeleton;
	private SpineAnimation zombieDeadPlayer;
	private float zombieFadeAlpha;
	private float modelAlpha;
	
	public ZombieWarriorEffect(RenderableWarrior renderWarrior) {
		warriorDeco = renderWarrior.getWarrior();
		warriorSkeleton = renderWarrior.skeleton;
		zombieSkeleton = renderWarrior.skeleton.getCopy();
		zombieSkeleton.setPosition(warriorDeco.getX(), renderWarrior.getModelY());
		zombieDeadPlayer = zombieSkeleton.createAnimation("die");
		zombieDeadPlayer.setLoop(false);
		zombieDeadPlayer.play();
		// Falling one unit per second, this reaches 0 after two seconds; values above 1 are passed
		// to setColor during the first second.
		zombieFadeAlpha = 2.0f;
		modelAlpha = 1f;
	}
	
	public void render(GL10 gl, float elapsedTime) {
		zombieFadeAlpha -= elapsedTime;
		if (zombieFadeAlpha < 0)
			zombieFadeAlpha = 0;
		zombieDeadPlayer.update(elapsedTime);
		if (zombieFadeAlpha >= 0) {
			zombieSkeleton.setColor(zombieFadeAlpha);
			zombieSkeleton.render(gl, elapsedTime);
		}

		if (warriorDeco.isDying()) {
			// Falling two units per second, the model fades out within half a second of dying.
			modelAlpha -= 2f * elapsedTime;
			if (modelAlpha <= 0)
				modelAlpha = 0;
		}
		
		if (modelAlpha > 0) {
			// Queued sprites are flushed before the blend switches to additive, and the blend is
			// restored after the model is drawn, so other sprites keep normal alpha blending.
			Sprite2D.flush(true);
			// Alphas at or above 0.9 snap to full.
			warriorSkeleton.setColor(modelAlpha < 0.9f ? modelAlpha : 1.0f);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			warriorSkeleton.render(gl, elapsedTime);
			Sprite2D.flush(false);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);    // reset to default
		}
	}
}
