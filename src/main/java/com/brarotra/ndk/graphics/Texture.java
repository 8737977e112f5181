/*
 * Wraps a native texture created from a resource id and extends AbstractTexture with the same
 * upcast-and-own scheme as the sprite wrappers. Instance calls forward to NDK_GraphicsJNI with
 * this class's handle to load and bind the texture, query its size and id, and set filtering,
 * wrapping and mipmapping. The default mipmap setting is a static native value that is read and
 * written without any handle.
 */
package com.brarotra.ndk.graphics;

public class Texture extends AbstractTexture {
	/**
	 * This level's handle. delete sets it to zero.
	 */
	private transient int swigCPtr;

	protected Texture(int cPtr, boolean cMemoryOwn)
	{
	    // The parent receives the converted handle, and this class keeps the original for its own
	    // calls.
	    super(NDK_GraphicsJNI.SWIGTextureUpcast(cPtr), cMemoryOwn);
	    swigCPtr = cPtr;
	}

	protected static int getCPtr(Texture obj)
	{
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize()
	{
		delete();
	}

	public synchronized void delete()
	{
	    // Frees the object only when owned, and clears the inherited flag before the native
	    // delete, so the flag is already false when super.delete runs.
	    if (swigCPtr != 0) {
	      if (swigCMemOwn) {
	        swigCMemOwn = false;
	        NDK_GraphicsJNI.delete_Texture(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	    super.delete();
	}

	public Texture(int resourceId)
	{
	    // Creates a native texture for the resource id, owned by this wrapper.
	    this(NDK_GraphicsJNI.new_Texture(resourceId), true);
	}

	public boolean isLoaded()
	{
	    return NDK_GraphicsJNI.Texture_isLoaded(swigCPtr);
	}

	public int getTextureId()
	{
	    return NDK_GraphicsJNI.Texture_getTextureId(swigCPtr);
	}

	public int getWholeWidth()
	{
	    return NDK_GraphicsJNI.Texture_getWholeWidth(swigCPtr);
	}

	public int getWholeHeight()
	{
	    return NDK_GraphicsJNI.Texture_getWholeHeight(swigCPtr);
	}

	public void bindTexture()
	{
	    NDK_GraphicsJNI.Texture_bindTexture(swigCPtr);
	}

	public boolean isWholeTexture()
	{
	    return NDK_GraphicsJNI.Texture_isWholeTexture(swigCPtr);
	}

	public ITexture getWholeTexture()
	{
	    // Non-owning wrap: returns null for 0, and otherwise a new ITexture that does not free the
	    // texture.
	    int cPtr = NDK_GraphicsJNI.Texture_getWholeTexture(swigCPtr);
	    return (cPtr == 0) ? null : new ITexture(cPtr, false);
	}

	public void load()
	{
	    NDK_GraphicsJNI.Texture_load(swigCPtr);
	}

	public void setMagMinFilter(float MAG_FILTER, float MIN_FILTER)
	{
	    // The filter values are taken as floats and passed through unchanged.
	    NDK_GraphicsJNI.Texture_setMagMinFilter(swigCPtr, MAG_FILTER, MIN_FILTER);
	}

	public void setWrapST(float WRAP_S, float WRAP_T)
	{
	    NDK_GraphicsJNI.Texture_setWrapST(swigCPtr, WRAP_S, WRAP_T);
	}

	public boolean IsMipMap()
	{
	    return NDK_GraphicsJNI.Texture_IsMipMap(swigCPtr);
	}

	public void setMipMap(boolean isMipMap)
	{
	    NDK_GraphicsJNI.Texture_setMipMap(swigCPtr, isMipMap);
	}

	public static void setDefaultMipMap(boolean value)
	{
	    // Static: writes a single native value and sends no handle, unlike setMipMap, which acts
	    // through this texture's handle.
	    NDK_GraphicsJNI.Texture_defaultMipMap_set(value);
	}

	public static boolean getDefaultMipMap()
	{
	    return NDK_GraphicsJNI.Texture_defaultMipMap_get();
	}
}
