/*
 * Java handle for a native abstract texture, holding its own pointer while passing the upcast
 * pointer to ITexture. Each getter and setter forwards swigCPtr to a matching NDK_GraphicsJNI
 * function. delete frees the native object only when this wrapper owns it, then lets ITexture
 * clear its own pointer.
 */
package com.brarotra.ndk.graphics;

public class AbstractTexture extends ITexture {
	/**
	 * Pointer for this type; ITexture holds a separately upcast copy.
	 */
	private int swigCPtr;

	protected AbstractTexture(int cPtr, boolean cMemoryOwn) {
		super(NDK_GraphicsJNI.SWIGAbstractTextureUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static int getCPtr(AbstractTexture obj) {
		// A null wrapper maps to pointer 0.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		// Frees the native object on collection if delete was not called first.
		delete();
	}

	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// swigCMemOwn is the single field inherited from ITexture, so clearing it here
				// stops super.delete from freeing the same object again through delete_ITexture.
				swigCMemOwn = false;
				NDK_GraphicsJNI.delete_AbstractTexture(swigCPtr);
			}
			// After this, getters pass pointer 0 to the native side.
			swigCPtr = 0;
		}
		super.delete();
	}

	public int getResId() {
		return NDK_GraphicsJNI.AbstractTexture_getResId(swigCPtr);
	}

	public int getAltasLeft() {
		return NDK_GraphicsJNI.AbstractTexture_getAltasLeft(swigCPtr);
	}

	public int getAltasTop() {
		return NDK_GraphicsJNI.AbstractTexture_getAltasTop(swigCPtr);
	}

	public int getAltasWidth() {
		return NDK_GraphicsJNI.AbstractTexture_getAltasWidth(swigCPtr);
	}

	public int getAltasHeight() {
		return NDK_GraphicsJNI.AbstractTexture_getAltasHeight(swigCPtr);
	}

	public float getLeftCoord() {
		return NDK_GraphicsJNI.AbstractTexture_getLeftCoord(swigCPtr);
	}

	public float getTopCoord() {
		return NDK_GraphicsJNI.AbstractTexture_getTopCoord(swigCPtr);
	}

	public float getRightCoord() {
		return NDK_GraphicsJNI.AbstractTexture_getRightCoord(swigCPtr);
	}

	public float getBottomCoord() {
		return NDK_GraphicsJNI.AbstractTexture_getBottomCoord(swigCPtr);
	}

	public boolean isWholeTexture() {
		return NDK_GraphicsJNI.AbstractTexture_isWholeTexture(swigCPtr);
	}

	/**
	 * Sets integer atlas coordinates in the native object; setTexCoords sets the float
	 * coordinates.
	 */
	public void setAltasTexCoords(int altasLeft, int altasTop, int altasWidth,
			int altasHeight) {
		NDK_GraphicsJNI.AbstractTexture_setAltasTexCoords(swigCPtr, altasLeft,
				altasTop, altasWidth, altasHeight);
	}

	public void setTexCoords(float leftCoord, float topCoord, float rightCoord,
			float bottomCoord) {
		NDK_GraphicsJNI.AbstractTexture_setTexCoords(swigCPtr, leftCoord,
				topCoord, rightCoord, bottomCoord);
	}

}
