/*
 * Draws a single Sprite2D as a UI element. It creates the sprite lazily when a positive texture id
 * is set and forwards position, size, scale and color changes to it. The initiate methods set the
 * texture first and then size the element, either directly or from the sprite's own proportions.
 * The proportional sizers do nothing until a sprite exists. Rendering draws the sprite when it
 * exists and is visible, with optional additive blending, then draws the children.
 */
package com.brarotra.framework.ui;

import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class SpriteUI extends AbstractUI
{
	/**
	 * Null until setTexId receives a positive id or setTexture is called; most setters skip it
	 * while it is null.
	 */
	protected Sprite2D sprite;
	private boolean spriteVisible = true;
	private boolean addMode;
	
	public void initiateByWidth(int texId, float constrainedWidth)
	{
		setTexId(texId);
		setWidthConstrainProportion(constrainedWidth);
	}
	
	public void setWidthConstrainProportion(float constrainedWidth)
	{
		if (sprite != null)
		{
    		sprite.setWidthConstrainProportion(constrainedWidth);
    		// The sprite derives its height from the texture proportion, and the element adopts
    		// both values so its own size matches what is drawn.
    		setSize(constrainedWidth, sprite.getHeight());
		}
	}
	
	public void initiateByHeight(int texId, float constrainedHeight)
	{
		setTexId(texId);
		setHeightConstrainProportion(constrainedHeight);
	}
	
	public void setHeightConstrainProportion(float constrainedHeight)
	{
		if (sprite != null)
		{
    		sprite.setHeightConstrainProportion(constrainedHeight);
    		setSize(sprite.getWidth(), constrainedHeight);
		}
	}
	
	public void initiateByPixelRate(int texId, float pixelRate)
	{
		setTexId(texId);
		setSizeByPixelScale(pixelRate);
	}
	
	public void setSizeByPixelScale(float pixelRate)
	{
		if (sprite != null)
		{
            sprite.setSizeByPixelScale(pixelRate);
            setSize(sprite.getWidth(), sprite.getHeight());
		}
	}

    public void initiate(int texId, float width, float height)
    {
        setTexId(texId);
        setSize(width, height);
    }

    public float getPixelRate()
    {   
        // Ratio of element width to texture atlas width, so width 128 over an atlas width of 256
        // gives 0.5; requires a sprite to exist.
        return width / sprite.getTexture().getAltasWidth();
    }
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (sprite != null && spriteVisible)
		{
		    renderSelf(gl, elapsedTime);
		}
		
		renderChildren(gl, elapsedTime);
	}
	
	protected void renderSelf(GL10 gl, float elapsedTime)
	{
        if (addMode)
        {
            // Flushes earlier batched sprites so that they keep normal blending before this sprite
            // switches to additive (source alpha, one).
            Sprite2D.flush(true);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            sprite.render(elapsedTime);
            // The additive sprite is flushed on its own, and then ONE / ONE_MINUS_SRC_ALPHA
            // blending is restored for whatever draws next.
            Sprite2D.flush(false);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        else 
            sprite.render(elapsedTime);
	}
	
	@Override
    public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
    {
	    super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
	    if (sprite != null)
            sprite.setPosition(actualX, actualY, actualAngle);
	}
	
	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		if (sprite != null)
		    sprite.setSize(width, height);
	}
	
	@Override
	public void setScale(float scale)
	{
		super.setScale(scale);
		if (sprite != null)
		    sprite.setScale(scale);
	}

	@Override
	public void setColor(float r, float g, float b, float a)
	{
		super.setColor(r, g, b, a);
		if (sprite != null)
		    setSpriteColor(sprite);
	}

	@Override
	public void setGray(float gray)
	{
		super.setGray(gray);
		if (sprite != null)
		    setSpriteColor(sprite);
	}

	@Override
	public void setTexId(int texId)
	{
	    // Zero or negative ids are ignored, leaving any existing sprite and texture untouched.
	    if (texId > 0)
	    {   
    	    if (sprite == null)
    		{
                sprite = new Sprite2D();
                // A new sprite starts at the element's current actual position, because another
                // position update may not come before it is drawn.
                sprite.setPosition(actualX, actualY, actualAngle);
    		}
    			
    		sprite.setTexId(texId);
	    }
	}
	
    public void setTexture(Sprite2D sprite)
    {
        // Replaces the sprite without applying this element's size, color or position; each
        // reaches it only through the next matching setter or position update.
        this.sprite = sprite;
    }
	
    public Sprite2D getTexture()
    {
        return sprite;
    }
	
	public void setSpriteVisible(boolean v)
	{
		spriteVisible = v;
	}
	
	public boolean isSpriteVisible()
	{
		return spriteVisible;
	}
	
	public void setAddMode(boolean v)
	{
	    addMode = v;
	}
}
