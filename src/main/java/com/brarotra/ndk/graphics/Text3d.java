/*
 * Wraps a native 3D text object created with a fixed capacity and filler character. It stands
 * outside the sprite hierarchy and keeps its own ownership flag. A TextBuilder and font size are
 * passed through initiate, and characters or a number are then set and rendered. Each call
 * forwards to NDK_GraphicsJNI with its handle.
 */
package com.brarotra.ndk.graphics;

public class Text3d {
	protected boolean swigCMemOwn;
	/**
	 * Handle to the native text. delete sets it to zero, and later calls then pass 0.
	 */
	private transient int swigCPtr;

	protected Text3d(int cPtr, boolean cMemoryOwn)
	{
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static int getCPtr(Text3d obj)
	{
	    return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize()
	{
		delete();
	}

	  public synchronized void delete() {
	    // There is no parent to call, so this is the whole teardown. The object is freed only if
	    // owned, and the flag is cleared first, so a repeat call does nothing.
	    if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        NDK_GraphicsJNI.delete_Text3d(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	  }

	  public Text3d(int capacityPara, char emptyCharPara)
	{
	    // Capacity and filler character go straight to the native constructor, and this wrapper
	    // owns the result.
	    this(NDK_GraphicsJNI.new_Text3d(capacityPara, emptyCharPara), true);
	}

	public void initiate(TextBuilder pTextBuilder, float fontWidth, float fontHeight)
	{
	    // A null builder is sent as handle 0.
	    NDK_GraphicsJNI.Text3d_initiate(swigCPtr, TextBuilder.getCPtr(pTextBuilder), fontWidth, fontHeight);
	}

	public void setChar(char c, int i)
	{
	    // The index is passed unchecked; no bound against the capacity is enforced in Java.
	    NDK_GraphicsJNI.Text3d_setChar(swigCPtr, c, i);
	}

	public void setNumber(float number)
	{
	    NDK_GraphicsJNI.Text3d_setNumber(swigCPtr, number);
	}

	public void render(float elapsedTime)
	{
	    NDK_GraphicsJNI.Text3d_render(swigCPtr, elapsedTime);
	}

	public int getFillRectCount()
	{
	    return NDK_GraphicsJNI.Text3d_getFillRectCount(swigCPtr);
	}

	public int getTextureId()
	{
	    return NDK_GraphicsJNI.Text3d_getTextureId(swigCPtr);
	}

	public ITexture getWholeTexture()
	{
	    // Non-owning wrap: a pointer of 0 returns null, and any other pointer gets a fresh
	    // ITexture that never frees it.
	    int cPtr = NDK_GraphicsJNI.Text3d_getWholeTexture(swigCPtr);
	    return (cPtr == 0) ? null : new ITexture(cPtr, false);
	}

	public void move(float deltaX, float deltaY, float deltaZ)
	{
	    NDK_GraphicsJNI.Text3d_move(swigCPtr, deltaX, deltaY, deltaZ);
	}

	public void setColor(float a)
	{
	    NDK_GraphicsJNI.Text3d_setColor__SWIG_0(swigCPtr, a);
	}

	public void setColor(float r, float g, float b, float a)
	{
	    NDK_GraphicsJNI.Text3d_setColor__SWIG_1(swigCPtr, r, g, b, a);
	}

}
