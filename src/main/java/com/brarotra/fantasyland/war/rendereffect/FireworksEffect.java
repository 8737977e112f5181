/*
 * Draws a particle firework that either starts with a rising shell trailed by sparks (startRise)
 * or bursts at once (startExplode). Each render call first counts down an optional delay, then
 * advances a three-state machine: while rising, trail sparks respawn at the shell's position until
 * the shell's life runs out, then all sparks are thrown outward on evenly spaced angles, and the
 * effect finishes once every spark is inactive. Particles fade by scaling both color and alpha by
 * their remaining life. Instances share one recycle id and can be restarted through the start
 * methods.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class FireworksEffect extends RecycleRenderItem
{
    private enum Status
    {
        Rising, Explode, Finished
    };
    
    private Status status = Status.Rising;
    private final Particle[] particles;
    private final Sprite2D particleTexture;
    private final Particle shell;
    private float speed;
    private boolean isRecycleAble;
    /**
     * Allocated once per class, so every instance reports the same item id to the recycle system.
     */
    public final static int EffectID = RecycleRenderItemHelper.allocateId();
    
    public FireworksEffect(int particleCount, boolean isRecycleAble)
    {
        itemID = EffectID;
        this.isRecycleAble = isRecycleAble;
        
        particleTexture = new Sprite2D();
        shell = new Particle();
        particles = new Particle[particleCount];
        for (int loop = 0; loop < particleCount; ++loop)
        {
            particles[loop] = new Particle();
        }
    }
    
    /**
     * RGB rows in the range 0 to 1; startRise picks one row at random, and the shell and every
     * trail spark share it.
     */
    private final static float[][] colors = new float[][] {
            new float[] { 0.53333336f, 0.90588236f, 0.9843137f }, // Blue
            new float[] { 0.9843137f, 0.9411765f, 0.7294118f }, // Yellow
            new float[] { 1, 0.9764706f, 0.7372549f },
            new float[] { 0.5921569f, 1, 0.34509805f }, // Green
            new float[] { 1, 0.22745098f, 0.21176471f }, // Red
            new float[] { 1, 0.70980394f, 0.89411765f }, // Pink
            new float[] { 0.6313726f, 1, 0.26666668f }, // Light Green
            new float[] { 0.972549f, 0.5019608f, 1 }, // Light Purple
            new float[] { 0.6784314f, 0.99215686f, 0.99607843f }, // Blue
            new float[] { 1, 0.8745098f, 0.7372549f }, // Yellow
            new float[] { 0.7372549f, 1, 0.8039216f }, // Green
            new float[] { 0.9647059f, 1, 0.7372549f },
    };
    
    /**
     * Delay before the effect starts updating; render subtracts elapsed time from it.
     */
    private float waitTime = 0;
    
    public void startRise(int texID, float x, float y, float xSpeed, float ySpeed, float size, float life, float waitTime)
    {
        super.start();
        this.status = Status.Rising;
        this.waitTime = waitTime;
        particleTexture.setTexId(texID);
        speed = ySpeed;
        int colorIndex = MathUtils.randomInt(colors.length);
        // With life 1, the shell's fade becomes 1/1, so it burns out after a total elapsed time of
        // 1 and then triggers the burst.
        initiateParticle(shell, x, y, xSpeed, ySpeed, colors[colorIndex], size, 1);
        for (Particle particle : particles)
        {
            particle.r = colors[colorIndex][0];
            particle.g = colors[colorIndex][1];
            particle.b = colors[colorIndex][2];
            particle.size = size;
            particle.life = life;
            
            initiateForRising(x, y, xSpeed, ySpeed, particle);
        }
    }
    
    public void startExplode(int texID, float x, float y, float speed, float size, float[] colors, float life)
    {
        super.start();
        this.status = Status.Explode;
        particleTexture.setTexId(texID);
        waitTime = 0;
        
        // Spreads the particles evenly around the circle; with 8 particles each one gets a step of
        // 2π/8, which is 45 degrees.
        float angleDelta = 2 * ((float) Math.PI) / particles.length;
        float angle = 0;
        for (Particle particle : particles)
        {
            initiateParticle(particle, x, y, speed * (float) Math.cos(angle), speed * (float) Math.sin(angle), colors, size, life);
            angle += angleDelta;
        }
    }
    
    private void initiateParticle(Particle particle, float x, float y, float xSpeed, float ySpeed, float[] colors, float size, float life)
    {
        initiateParticle(particle, x, y, xSpeed, ySpeed, MathUtils.random(0.3f, 0.7f));
        particle.r = colors[0];
        particle.g = colors[1];
        particle.b = colors[2];
        particle.size = size;
        particle.life = life;
        // The fade replaces the random one set just above; since life drops by life/L per unit of
        // time, a particle starting at life L lasts L squared time units, so L = 2 gives 4.
        particle.fade = 1f / life;
    }
    
    private void initiateParticle(Particle particle, float originX, float originY, float speedX, float speedY, float fade)
    {
        // Default life for rise and burst sparks; callers that need a different life overwrite it
        // afterwards.
        particle.life = 0.8f;
        particle.active = true;
        particle.fade = fade;
        
        particle.x = originX;
        particle.y = originY;
        
        particle.xSpeed = speedX;
        particle.ySpeed = speedY;
        
        // Every initializer clears gravity, so speeds stay constant during update.
        particle.xGravity = 0;
        particle.yGravity = 0;
    }
    
    private void initiateForRising(float x, float y, float xSpeed, float ySpeed, Particle particle)
    {
        float fade = MathUtils.random(0.1f, 0.9f);
        // A faster fade allows a larger slowdown; with fade 0.8 the speed factor is drawn from 0.6
        // to 1.
        initiateParticle(particle, x, y, xSpeed * MathUtils.random(1f - fade / 2, 1), ySpeed * MathUtils.random(1f - fade / 2, 1), fade);
        // Sets the trail life to between 0.3 and 0.8, which overrides any life assigned before
        // this call.
        particle.life = MathUtils.random(0.3f, 0.8f);
    }
    
    private void explode(float speed, float size)
    {
        this.status = Status.Explode;
        
        float angleDelta = 2 * ((float) Math.PI) / particles.length;
        float angle = 0;
        for (Particle particle : particles)
        {
            // Each spark bursts from wherever it currently sits along the trail, not from the
            // shell's centre, which scatters the burst; its color and size are kept from
            // startRise.
            initiateParticle(particle, particle.x, particle.y, speed * (float) Math.cos(angle), speed * (float) Math.sin(angle), MathUtils.random(0.2f, 0.8f));
            angle += angleDelta;
        }
    }
    
    private void update(float elapsedTime)
    {
        switch (status)
        {
            case Rising:
                shell.update(elapsedTime);
                for (Particle partical : particles)
                {
                    partical.update(elapsedTime);
                    if (partical.active == false)
                    {
                        // Burnt-out trail sparks are reborn at the shell, which keeps the trail
                        // attached as the shell moves.
                        initiateForRising(shell.x, shell.y, shell.xSpeed, shell.ySpeed, partical);
                    }
                }
                
                if (shell.active == false)
                {
                    // Burst speed is half the rise speed given to startRise.
                    explode(speed * 0.5f, shell.size);
                }
                break;
            case Explode:
                boolean allDone = true;
                for (Particle partical : particles)
                {
                    partical.update(elapsedTime);
                    if (partical.active)
                    {
                        allDone = false;
                    }
                }
                // The effect finishes only when no particle is active, so the slowest spark sets
                // the duration.
                if (allDone)
                    finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // The check is >= 0, so even a wait of 0 skips one frame before updating begins.
        if (waitTime >= 0)
        {
            waitTime -= elapsedTime;
            return;
        }
        
        update(elapsedTime);
        // finish() may have been called inside update just above.
        if (isFinish())
            return;
        
        Sprite2D.flush(true);
        
        for (Particle partical : particles)
        {
            partical.render(gl, particleTexture);
        }
    }
    
    @Override
    public boolean isRecycleAble()
    {
        return isRecycleAble;
    }
    
    private class Particle
    {
        public float x;
        public float y;
        public float r;
        public float g;
        public float b;
        public boolean active;
        public float life;
        public float fade;
        public float size;
        
        public float xSpeed;
        public float ySpeed;
        public float xGravity;
        public float yGravity;
        
        public void update(float elapsedTime)
        {
            if (active == false)
                return;
            
            x += xSpeed * elapsedTime;
            y += ySpeed * elapsedTime;
            
            xSpeed += xGravity;
            ySpeed += yGravity;
            
            life -= fade * elapsedTime;
            
            if (life <= 0)
            {
                active = false;
            }
        }
        
        public void render(GL10 gl, Sprite2D texture)
        {
            if (active == false)
                return;
            
            // Color and alpha both shrink with life, so a spark dims and turns transparent
            // together until it is deactivated at life 0.
            texture.setColor(r * life, g * life, b * life, life);
            texture.setPosition(x, y);
            texture.setSize((int) size, (int) size);
            texture.render(0);
        }
    }
}
