/*
 * Root wrapper of the sprite hierarchy. It holds the base-type native handle and the ownership
 * flag that every subclass shares. Its methods forward to NDK_GraphicsJNI for draw data, texture,
 * position, angle, color, scale, offset and vertex updates, and subclasses replace some of them
 * with their own entry points. The texture getters wrap returned pointers without taking
 * ownership, and the three inversion constants are read from native code when the class is
 * initialized.
 */
package com.brarotra.ndk.graphics;

public class SpriteRects {
	/**
	 * One ownership flag for the whole chain of wrappers over one native object. Whichever delete
	 * runs first with a live handle clears it, so the object is freed at most once.
	 */
	protected boolean swigCMemOwn;
	/**
	 * Base-type handle. Each subclass keeps its own, and the delete chain zeroes all of them.
	 */
	private transient int swigCPtr;

	protected SpriteRects(int cPtr, boolean cMemoryOwn)
	{
		// Stores both values as given. A zero cPtr gives a wrapper whose calls all pass 0.
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static int getCPtr(SpriteRects obj)
	{
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize()
	{
		delete();
	}

	/**
	 * This is the last step of every subclass delete. If the subclass step has already run with a
	 * live handle, the flag is false here, so this only zeroes the handle and frees nothing.
	 */
	public synchronized void delete()
	{
	    if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	    	swigCMemOwn = false;
	        NDK_GraphicsJNI.delete_SpriteRects(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	}

	public SpriteRects(int verticesSizeParam, int rectCountsPara)
	{
	    // Creates a native object with the given vertex size and rect count, owned by this
	    // wrapper.
	    this(NDK_GraphicsJNI.new_SpriteRects(verticesSizeParam, rectCountsPara), true);
	}

	public void setRectCounts(int rectCounts)
	{
	    NDK_GraphicsJNI.SpriteRects_setRectCounts(swigCPtr, rectCounts);
	}

	public void setDrawData(FloatArray verticesArray, FloatArray texCoordsArray)
	{
	    // Both arrays are passed by handle, and a null array is sent as 0.
	    NDK_GraphicsJNI.SpriteRects_setDrawData(swigCPtr, FloatArray.getCPtr(verticesArray), FloatArray.getCPtr(texCoordsArray));
	}

	public void render(float elapsedTime)
	{
	    NDK_GraphicsJNI.SpriteRects_render(swigCPtr, elapsedTime);
	}

	public ITexture getTexture()
	{
	    // A non-zero pointer is wrapped in a new ITexture with ownership false, so that wrapper
	    // never frees the texture. Each call makes a new wrapper, and 0 comes back as null.
	    int cPtr = NDK_GraphicsJNI.SpriteRects_getTexture(swigCPtr);
	    return (cPtr == 0) ? null : new ITexture(cPtr, false);
	}

	public void setTexId(int resourceId)
	{
	    NDK_GraphicsJNI.SpriteRects_setTexId(swigCPtr, resourceId);
	}

	public void setTexture(ITexture texture)
	{
	    NDK_GraphicsJNI.SpriteRects_setTexture(swigCPtr, ITexture.getCPtr(texture));
	}

	public ITexture getWholeTexture()
	{
	    // Uses the same non-owning wrap and null-for-0 rule as getTexture.
	    int cPtr = NDK_GraphicsJNI.SpriteRects_getWholeTexture(swigCPtr);
	    return (cPtr == 0) ? null : new ITexture(cPtr, false);
	}

	public int getFillRectCount()
	{
	    return NDK_GraphicsJNI.SpriteRects_getFillRectCount(swigCPtr);
	}

	public int getTextureId()
	{
	    return NDK_GraphicsJNI.SpriteRects_getTextureId(swigCPtr);
	}

	public int getTextureWidth()
	{
	    return NDK_GraphicsJNI.SpriteRects_getTextureWidth(swigCPtr);
	}

	public int getTextureHeight()
	{
	    return NDK_GraphicsJNI.SpriteRects_getTextureHeight(swigCPtr);
	}

	public void setPosition(float x, float y, float radianAngle)
	{
	    // In Sprite3D this three-float overload is overridden, and the third value becomes z.
	    NDK_GraphicsJNI.SpriteRects_setPosition__SWIG_0(swigCPtr, x, y, radianAngle);
	}

	public void setPosition(float x, float y)
	{
	    // The two-argument form uses a separate native entry, and no angle is passed.
	    NDK_GraphicsJNI.SpriteRects_setPosition__SWIG_1(swigCPtr, x, y);
	}

	public void setX(float x)
	{
	    NDK_GraphicsJNI.SpriteRects_setX(swigCPtr, x);
	}

	public float getX()
	{
	    return NDK_GraphicsJNI.SpriteRects_getX(swigCPtr);
	}

	public void setY(float y)
	{
	    NDK_GraphicsJNI.SpriteRects_setY(swigCPtr, y);
	}

	public float getY()
	{
	    return NDK_GraphicsJNI.SpriteRects_getY(swigCPtr);
	}

	public void setAngle(float radianAngle)
	{
	    NDK_GraphicsJNI.SpriteRects_setAngle(swigCPtr, radianAngle);
	}

	public float getAngle()
	{
	    return NDK_GraphicsJNI.SpriteRects_getAngle(swigCPtr);
	}

	public void move(float deltaX, float deltaY)
	{
	    NDK_GraphicsJNI.SpriteRects_move(swigCPtr, deltaX, deltaY);
	}

	public void rotate(float deltaAngle)
	{
	    NDK_GraphicsJNI.SpriteRects_rotate(swigCPtr, deltaAngle);
	}

	public void setColor(float a)
	{
	    // The overloads map by argument count to separate numbered native entries: one value (a),
	    // three (r, g, b) and four (r, g, b, a).
	    NDK_GraphicsJNI.SpriteRects_setColor__SWIG_0(swigCPtr, a);
	}

	public void setColor(float r, float g, float b)
	{
	    NDK_GraphicsJNI.SpriteRects_setColor__SWIG_1(swigCPtr, r, g, b);
	}

	public void setColor(float r, float g, float b, float a)
	{
	    NDK_GraphicsJNI.SpriteRects_setColor__SWIG_2(swigCPtr, r, g, b, a);
	}

	public void setAlpha(float a)
	{
	    NDK_GraphicsJNI.SpriteRects_setAlpha(swigCPtr, a);
	}

	public void setScale(float scale)
	{
	    // Uniform scale. The two-argument setScale uses a different native entry.
	    NDK_GraphicsJNI.SpriteRects_setScale__SWIG_0(swigCPtr, scale);
	}

	public void setScaleX(float scaleX)
	{
	    NDK_GraphicsJNI.SpriteRects_setScaleX(swigCPtr, scaleX);
	}

	public void setScaleY(float scaleY)
	{
	    NDK_GraphicsJNI.SpriteRects_setScaleY(swigCPtr, scaleY);
	}

	public void setScale(float scaleX, float scaleY)
	{
	    NDK_GraphicsJNI.SpriteRects_setScale__SWIG_1(swigCPtr, scaleX, scaleY);
	}

	public float getScaleX()
	{
	    return NDK_GraphicsJNI.SpriteRects_getScaleX(swigCPtr);
	}

	public float getScaleY()
	{
	    return NDK_GraphicsJNI.SpriteRects_getScaleY(swigCPtr);
	}

	public void setOffset(float offsetX, float offsetY)
	{
	    NDK_GraphicsJNI.SpriteRects_setOffset(swigCPtr, offsetX, offsetY);
	}

	public float getOffsetX()
	{
	    return NDK_GraphicsJNI.SpriteRects_getOffsetX(swigCPtr);
	}

	public float getOffsetY()
	{
	    return NDK_GraphicsJNI.SpriteRects_getOffsetY(swigCPtr);
	}

	public void requestRecalculate()
	{
	    NDK_GraphicsJNI.SpriteRects_requestRecalculate(swigCPtr);
	}

	public void setMappingType(int mappingType)
	{
	    NDK_GraphicsJNI.SpriteRects_setMappingType(swigCPtr, mappingType);
	}

	public int getMappingType()
	{
	    return NDK_GraphicsJNI.SpriteRects_getMappingType(swigCPtr);
	}

	public void updateVertices()
	{
	    // The no-argument form has its own entry. The six-argument overload below passes m00, m01,
	    // m10, m11, m20, m21 in that order.
	    NDK_GraphicsJNI.SpriteRects_updateVertices__SWIG_0(swigCPtr);
	}

	public void updateVertices(float m00, float m01, float m10, float m11, float m20, float m21)
	{
	    NDK_GraphicsJNI.SpriteRects_updateVertices__SWIG_1(swigCPtr, m00, m01, m10, m11, m20, m21);
	}

	/**
	 * These values are read through native getters when the class is initialized, so they are not
	 * compile-time constants and come from the native side.
	 */
	public final static int NoInverse = NDK_GraphicsJNI.SpriteRects_NoInverse_get();
	public final static int InverseX = NDK_GraphicsJNI.SpriteRects_InverseX_get();
	public final static int InverseY = NDK_GraphicsJNI.SpriteRects_InverseY_get();

}
