/*
 * Simulates one pedestrian sprite that alternates between walking in a straight line to a
 * destination supplied by City and standing still for a random pause. Each update first advances
 * the wait or walk state. It then picks one of sixteen prebuilt sprite animations, eight walking
 * and eight standing, from the angle between the walk direction and the line to the camera eye,
 * and places that sprite at the current position. render only draws the animation chosen by the
 * last update, so update must run before render each frame. start sets the spawn point and the
 * initial destination.
 */
package com.brarotra.fantasyland.items.civilians;

import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.framework.Skeleton.AbstractMovable3D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.SequentialSprite3D;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public class Civilian extends AbstractMovable3D
{
    private final int directionCount = 8;
    /**
     * Walk sprites occupy indices 0 to 7 and stand sprites 8 to 15, so a direction index plus
     * directionCount selects the standing version.
     */
    private SequentialSprite3D[] anims;
    /**
     * Index into anims of the sprite render draws; starts at 0, the first walk sprite.
     */
    private int currentIndex;
    
    /**
     * Unit walk direction in the X/Z plane, with its Y component mapped to world Z; random until
     * the first walk.
     */
    private Vector2 dir;
    private float speed;
    /**
     * Positive while standing, counting down in seconds; negative while walking. It starts at 0,
     * so the first update immediately asks the city for a destination.
     */
    private float waitingTimeLeft;
    
    /**
     * Eye position read once when the class is initialized, used both to choose the sprite
     * direction and to orient the sprite.
     */
    private static final Vector3 eye = CityManipulator.camera.getEye();

    public Civilian(int[] walkAnim, int[] standAnim, float height, float speed)
    {
        SequentialSprite3D[] walkAnims = createAnims(walkAnim, height);
        SequentialSprite3D[] standAnims = createAnims(standAnim, height);
        anims = new SequentialSprite3D[walkAnims.length + standAnims.length];
        
        System.arraycopy(walkAnims, 0, anims, 0, walkAnims.length);
        System.arraycopy(standAnims, 0, anims, walkAnims.length,  standAnims.length);
        
        float angle = MathUtils.random(MathUtils.TwoPI);
        dir = new Vector2((float)Math.cos(angle), (float)Math.sin(angle));
        this.speed = speed;
    }

    /**
     * Builds eight sprites, one per 45 degree sector: the five supplied textures fill entries 0 to
     * 4, and entries 5 to 7 reuse textures 3, 2 and 1 mirrored horizontally. The animation array
     * needs at least five entries.
     */
    private SequentialSprite3D[] createAnims(int[] animation, float height) {
        SequentialSprite3D[] anims = new SequentialSprite3D[] {
                createAnim(animation[0], height),
                createAnim(animation[1], height), 
                createAnim(animation[2], height),
                createAnim(animation[3], height),
                createAnim(animation[4], height),
                createAnim(animation[3], height),
                createAnim(animation[2], height),
                createAnim(animation[1], height)};
        
        anims[5].setMappingType(SpriteRects.InverseX);
        anims[6].setMappingType(SpriteRects.InverseX);
        anims[7].setMappingType(SpriteRects.InverseX);
        
        return anims;
    }
    
    public void update(City city, float elapsedTimeS)
    {
        if (city != null)
        {
            if (waitingTimeLeft >= 0)
            {
                waitingTimeLeft -= elapsedTimeS;
                // When the pause runs out, a destination is requested from the current X/Z. walk
                // leaves waitingTimeLeft at or below zero, so the next update takes the walking
                // branch.
                if (waitingTimeLeft <= 0)
                {
                    Vector2 destiny = city.getWalkDestiny(position.X, position.Z);
                    if (destiny != null)
                    {
                        walk(destiny.X, destiny.Y);
                    }
                    else
                    {
                        // With no destination available, retry after a pause of half a second to
                        // one second.
                        waitingTimeLeft = MathUtils.random(0.5f, 1f);
                    }
                }
            }
            else
            {
                float delta = speed * elapsedTimeS;
                move(dir.X * delta, 0, dir.Y * delta);
                // The arrival test divides the remaining distance by the direction component above
                // 0.5 in magnitude, and a unit vector always has one, so no near-zero divisor is
                // used. A result of zero or less means the target was reached or passed, e.g.
                // destinyX 5, position.X 5.02 and dir.X 0.9 give -0.02.
                if (Math.abs(dir.X) > 0.5f)
                {
                    if ((destinyX - position.X) / dir.X <= 0)
                    {
                        setWait();
                    }
                }
                else if ((destinyZ - position.Z) / dir.Y <= 0)
                {
                    setWait();
                }
            }
            
            float vX = (eye.X - position.X);
            float vZ = (eye.Z - position.Z);
            float angleOffset = MathUtils.angleFromTo(vX, vZ, dir.X, dir.Y);
            
            // Pick one of the eight view directions, each covering a 45 degree sector
            int index = (int)((MathUtils.PIOver8 + angleOffset) / MathUtils.PIOver4);
            // Adding PI/8 centres each sector on a multiple of 45 degrees: an offset of PI/2 gives
            // (PI/8 + PI/2) / (PI/4) = 2.5, index 2, while an offset just under 2*PI reaches 8 and
            // wraps to sector 0.
            if (index >= directionCount)
            {
                index = 0;
            }
            
            // A civilian that arrived during this update already shows its standing sprite.
            if (waitingTimeLeft > 0)
            {
                index += directionCount;
            }
            
            SequentialSprite3D anim = anims[currentIndex];
            // The frame number carries over, so a change of direction or state does not restart
            // the animation.
            if(currentIndex != index)
            {
                SequentialSprite3D previousAnim = anim;

                anim = anims[index];
                anim.setCurrentFrame(previousAnim.getCurrentFrame());
                currentIndex = index;
            }
            
            anim.setPosition(position.X, position.Y, position.Z);
            anim.updateRight(eye.X, eye.Y, eye.Z);
        }
    }

    /**
     * Draws only the sprite selected by the last update and advances its frame timer by
     * elapsedTimeS.
     */
    @Override
    public void render(GL10 gl, float elapsedTimeS)
    {
        SequentialSprite3D anim = anims[currentIndex];
        anim.render(elapsedTimeS);
    }
    
    /**
     * Current walk target on the X/Z plane; setWait snaps the position to it on arrival.
     */
    private float destinyX;
    private float destinyZ; 
    
    public void start(float x, float y, float z)
    {
        setPosition(x, y, z);
        destinyX = x;
        destinyZ = z;
    }
    
    private void walk(float destinyX, float destinyZ)
    {
        this.destinyX = destinyX;
        this.destinyZ = destinyZ;
        
        // Direction is recomputed from the current position and normalized, so speed is in world
        // units per second.
        dir.set(destinyX - position.X, destinyZ - position.Z);
        dir.normalize();
    }
    
    private void setWait()
    {
        // Snapping to the exact target removes the overshoot of the last step; the pause lasts 3
        // to 10 seconds.
        waitingTimeLeft = MathUtils.random(3f, 10f);
        setPosition(destinyX, position.Y, destinyZ);
    }

    /**
     * Every sprite loops, changes frame each 0.15 seconds and receives the height through
     * setHeightConstrainProportion.
     */
    private static SequentialSprite3D createAnim(int animation, float height)
    {
        SequentialSprite3D anim = new SequentialSprite3D();
        anim.setTexId(animation);
        anim.setHeightConstrainProportion(height);
        anim.setLoop(true);
        anim.setChangeTime(0.15f);
        return anim;
    }
}
