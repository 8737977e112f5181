/*
 * Draws one firework: a shell moves in a straight line trailing particles, then bursts into a ring
 * of slides that each spray particles, all drawn by one shared particle system. The caller builds
 * it with a slide count, calls startRise to set the shell's motion, life, start delay and a random
 * palette colour, and then calls render once per frame. render stays idle until waitTime has run
 * out, runs the Rising state until the shell's life ends, runs Explode until every slide's life
 * has ended, and then calls finish. All particle drawing goes through flushPs, which switches to
 * additive blending for the particle system and restores the normal blend afterwards.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.ParticleSystem;
import com.brarotra.ndk.graphics.ParticleSystem3D;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class FireworksEffect2 extends RecycleRenderItem {
    public static final int EffectID = RecycleRenderItemHelper.allocateId();

    /**
     * RGB palette with every channel scaled into 0..1; startRise picks one entry for the shell and
     * all slides alike.
     */
    private static float[][] colors = { { 136f / 255, 231f / 255, 251f / 255 }, { 251f / 255, 240f / 255, 186f / 255 },
            { 255f / 255, 249f / 255, 188f / 255 }, { 151f / 255, 255f / 255, 88f / 255 }, { 255f / 255, 58f / 255, 54f / 255 },
            { 255f / 255, 181f / 255, 228f / 255 }, { 161f / 255, 255f / 255, 68f / 255 }, { 248f / 255, 128f / 255, 255f / 255 },
            { 173f / 255, 253f / 255, 254f / 255 }, { 255f / 255, 223f / 255, 188f / 255 }, { 188f / 255, 255f / 255, 205f / 255 },
            { 246f / 255, 255f / 255, 188f / 255 }, };

    /**
     * The shell's speedY from startRise; it sets the trail's particle speed and, halved, the burst
     * speed.
     */
    private float speed;
    private Status status = Status.Rising;

    /**
     * Delay before anything is drawn; render counts it down and skips frames until it is negative.
     */
    private float waitTime;
    private final Particle shell;
    private final Particle[] particles;

    private ParticleSystem ps;

    private boolean isRecycleAble;

    public FireworksEffect2(int slides, boolean isRecycleAble) {
        waitTime = 0;
        // One pool of 1024 particles holds both the rising trail and every slide's burst.
        ps = new ParticleSystem(1024);
        ps.addTexture(R.array.altas1_particle);
        // Infinite duration keeps the system running through both states, so output is controlled
        // only by the emission rate and by direct addParticle calls.
        ps.setDuration(ParticleSystem3D.DurationInfinity);
        ps.setGravity(0, UIUtility.getDisplayHeight(0.1f));
        float smokeSize = UIUtility.getDisplayHeight(0.04f);
        ps.setSize(smokeSize, smokeSize * 0.3f, smokeSize * 0.1f, 0);
        ps.setEndColor(0.0f, 0f, 0f, 0.0f);
        ps.reset();

        this.itemID = EffectID;
        this.isRecycleAble = isRecycleAble;

        this.shell = new Particle();
        // With zero slides, explode's angle step is 2π/0, which is float Infinity and not an
        // error; its loop then does nothing, allDone stays true, and finish runs on the first
        // Explode frame.
        this.particles = new Particle[slides];
        for (int i = 0; i < slides; i++) {
            this.particles[i] = new Particle();
        }

    }

    /**
     * speedX only moves the shell; speedY is also stored as speed. The life given to the slides
     * here is replaced by 2 when explode emits them.
     */
    public void startRise(float x, float y, float speedX, float speedY, float life, float waitTime) {
        super.start();
        this.status = Status.Rising;

        this.waitTime = waitTime;
        speed = speedY;
        int colorIndex = MathUtils.randomInt(colors.length);
        float[] color = colors[colorIndex];

        shell.r = color[0];
        shell.g = color[1];
        shell.b = color[2];
        shell.life = life;
        shell.active = true;
        shell.x = x;
        shell.y = y;
        shell.xSpeed = speedX;
        shell.ySpeed = speedY;

        // Every slide takes the shell's colour, so the whole burst is one hue.
        for (Particle particle : particles) {
            particle.r = color[0];
            particle.g = color[1];
            particle.b = color[2];
            particle.life = life;
        }
    }

    /**
     * Spaces the slides evenly around a full circle, all starting at the shell's last position.
     * For example, 8 slides give a step of π/4 and angles 0, π/4, …, 7π/4.
     */
    private void explode(float speed) {
        status = Status.Explode;
        float angleDelta = (float) Math.PI * 2 / particles.length;
        float angle = 0;
        for (Particle particle : particles) {
            particle.emit(shell.x, shell.y, speed, angle, 2f);
            angle += angleDelta;
        }
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        // The test is >= 0, so even a waitTime of 0 skips one frame. For example, 0.5 with
        // 0.2-second frames goes 0.3, 0.1, -0.1, and drawing starts on the frame after that.
        if (waitTime >= 0) {
            waitTime -= elapsedTime;
            return;
        }

        // Life and start colour are set again every frame because they apply to whatever the
        // shared system emits next.
        ps.setLife(0.8f, 0.2f);
        ps.setStartColor(shell.r, shell.g, shell.b, 1f);
        switch (status) {
        case Rising:
            // The trail emitter follows the shell's position from before this frame's update,
            // pointed a quarter turn round, with a speed of 0.6 of the launch speed.
            ps.setPosition(shell.x, shell.y, 0, 0);
            ps.setRotation((float) Math.PI * 0.5f, 0f);
            ps.setLinarSpeed(speed * 0.6f, speed * 0.1f);
            ps.setEmissionRate(64);
            shell.update(elapsedTime);
            flushPs(gl, elapsedTime);

            // When the shell's life ends, the burst starts at half the launch speed; for a speedY
            // of -400 the slides get -200.
            if (!shell.active) {
                explode(speed * 0.5f);
            }
            break;
        case Explode:
            // A near-zero rate stops the continuous trail, so from now on only the particles added
            // by each slide's emit are produced.
            ps.setEmissionRate(0.0001f);
            boolean allDone = true;
            // Slides only move and age here; the drawn particles were already added in emit.
            for (Particle partical : particles) {
                partical.update(elapsedTime);
                if (partical.active) {
                    allDone = false;
                }
            }
            flushPs(gl, elapsedTime);

            // finish depends only on the slides' logical lives, not on the particles still alive
            // in the system.
            if (allDone) {
                finish();
            }
            break;
        }
    }

    /**
     * Flushes queued sprites first so they keep the earlier blend, then draws the particles with
     * additive (SRC_ALPHA, ONE) blending. It flushes again and restores the usual (ONE,
     * ONE_MINUS_SRC_ALPHA) blend that other drawing uses.
     */
    public void flushPs(GL10 gl, float elapsedTime) {
        Sprite2D.flush(true);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

        ps.update(elapsedTime);
        Sprite2D.flush(false);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * A point moving at constant velocity with a countdown life. The shell uses it to time the
     * rise and give the burst its origin; the slides use it to time the Explode state.
     */
    private class Particle {
        public float x, y, life;
        public float xSpeed, ySpeed;
        public float r, g, b;
        public boolean active;

        /**
         * Turns the angle and speed into a velocity, aims the shared system at this point and
         * direction with 40% speed variation, and adds 32 particles at once.
         */
        public void emit(float x, float y, float speed, float rotation, float life) {
            this.active = true;
            this.x = x;
            this.y = y;
            this.life = life;

            xSpeed = (float) Math.cos(rotation) * speed;
            ySpeed = (float) Math.sin(rotation) * speed;

            ps.setPosition(x, y, 0, 0);
            ps.setRotation(rotation, 0f);
            ps.setLinarSpeed(speed, speed * 0.4f);
            for (int i = 0; i < 32; i++) {
                ps.addParticle();
            }

        }

        /**
         * Each step moves the point by velocity times frame time and marks it inactive once its
         * life reaches zero or below.
         */
        public void update(float elapsedTime) {
            if (!active) {
                return;
            }

            this.x += xSpeed * elapsedTime;
            this.y += ySpeed * elapsedTime;
            life -= elapsedTime;
            if (life <= 0) {
                active = false;
            }
        }
    }

    @Override
    public boolean isRecycleAble() {
        return isRecycleAble;
    }

    private enum Status {
        Rising, Explode, Finished
    }
}
