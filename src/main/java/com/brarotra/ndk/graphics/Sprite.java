/*
 * Middle layer between SpriteRects and the 2D and 3D sprites. It adds size, texture-coordinate and
 * binding calls, and each one forwards to NDK_GraphicsJNI with this level's handle. There is no
 * public constructor, so instances come from subclasses or from package code that already holds a
 * native pointer.
 */
package com.brarotra.ndk.graphics;

public class Sprite extends SpriteRects {
	/**
	 * This level's handle, separate from the private field of the same name in SpriteRects. delete
	 * sets it to zero.
	 */
	private transient int swigCPtr;

	protected Sprite(int cPtr, boolean cMemoryOwn)
	{
	    super(NDK_GraphicsJNI.SWIGSpriteUpcast(cPtr), cMemoryOwn);
	    swigCPtr = cPtr;
	}

	protected static int getCPtr(Sprite obj)
	{
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize()
	{
		delete();
	}

	public synchronized void delete()
	{
	    if (swigCPtr != 0) {
	      // The ownership flag is shared with SpriteRects, so clearing it here stops the parent
	      // from freeing the same object again when super.delete runs.
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        NDK_GraphicsJNI.delete_Sprite(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	    super.delete();
	}

	public void setTexture(ITexture texture)
	{
	    // Overrides SpriteRects.setTexture for every subclass that does not override it again. A
	    // null texture is sent as handle 0.
	    NDK_GraphicsJNI.Sprite_setTexture(swigCPtr, ITexture.getCPtr(texture));
	}

	public void setSize(float width, float height)
	{
	    NDK_GraphicsJNI.Sprite_setSize(swigCPtr, width, height);
	}

	public void setWidthConstrainProportion(float width)
	{
	    NDK_GraphicsJNI.Sprite_setWidthConstrainProportion(swigCPtr, width);
	}

	public void setHeightConstrainProportion(float height)
	{
	    NDK_GraphicsJNI.Sprite_setHeightConstrainProportion(swigCPtr, height);
	}

	public void setSizeByPixelScale(float scale)
	{
	    NDK_GraphicsJNI.Sprite_setSizeByPixelScale(swigCPtr, scale);
	}

	public float getWidth()
	{
	    return NDK_GraphicsJNI.Sprite_getWidth(swigCPtr);
	}

	public float getHeight()
	{
	    return NDK_GraphicsJNI.Sprite_getHeight(swigCPtr);
	}

	public void bindTexture()
	{
	    NDK_GraphicsJNI.Sprite_bindTexture(swigCPtr);
	}

	public void bindTexCoords()
	{
	    NDK_GraphicsJNI.Sprite_bindTexCoords(swigCPtr);
	}

	/**
	 * Takes edges in left, top, right, bottom order, unlike Sprite2D.setRect, which takes integer
	 * left, top, width and height.
	 */
	public void setTexCoords(float leftCoord, float topCoord, float rightCoord, float bottomCoord)
	{
	    NDK_GraphicsJNI.Sprite_setTexCoords(swigCPtr, leftCoord, topCoord, rightCoord, bottomCoord);
	}

	public boolean isNinePatchTexture()
	{
	    return NDK_GraphicsJNI.Sprite_isNinePatchTexture(swigCPtr);
	}
}
