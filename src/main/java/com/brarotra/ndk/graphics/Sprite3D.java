/*
 * Wraps a native 3D sprite that is given a position and an up vector and has its right or
 * up-and-right vectors recomputed from an eye point. Each call forwards to NDK_GraphicsJNI with
 * this level's handle. The handle is upcast for Sprite, and SequentialSprite3D passes its own
 * upcast handle into this constructor.
 */
package com.brarotra.ndk.graphics;

public class Sprite3D extends Sprite {
	private transient int swigCPtr;

	protected Sprite3D(int cPtr, boolean cMemoryOwn)
	{
	    super(NDK_GraphicsJNI.SWIGSprite3DUpcast(cPtr), cMemoryOwn);
	    swigCPtr = cPtr;
	}

	protected static int getCPtr(Sprite3D obj)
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
	        NDK_GraphicsJNI.delete_Sprite3D(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	    super.delete();
	}

	public Sprite3D()
	{
	    this(NDK_GraphicsJNI.new_Sprite3D(), true);
	}

	public void setPosition(float x, float y, float z)
	{
	    // Has the same signature as SpriteRects.setPosition(x, y, radianAngle), so it overrides
	    // it. On any Sprite3D, a three-float setPosition sends the third value as z, never as an
	    // angle.
	    NDK_GraphicsJNI.Sprite3D_setPosition(swigCPtr, x, y, z);
	}

	public void setUp(float upX, float upY, float upZ)
	{
	    NDK_GraphicsJNI.Sprite3D_setUp(swigCPtr, upX, upY, upZ);
	}

	public void updateRight(float eyeX, float eyeY, float eyeZ)
	{
	    NDK_GraphicsJNI.Sprite3D_updateRight(swigCPtr, eyeX, eyeY, eyeZ);
	}

	public void updateUpRight(float eyeX, float eyeY, float eyeZ)
	{
	    NDK_GraphicsJNI.Sprite3D_updateUpRight(swigCPtr, eyeX, eyeY, eyeZ);
	}

	/**
	 * Static methods are hidden, not overridden, so Sprite2D.flush and this one are separate
	 * entries, chosen by the class named in the call.
	 */
	public static void flush(boolean setBlendFunc)
	{
	    NDK_GraphicsJNI.Sprite3D_flush(setBlendFunc);
	}

	public static void changeCapacity(int maxRectsCountPara)
	{
	    NDK_GraphicsJNI.Sprite3D_changeCapacity(maxRectsCountPara);
	}
}
