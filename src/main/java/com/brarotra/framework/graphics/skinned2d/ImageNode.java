/*
 * Places one sprite, plus an optional glow sprite, relative to a skeleton joint and draws it.
 * update turns the joint's absolute pose and the node's binding offset into a position and angle
 * that it pushes to both sprites. updateJoint runs that mapping backwards to move the joint from a
 * sprite pose. The first setResId creates the Sprite2D that most other methods use, so that call
 * must come first.
 */
package com.brarotra.framework.graphics.skinned2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.spine.effect.GlowSprite;
import com.brarotra.ndk.graphics.Sprite;
import com.brarotra.ndk.graphics.Sprite2D;

public class ImageNode
{
    public String name;
    public String textureName;

    public Joint bindingJoint;
    /**
     * Offset from the bound joint's end, made of a distance, a direction relative to the joint's
     * absolute angle, and an extra sprite rotation that does not move the position.
     */
    private float bindingLength, bindingAngle, selfAngle;
    /**
     * Cached cos and sin of bindingAngle, refreshed only by setLengthAngle.
     */
    private float rotateCos, rotateSin;
    public float angleAbsolute;
    public Vector2 positionAbsolute = new Vector2();
    public boolean isActive = true;

    private GlowSprite glowSprite;
    private Sprite2D sprite;
    private float scale = 1;
    private float r = 1, g = 1, b = 1, a = 1;
    private int mappingType = Sprite.NoInverse;
    private int resId;
    /**
     * Resource id from the first setResId; restoreNodeImage returns to it, and it stays -1 until
     * then.
     */
    private int originalResId = -1;

    /**
     * bindingJoint, textureName and the colour fields are not copied, so the copy has no joint and
     * its colour fields start at 1. Its sprites are new objects.
     */
    public ImageNode getCopy()
    {
        ImageNode copy = new ImageNode();
        copy.scale = scale;
        copy.mappingType = mappingType;
        copy.resId = resId;
        copy.originalResId = originalResId;
        copy.name = name;
        copy.bindingLength = bindingLength;
        copy.bindingAngle = bindingAngle;
        copy.selfAngle = selfAngle;
        copy.angleAbsolute = angleAbsolute;
        copy.positionAbsolute.X = positionAbsolute.X;
        copy.positionAbsolute.Y = positionAbsolute.Y;
        copy.isActive = isActive;

        copy.rotateCos = rotateCos;
        copy.rotateSin = rotateSin;

        copy.sprite = copySprite(sprite);

        if (glowSprite != null)
            copy.glowSprite = new GlowSprite(glowSprite);

        return copy;
    }

    private Sprite2D copySprite(Sprite sprite)
    {
        Sprite2D copy = null;
        if (sprite != null)
        {
            copy = new Sprite2D();
            copy.setTexture(sprite.getTexture());
            copy.setSizeByPixelScale(scale);
            copy.setMappingType(mappingType);
        }
        return copy;
    }

    public void setLengthAngle(float length, float angle, float selfAngle)
    {
        this.bindingLength = length;
        this.bindingAngle = angle;
        this.selfAngle = selfAngle;
        this.rotateCos = (float)Math.cos(angle);
        this.rotateSin = (float)Math.sin(angle);
    }

    /**
     * Only the first call creates the sprite and records originalResId; later calls swap the
     * texture and reapply the current scale.
     */
    public void setResId(int resId)
    {
        if (sprite == null)
        {
            sprite = new Sprite2D();
            originalResId = resId;
        }

        sprite.setTexId(resId);
        sprite.setSizeByPixelScale(scale);
        this.resId = resId;
    }

    public int getResId()
    {
        return resId;
    }

    /**
     * Reads the main sprite's mapping type, so setResId must run before a non-null glow sprite is
     * set.
     */
    public void setGlowSprite(GlowSprite glowSprite)
    {
        this.glowSprite = glowSprite;

        if (glowSprite != null)
        {
            glowSprite.setSizeByPixelScale(scale);
            glowSprite.setMappingType(sprite.getMappingType());
        }
    }

    public void restoreNodeImage()
    {
        setResId(originalResId);
        setGlowSprite(null);
    }

    public Sprite2D getSprite()
    {
        return sprite;
    }

    public void getSpritePosition(Vector3 position)
    {
        if (isActive)
        {
            position.X = sprite.getX();
            position.Y = sprite.getY();
            position.Z = sprite.getAngle();
        }
    }

    public void setPosition(float x, float y, float angle)
    {
        positionAbsolute.X = x;
        positionAbsolute.Y = y;
        this.angleAbsolute = angle;
        sprite.setPosition(positionAbsolute.X, positionAbsolute.Y, angleAbsolute);

        if (glowSprite != null)
            glowSprite.setPosition(positionAbsolute.X, positionAbsolute.Y, angleAbsolute); 
    }

    /**
     * bindingLength scales by the ratio of new to old scale, e.g. scale 1 to 2 turns length 10
     * into 20.
     */
    public void setScale(float newScale)
    {
        final float totalScale = newScale / this.scale;
        bindingLength *= totalScale;
        sprite.setSizeByPixelScale(newScale);
        
        if (glowSprite != null)
            glowSprite.setSizeByPixelScale(newScale);
        this.scale = newScale;
    }

    public float getScale()
    {
        return scale;
    }

    public void render(float offset)
    {
        if (isActive)
        {
            if (glowSprite != null)
                glowSprite.render(offset);
            sprite.render(offset);
        }
    }

    /**
     * Draws the sprite first enlarged by colorScale and tinted, then at normal size and colour on
     * top, which leaves the stored size and colour in place afterwards. The glow goes beneath
     * both.
     */
    public void outlineDraw(float offset, float colorScale, float colorR, float colorG, float colorB, float colorA)
    {
        if (isActive)
        {
            if (glowSprite != null)
                glowSprite.render(offset);

            sprite.setSizeByPixelScale(scale * colorScale);
            sprite.setColor(r * colorR, g * colorG, b * colorB, a * colorA);
            sprite.render(offset);

            sprite.setSizeByPixelScale(scale);
            sprite.setColor(r, g, b, a);
            sprite.render(offset);
        }
    }

    /**
     * Android Matrix pre-calls compose so the bitmap is scaled and rotated about its own centre,
     * then shifted so that centre lands on positionAbsolute. preRotate takes degrees, so the angle
     * is converted from radians.
     */
    public void renderToBitmap(Canvas canvas, Paint paint, Bitmap wholeBitmap)
    {
        Bitmap bitmap = ResourceManager.instance.getBitmap(resId);
        float halfWidth = 0.5f * bitmap.getWidth();
        float halfHeight = 0.5f * bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preTranslate(positionAbsolute.X - halfWidth, positionAbsolute.Y - halfHeight);
        matrix.preRotate(MathUtils.radToDeg(angleAbsolute), halfWidth, halfHeight);
        matrix.preScale(scale, scale, halfWidth, halfHeight);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * The rect is centred on the node and sized by MathUtils from the atlas image size times scale
     * and the absolute angle.
     */
    public void getBoundingRect(Rect rect)
    {
        AltasResource resource = AltasTextureManager.getInstance().getAltasResource(resId);
        Vector2 size = MathUtils.createBoundarySizeAfterRotation(resource.getWidth() * scale, resource.getHeight() * scale, angleAbsolute);
        rect.initiateByCenter(positionAbsolute.X, positionAbsolute.Y, size.X, size.Y);
    }

    /**
     * The products are the angle-addition formulas, giving cos and sin of the joint's absolute
     * angle plus bindingAngle from cached values. The joint's cached absoluteCos, absoluteSin and
     * endAbsolute must already be current. Example: end (10,0), absoluteCos 1, bindingLength 5 and
     * bindingAngle π/2 put the node at (10,5).
     */
    public void update()
    {
        if (isActive)
        {
            float absoluteCos = bindingJoint.absoluteCos * rotateCos + bindingJoint.absoluteSin * -rotateSin;
            float absoluteSin = bindingJoint.absoluteCos * rotateSin + bindingJoint.absoluteSin * rotateCos;
            positionAbsolute.X = bindingJoint.endAbsolute.X + bindingLength * absoluteCos;
            positionAbsolute.Y = bindingJoint.endAbsolute.Y + bindingLength * absoluteSin;
            angleAbsolute = bindingJoint.angleAbsolute + bindingAngle + selfAngle;
            setPosition(positionAbsolute.X, positionAbsolute.Y, angleAbsolute);
        }
    }

    /**
     * Inverse of update: subtracting selfAngle recovers the direction from the joint end to the
     * node, stepping back bindingLength along it finds the joint end, and removing bindingAngle
     * gives the joint's absolute angle.
     */
    public void updateJoint(float spriteX, float spriteY, float spriteAngle)
    {
        if (isActive)
            bindingJoint.revertSetEndAbsolute(spriteX - bindingLength * (float)Math.cos(spriteAngle - selfAngle),
                    spriteY - bindingLength * (float)Math.sin(spriteAngle - selfAngle),
                    spriteAngle - selfAngle - bindingAngle);
    }

    public void setColor(float r, float g, float b, float a)
    {
        sprite.setColor(r, g, b, a);

        if (glowSprite != null)
            glowSprite.setBaseColor(r, g, b, a);

        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public void setAlpha(float a)
    {
        setColor(r, g, b, a);
    }

    public float getX()
    {
        return positionAbsolute.X;
    }

    public float getY()
    {
        return positionAbsolute.Y;
    }

    public float getAngle()
    {
        return angleAbsolute;
    }

    public float getBindingLength()
    {
        return bindingLength;
    }

    public float getBindingAngle()
    {
        return bindingAngle;
    }

    public float getSelfAngle()
    {
        return selfAngle;
    }

    /**
     * Negates bindingAngle. Across X, selfAngle becomes π - selfAngle; across Y, it is negated.
     * The sprite mapping flips to match.
     */
    void mirror(SkinnedModel2D.MirrorType mirrorType)
    {
        switch (mirrorType)
        {
            case X:
                setMappingType(Sprite.InverseX);
                setLengthAngle(bindingLength, -bindingAngle, (float)Math.PI - selfAngle);
                break;
            case Y:
                setMappingType(Sprite.InverseY);
                setLengthAngle(bindingLength, -bindingAngle, -selfAngle);
                break;
        }
    }

    private void setMappingType(int mappingType)
    {
        sprite.setMappingType(mappingType);
        if (glowSprite != null)
            glowSprite.setMappingType(mappingType);
        this.mappingType = mappingType;
    }
}
