/*
 * A purple soul sprite that pulses in scale and turns its up vector, with two trailing lines that
 * circle its center. Each Line3d adds a point on a circle of radius × radiusRate about every 25
 * ms. Every 1 to 3 seconds it reverses direction and picks a new radius factor, so the trails
 * wander. Callers set the center, radius, angle speed and orientation. Render then advances both
 * lines, draws them translated to the center and rotated by rotate(), and finally turns and draws
 * the sprite.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.GLScreenView;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.Line;
import com.brarotra.ndk.graphics.ScaleSprite;
import com.brarotra.ndk.graphics.Sprite3D;

import javax.microedition.khronos.opengles.GL10;

public class SoulEffect extends AbstractRenderable
{
    /**
     * Read once when the class loads, so CityManipulator.camera must exist before SoulEffect is
     * first used.
     */
    private static final Vector3 eye = CityManipulator.camera.getEye();

    private Sprite3D soul = new Sprite3D();
    private ScaleSprite scaleSprite;
    private Line3d line0;
    private Line3d line1;
    
    private float centerX;
    private float centerY;
    private float centerZ;
    private float radius;
    private float angleSpeed;
    /**
     * With rotate 0 about the Y axis, the trails lie in the center's XY plane until rotate() is
     * called.
     */
    private float rotate = 0;
    private float rotateX;
    private float rotateY = 1;
    private float rotateZ;
    private float soulAngle;
    
    private class Line3d
    {
        private boolean clockwise;
        private Line line;
        private float reverTime;
        private float addPointTime;
        private float angle;
        private float radiusRate;
        private float x;
        private float y;
        
        public Line3d(int resId)
        {
            clockwise = MathUtils.randomBoolean();
            // Seconds left until the trail flips direction and picks a new radius factor.
            reverTime = MathUtils.random(1f, 3f);
            radiusRate = 1;
            float width = 0.2f;
            float alphaThreshold = width * 0.8f;
            line = new Line();
            line.initiate(32, resId, alphaThreshold, width);
        }
        
        public void update(float elapsedTime)
        {
            reverTime -= elapsedTime;
            if (reverTime < 0)
            {
                clockwise = !clockwise;
                reverTime = MathUtils.random(1f, 3f);
                // Trails end up between 0.4 and 1.5 times the shared radius.
                radiusRate = MathUtils.random(0.4f, 1.5f);
            }
            
            addPointTime += elapsedTime;
            // The angle step uses only this frame's elapsedTime, even though a point is added only
            // after more than 0.025 seconds have built up.
            if (addPointTime > 0.025f)
            {
                addPointTime = 0;
                if (clockwise)
                    angle += angleSpeed * elapsedTime;
                else
                    angle -= angleSpeed * elapsedTime;
                angle = MathUtils.constrain2Pi(angle);
                // Radius and angleSpeed come from the enclosing SoulEffect, so both trails follow
                // its setters. While either is 0, no point moves along the circle. Example: radius
                // 2, radiusRate 1.5 and angle π/2 give the point (0, 3).
                x = radius * (float)Math.cos(angle) * radiusRate;
                y = radius * (float)Math.sin(angle) * radiusRate;
                line.addPoint(x, y, false, 0);
            }
        }
    }
    
    public SoulEffect()
    {
        soul.setTexId(R.array.altas1_purplesoul);
        soul.setWidthConstrainProportion(0.6f);

        scaleSprite = new ScaleSprite(soul);
        scaleSprite.setChangeTime(0.05f);
        scaleSprite.setScaleInfo(1.1f, 0.85f, 0.05f);
        scaleSprite.setCurrentScale(1.0f);
        scaleSprite.setFold(true);
        scaleSprite.setLoop(true);
        scaleSprite.setStop(false);
        
        line0 = new Line3d(R.array.altas2_stone_tail);
        line1 = new Line3d(R.array.altas2_gold_tail);
    }
    
    public void setCenter(float x, float y, float z)
    {
        centerX = x;
        centerY = y;
        centerZ = z;
        soul.setPosition(x, y, z);
    }
    
    public void setRadius(float radius)
    {
        this.radius = radius;
    }
    
    public void setAngleSpeed(float angleSpeed)
    {
        this.angleSpeed = angleSpeed;
    }
    
    public void rotate(float rotate, float rotateX, float rotateY, float rotateZ)
    {
        this.rotate = rotate;
        this.rotateX = rotateX;
        this.rotateY = rotateY;
        this.rotateZ = rotateZ;
    }
    
    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        line0.update(elapsedTime);
        line1.update(elapsedTime);

        // Face culling is switched off in 3D mode so the flat trails stay visible from both sides
        // as they rotate. It is switched back on afterwards.
        if (GLScreenView.is3D)
            gl.glDisable(GL10.GL_CULL_FACE);
        gl.glPushMatrix();
        gl.glTranslatef(centerX, centerY, centerZ);
        gl.glRotatef(rotate, rotateX, rotateY, rotateZ);
        line0.line.render();
        line1.line.render();
        gl.glPopMatrix();
        if (GLScreenView.is3D)
            gl.glEnable(GL10.GL_CULL_FACE);
        
        // The up vector turns one radian per second around the unit circle in XY, a full turn in
        // about 6.28 seconds.
        soulAngle += elapsedTime * 1;
        soul.setUp((float)Math.cos(soulAngle), (float)Math.sin(soulAngle), 0);
        // The right vector is recomputed from the eye captured at class load.
        soul.updateRight(eye.X, eye.Y, eye.Z);
        // The soul is drawn through the ScaleSprite wrapper, which loops and folds its scale as
        // set in the constructor.
        scaleSprite.render(elapsedTime);
    }
    
}
