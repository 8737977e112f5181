/*
 * Wraps one native sequential 3D sprite behind an int handle and forwards every call to a matching
 * NDK_GraphicsJNI entry point, with that handle as the first argument. Construction converts the
 * handle to the base type for Sprite3D, Sprite and SpriteRects, while this class keeps the
 * unconverted one, so each level calls native code with its own pointer. This class holds no frame
 * state of its own: the frame range, loop, fold, direction, change time and stop/freeze flags all
 * live in the native object.
 */
package com.brarotra.ndk.graphics;

public class SequentialSprite3D extends Sprite3D {
	/**
	 * Handle to the native object as this class's type. Zero means there is no object, either
	 * because the wrapper was built from 0 or because delete has run.
	 */
	private transient int swigCPtr;

	protected SequentialSprite3D(int cPtr, boolean cMemoryOwn)
	{
	    // super must run first, so the parent chain receives the converted address before this
	    // level stores the original.
	    super(NDK_GraphicsJNI.SWIGSequentialSprite3DUpcast(cPtr), cMemoryOwn);
	    swigCPtr = cPtr;
	}

	protected static int getCPtr(SequentialSprite3D obj)
	{
		// A null wrapper maps to 0, so passing null reaches native code as a zero handle.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize()
	{
		delete();
	}

	public synchronized void delete()
	{
	    // Frees the native object only when this wrapper owns it. Clearing the shared flag before
	    // the native delete makes the later super.delete calls only zero their handles, so the
	    // object is freed once, through the most derived entry. A second call finds 0 here and
	    // goes straight to super.
	    if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        NDK_GraphicsJNI.delete_SequentialSprite3D(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	    super.delete();
	}

	public SequentialSprite3D()
	{
	    // Creates a new native object that this wrapper owns and frees on delete or finalization.
	    this(NDK_GraphicsJNI.new_SequentialSprite3D(), true);
	}

	public int getTextureWidth()
	{
	    return NDK_GraphicsJNI.SequentialSprite3D_getTextureWidth(swigCPtr);
	}

	public int getTextureHeight()
	{
	    return NDK_GraphicsJNI.SequentialSprite3D_getTextureHeight(swigCPtr);
	}

	public void setTexture(ITexture texture)
	{
	    // Overrides Sprite.setTexture, so this entry point is used even when the call goes through
	    // a Sprite or SpriteRects reference. A null texture is sent as 0.
	    NDK_GraphicsJNI.SequentialSprite3D_setTexture(swigCPtr, ITexture.getCPtr(texture));
	}

	public void render(float elapsedTime)
	{
	    // Overrides SpriteRects.render in the same way.
	    NDK_GraphicsJNI.SequentialSprite3D_render(swigCPtr, elapsedTime);
	}

	public void setCurrentFrame(int frame)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setCurrentFrame(swigCPtr, frame);
	}

	public int getCurrentFrame()
	{
	    return NDK_GraphicsJNI.SequentialSprite3D_getCurrentFrame(swigCPtr);
	}

	public void setMinFrame(int minFrame)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setMinFrame(swigCPtr, minFrame);
	}

	public void setMaxFrame(int maxFrame)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setMaxFrame(swigCPtr, maxFrame);
	}

	public void setLoop(boolean loop)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setLoop(swigCPtr, loop);
	}

	public void setFold(boolean fold)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setFold(swigCPtr, fold);
	}

	public void setBackward(boolean backward)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setBackward(swigCPtr, backward);
	}

	public void setChangeTime(float changeTime)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setChangeTime(swigCPtr, changeTime);
	}

	public void setStop(boolean stop)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setStop(swigCPtr, stop);
	}

	public boolean isStopped()
	{
	    return NDK_GraphicsJNI.SequentialSprite3D_isStopped(swigCPtr);
	}

	public void setFrozen(boolean frozen)
	{
	    NDK_GraphicsJNI.SequentialSprite3D_setFrozen(swigCPtr, frozen);
	}

	public boolean isFrozen()
	{
	    return NDK_GraphicsJNI.SequentialSprite3D_isFrozen(swigCPtr);
	}
}
