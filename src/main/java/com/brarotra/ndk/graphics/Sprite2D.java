/*
 * Wraps a native 2D sprite that is placed by its left, top, right and bottom edges and adds a hit
 * test and a draw call to what Sprite offers. Instance methods forward to NDK_GraphicsJNI with
 * this class's handle. flush and changeCapacity are static and send no handle, so they name no
 * particular sprite. Teardown runs down the chain: this delete frees an owned object, and the
 * parent deletes only zero their handles.
 */
package com.brarotra.ndk.graphics;

public class Sprite2D extends Sprite {
	/**
	 * This level's handle. delete sets it to zero.
	 */
	private transient int swigCPtr;

	protected Sprite2D(int cPtr, boolean cMemoryOwn)
	{
	    super(NDK_GraphicsJNI.SWIGSprite2DUpcast(cPtr), cMemoryOwn);
	    swigCPtr = cPtr;
	}

	protected static int getCPtr(Sprite2D obj)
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
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        NDK_GraphicsJNI.delete_Sprite2D(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	    super.delete();
	}

	  public Sprite2D()
	{
	    // Creates a new native 2D sprite that this wrapper owns.
	    this(NDK_GraphicsJNI.new_Sprite2D(), true);
	}

	public void setMappingType(int mappingType)
	{
	    // Overrides SpriteRects.setMappingType with the 2D entry point. getMappingType is not
	    // overridden, so it still reads through the SpriteRects entry and handle.
	    NDK_GraphicsJNI.Sprite2D_setMappingType(swigCPtr, mappingType);
	}

	public void setLeftTop(float left, float top)
	{
	    // Sets two edges in one native call. The single-edge setters below each make their own
	    // call.
	    NDK_GraphicsJNI.Sprite2D_setLeftTop(swigCPtr, left, top);
	}

	public void setRightBottom(float right, float bottom)
	{
	    NDK_GraphicsJNI.Sprite2D_setRightBottom(swigCPtr, right, bottom);
	}

	public float getLeft()
	{
	    return NDK_GraphicsJNI.Sprite2D_getLeft(swigCPtr);
	}

	public void setLeft(float left)
	{
	    NDK_GraphicsJNI.Sprite2D_setLeft(swigCPtr, left);
	}

	public float getRight()
	{
	    return NDK_GraphicsJNI.Sprite2D_getRight(swigCPtr);
	}

	public void setRight(float right)
	{
	    NDK_GraphicsJNI.Sprite2D_setRight(swigCPtr, right);
	}

	public float getTop()
	{
	    return NDK_GraphicsJNI.Sprite2D_getTop(swigCPtr);
	}

	public void setTop(float top)
	{
	    NDK_GraphicsJNI.Sprite2D_setTop(swigCPtr, top);
	}

	public float getBottom()
	{
	    return NDK_GraphicsJNI.Sprite2D_getBottom(swigCPtr);
	}

	public void setBottom(float bottom)
	{
	    NDK_GraphicsJNI.Sprite2D_setBottom(swigCPtr, bottom);
	}

	public void setRect(int left, int top, int width, int height)
	{
	    // Takes integers and a width and height, not a right and bottom edge as the float setters
	    // do.
	    NDK_GraphicsJNI.Sprite2D_setRect(swigCPtr, left, top, width, height);
	}

	public void setTexCoordsOES(int altasLeft, int altasTop, int altasWidth, int altasHeight)
	{
	    NDK_GraphicsJNI.Sprite2D_setTexCoordsOES(swigCPtr, altasLeft, altasTop, altasWidth, altasHeight);
	}

	public boolean hitTest(float x, float y)
	{
	    // Passes the point unchanged and returns the native answer. No coordinate conversion
	    // happens in Java.
	    return NDK_GraphicsJNI.Sprite2D_hitTest(swigCPtr, x, y);
	}

	public void drawOES()
	{
	    NDK_GraphicsJNI.Sprite2D_drawOES(swigCPtr);
	}

	public static void flush(boolean setBlendFunc)
	{
	    // Static, and no handle is sent, so the call is made on the class and not on any one
	    // sprite.
	    NDK_GraphicsJNI.Sprite2D_flush(setBlendFunc);
	}

	public static void changeCapacity(int maxRectsCountPara)
	{
	    // Static counterpart that passes only the new count.
	    NDK_GraphicsJNI.Sprite2D_changeCapacity(maxRectsCountPara);
	}
}
