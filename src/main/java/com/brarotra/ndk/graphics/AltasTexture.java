/*
 * Java handle for a native atlas texture built from a resource id and a parent Texture. It follows
 * the same ownership pattern as AbstractTexture: its own pointer here, an upcast pointer passed
 * upward, and delete freeing only when owned. Objects returned by the getters are new wrappers
 * that do not own their native objects.
 */
package com.brarotra.ndk.graphics;

public class AltasTexture extends AbstractTexture {
	private int swigCPtr;

	protected AltasTexture(int cPtr, boolean cMemoryOwn) {
		super(NDK_GraphicsJNI.SWIGAltasTextureUpcast(cPtr), cMemoryOwn);
		// Kept separate from the upcast pointer stored by AbstractTexture.
		swigCPtr = cPtr;
	}

	protected static int getCPtr(AltasTexture obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				// Clearing the shared ownership flag first keeps the superclass delete calls from
				// freeing this object again.
				NDK_GraphicsJNI.delete_AltasTexture(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Creates the native object and takes ownership; parentTexture may be null, which passes
	 * pointer 0.
	 */
	public AltasTexture(int resourceId, Texture parentTexture) {
		this(NDK_GraphicsJNI.new_AltasTexture(resourceId, Texture
				.getCPtr(parentTexture)), true);
	}

	public int getTextureId() {
		return NDK_GraphicsJNI.AltasTexture_getTextureId(swigCPtr);
	}

	public int getWholeWidth() {
		return NDK_GraphicsJNI.AltasTexture_getWholeWidth(swigCPtr);
	}

	public int getWholeHeight() {
		return NDK_GraphicsJNI.AltasTexture_getWholeHeight(swigCPtr);
	}

	public void bindTexture() {
		NDK_GraphicsJNI.AltasTexture_bindTexture(swigCPtr);
	}

	public Texture getParentTexture() {
		int cPtr = NDK_GraphicsJNI.AltasTexture_getParentTexture(swigCPtr);
		// Each call builds a new wrapper with ownership false; pointer 0 yields null.
		return (cPtr == 0) ? null : new Texture(cPtr, false);
	}

	public ITexture getWholeTexture() {
		int cPtr = NDK_GraphicsJNI.AltasTexture_getWholeTexture(swigCPtr);
		// The wrapper never frees the native texture, since ITexture only deletes when it owns the
		// pointer.
		return (cPtr == 0) ? null : new ITexture(cPtr, false);
	}

}
