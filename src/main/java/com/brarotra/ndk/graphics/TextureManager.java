/*
 * Wraps a native texture manager held as an int handle and forwards each call to NDK_GraphicsJNI,
 * with that handle as the first argument. The static initializer builds one shared wrapper from
 * the native getInstance result. That wrapper is marked non-owning, so its delete and finalize
 * never free the native manager. The lookup methods wrap returned handles as non-owning ITexture
 * or Texture objects, or return null when the handle is 0.
 */
package com.brarotra.ndk.graphics;

public class TextureManager {
	/**
	 * Native handle: 0 means none or already released, and the forwarding methods pass it on
	 * unchecked.
	 */
	private int swigCPtr;
	/**
	 * True only when this wrapper must free the native object in delete.
	 */
	protected boolean swigCMemOwn;

	public TextureManager(int pInstance, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = pInstance;
	}

	/**
	 * Lets other wrappers pass a TextureManager that may be null to native code, where null
	 * becomes handle 0.
	 */
	protected static int getCPtr(TextureManager obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized and idempotent: ownership is cleared before the native delete and the handle is
	 * zeroed after it, so a second call, or finalize after an explicit delete, does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NDK_GraphicsJNI.delete_TextureManager(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void bindTexture(int resId) {
		NDK_GraphicsJNI.TextureManager_bindTexture(swigCPtr, resId);
	}

	public void addTexture(ITexture pTexture) {
		NDK_GraphicsJNI.TextureManager_addTexture(swigCPtr, ITexture.getCPtr(pTexture));
	}

	public void removeTexture(int resId) {
		NDK_GraphicsJNI.TextureManager_removeTexture(swigCPtr, resId);
	}

	public void loadTexture(int resId) {
		NDK_GraphicsJNI.TextureManager_loadTexture(swigCPtr, resId);
	}

	public void unloadTexture(int resId) {
		NDK_GraphicsJNI.TextureManager_unloadTexture(swigCPtr, resId);
	}

	/**
	 * The returned ITexture is non-owning, so calling delete on it never frees the native texture.
	 */
	public ITexture getTexture(int resId, boolean loadImmediately) {
		int cPtr = NDK_GraphicsJNI.TextureManager_getTexture__SWIG_0(swigCPtr, resId, loadImmediately);
		return (cPtr == 0) ? null : new ITexture(cPtr, false);
	}

	public ITexture getTexture(int resId) {
		int cPtr = NDK_GraphicsJNI.TextureManager_getTexture__SWIG_1(swigCPtr, resId);
		return (cPtr == 0) ? null : new ITexture(cPtr, false);
	}

	public Texture getWholeTexture(int resId) {
		int cPtr = NDK_GraphicsJNI.TextureManager_getWholeTexture(swigCPtr, resId);
		return (cPtr == 0) ? null : new Texture(cPtr, false);
	}

	public void initiate() {
		NDK_GraphicsJNI.TextureManager_initiate(swigCPtr);
	}

	public void destory() {
		NDK_GraphicsJNI.TextureManager_destory(swigCPtr);
	}

	/**
	 * Null if the native side returned handle 0 when the class was loaded.
	 */
	public final static TextureManager instance;
	static {
		int cPtr = NDK_GraphicsJNI.TextureManager_getInstance();
		instance = (cPtr == 0) ? null : new TextureManager(cPtr, false);
	}
	public static TextureManager getInstance() {
		return instance;
	}
}
