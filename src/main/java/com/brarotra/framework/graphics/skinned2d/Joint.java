/*
 * Models one bone of a skeleton. A local angle and length become an absolute start, end and angle,
 * either forward from the parent through update or backward from known end points through
 * revertSetEndAbsolute and revertLengthAngle. Forward updates need the parent updated first. The
 * reverse pass marks joints with flagUpdatedByNode so each is placed once, then turns positions
 * back into angle and length. Inactive joints ignore setters, updates and reverse calls.
 */
package com.brarotra.framework.graphics.skinned2d;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;

public class Joint
{
    public String name;
    public int id;
    public Vector2 startAbsolute = new Vector2();
    public Vector2 endAbsolute = new Vector2();
    public float angleAbsolute;
    public Joint parent;
    public Joint[] children;
    public boolean isActive = true;
    
    /**
     * angle is relative to the parent's absolute angle, or to startAngle for a root; length is the
     * distance from start to end.
     */
    float length, angle, startAngle;
    /**
     * Cached cos and sin of startAngle, angle and the absolute angle, so update composes rotations
     * without trig calls.
     */
    float startCos, startSin, rotateCos, rotateSin, absoluteCos, absoluteSin;
    public boolean fixedInAnimation;
    public boolean flagUpdatedByNode;

    public Joint getCopy()
    {
        Joint copy = new Joint();
        copy.name = name;
        copy.id = id;
        copy.fixedInAnimation = fixedInAnimation;
        copy.angleAbsolute = angleAbsolute;
        copy.startAbsolute.X = startAbsolute.X;
        copy.startAbsolute.Y = startAbsolute.Y;
        copy.endAbsolute.X = endAbsolute.X;
        copy.endAbsolute.Y = endAbsolute.Y;
        
        copy.length = length;
        copy.angle = angle;
        copy.startAngle = startAngle;
        copy.startCos = startCos;
        copy.startSin = startSin;
        copy.rotateCos = rotateCos;
        copy.rotateSin = rotateSin;
        copy.absoluteCos = absoluteCos;
        copy.absoluteSin = absoluteSin;
        copy.isActive = isActive;
        copy.flagUpdatedByNode = flagUpdatedByNode;
        return copy;
    }

    public void setAngle(float angle)
    {
        if (isActive)
        {
            this.angle = angle;
            this.rotateCos = (float)Math.cos(angle);
            this.rotateSin = (float)Math.sin(angle);
        }
    }

    public void setStartAngle(float startAngle)
    {
        if (isActive)
        {
            this.startAngle = startAngle;
            this.startCos = (float)Math.cos(startAngle);
            this.startSin = (float)Math.sin(startAngle);
        }
    }

    /**
     * A root keeps its startAbsolute and adds startAngle, while a child starts at its parent's
     * end. Example: parent absolute angle 0, angle π/2 and length 3 put the end 3 units along +Y
     * from the start.
     */
    public void update()
    {
        if (isActive)
        {
            if (parent != null)
            {
                this.angleAbsolute = angle + parent.angleAbsolute;
                this.startAbsolute.set(parent.endAbsolute);
    
                absoluteCos = parent.absoluteCos * rotateCos + parent.absoluteSin * -rotateSin;
                absoluteSin = parent.absoluteCos * rotateSin + parent.absoluteSin * rotateCos;
            }
            else
            {
                this.angleAbsolute = angle + startAngle;
                absoluteCos = startCos * rotateCos + startSin * -rotateSin;
                absoluteSin = startCos * rotateSin + startSin * rotateCos;
            }
            this.endAbsolute.X = startAbsolute.X + length * absoluteCos;
            this.endAbsolute.Y = startAbsolute.Y + length * absoluteSin;
        }
    }

    /**
     * The first write wins until flagUpdatedByNode is cleared. All children start at the new end.
     * Only fixedInAnimation children are placed recursively, keeping their local angle and length;
     * the others get just a new start.
     */
    public void revertSetEndAbsolute(float x, float y, float angle)
    {
        if (!isActive)
            return;
        if (flagUpdatedByNode)
            return;

        flagUpdatedByNode = true;
        endAbsolute.X = x;
        endAbsolute.Y = y;
        angleAbsolute = angle;

        if (children != null)
        {
            for (Joint child : children)
            {
                child.startAbsolute.X = x;
                child.startAbsolute.Y = y;
                if (child.fixedInAnimation)
                {
                    float childAbsoluteAngle = angle + child.angle;
                    child.revertSetEndAbsolute(child.startAbsolute.X + child.length * (float)Math.cos(childAbsoluteAngle),
                            child.startAbsolute.Y + child.length * (float)Math.sin(childAbsoluteAngle),
                            childAbsoluteAngle);
                }
            }
        }
    }

    /**
     * An unplaced joint with children takes its end and angle from children[0], so that child must
     * be resolved first, and it finds its start by stepping back its own length. A placed joint
     * that is not fixedInAnimation instead recomputes its angle and length, e.g. start (0,0), end
     * (3,4), parent angle 0.5 and own angle 2.0 give length 5 and angle 1.5.
     */
    public void revertLengthAngle()
    {
        if (!isActive)
            return;

        if (!flagUpdatedByNode)
        {
            if (children != null)
            {
                Joint child = children[0];
                angleAbsolute = child.angleAbsolute - child.angle;
                float x = child.endAbsolute.X - child.length * (float)Math.cos(child.angleAbsolute);
                float y = child.endAbsolute.Y - child.length * (float)Math.sin(child.angleAbsolute);
                revertSetEndAbsolute(x, y, angleAbsolute);

                startAbsolute.X = endAbsolute.X - length * (float)Math.cos(angleAbsolute);
                startAbsolute.Y = endAbsolute.Y - length * (float)Math.sin(angleAbsolute);

                if (parent == null)
                    startAngle = angleAbsolute - angle;
            }
        }
        else if (!fixedInAnimation)
        {
            if (parent != null)
                angle = MathUtils.constrainPi(angleAbsolute - parent.angleAbsolute);
            else
                angle = MathUtils.constrainPi(angleAbsolute - startAngle);
            final float x = endAbsolute.X - startAbsolute.X;
            final float y = endAbsolute.Y - startAbsolute.Y;
            length = (float)Math.sqrt(x * x + y * y);
        }
    }

    public Joint getRoot()
    {
        return parent != null ? parent.getRoot() : this;
    }

    public float getLength()
    { 
        return length;
    }

    public float getAngle()
    { 
        return angle;
    }
}
