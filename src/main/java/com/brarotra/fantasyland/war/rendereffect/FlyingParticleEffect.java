/*
 * Moves a particle emitter in a straight line from one point to another at one display height per
 * time unit, leaving a coloured spray behind it. After arrival it stops emitting, keeps updating
 * so the remaining particles play out, and finishes 1.3 time units later. start must come before
 * render because it sets the travel time, velocity and emitter settings.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.ParticleSystem;
import com.brarotra.ndk.graphics.ParticleSystem3D;

import javax.microedition.khronos.opengles.GL10;

public class FlyingParticleEffect extends RecycleRenderItem {
    public static final int EffectID = RecycleRenderItemHelper.allocateId();

    private final ParticleSystem ps;

    /**
     * Particles live 1.0 with a 0.2 variation, so at most 1.2 after they are emitted. This fits
     * inside the 1.3 tail that render allows after arrival.
     */
    private final float particleLife = 1.0f;

    private float angle;
    private float life;
    private Vector2 speed = new Vector2();
    private Vector2 position = new Vector2();

    public FlyingParticleEffect() {
        itemID = EffectID;
        ps = new ParticleSystem(128);
        ps.addTexture(R.array.altas1_particle);
        ps.setDuration(ParticleSystem3D.DurationInfinity);
        ps.setGravity(0, UIUtility.getDisplayHeight(0.5f));
        float smokeSize = UIUtility.getDisplayHeight(0.03f);
        ps.setSize(smokeSize, smokeSize * 0.4f, smokeSize * 0.1f, 0);
        ps.setEndColor(0.0f, 0f, 0f, 0.0f);
        ps.setLife(particleLife, 0.2f);
    }

    public void start(float fromX, float fromY, float toX, float toY, float[] color) {
        super.start();
        float speedLength = UIUtility.getDisplayHeight();
        position.X = fromX;
        position.Y = fromY;
        speed.set(toX - fromX, toY - fromY);
        // normalize returns the distance, which becomes the travel time. For example, a trip of
        // half a display height gives a life of 0.5, and the unit direction is then scaled back up
        // to full speed.
        life = speed.normalize() / speedLength;
        speed.multiply(speedLength);
        angle = speed.getAngle();

        // Particles spray along the flight direction, varying by π/8.
        ps.setRotation(angle, (float) Math.PI * 0.125f);
        ps.setLinarSpeed(0.1f * speedLength, 0.05f * speedLength);
        ps.setStartColor(color[0], color[1], color[2], 1f);
        ps.setEmissionRate(128);
        ps.reset();

    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        // life above 0 means in flight; life between 0 and -1.3 is the tail where the system
        // updates without moving; below -1.3 the effect ends.
        if (life > -1.3f) {
            if (life > 0) {
                position.X += speed.X * elapsedTime;
                position.Y += speed.Y * elapsedTime;
                ps.setPosition(position.X, position.Y, 0, 0);
                life -= elapsedTime;
                if (life <= 0) {
                    // The rate is cut on the frame the emitter arrives, so no new trail starts at
                    // the target.
                    ps.setEmissionRate(0.01f);
                }
            }
            else {
                life -= elapsedTime;
            }
            ps.update(elapsedTime);
        }
        else {
            finish();
        }
    }
}
