/*
 * Base Java handle for a native texture, storing a pointer and whether this wrapper owns it. Each
 * query and setter forwards the pointer to an ITexture-specific NDK_GraphicsJNI function, and
 * subclasses override them with their own functions. delete frees the native object only when
 * owned, and subclasses clear the shared swigCMemOwn flag before calling it.
 */
package com.brarotra.ndk.graphics;

public class ITexture {
  private int swigCPtr;
  /**
   * Shared with subclasses; whichever delete runs first with it set is the one that frees the
   * object.
   */
  protected boolean swigCMemOwn;

  /**
   * Public, so any code can wrap a native pointer; pass false when some other owner frees it.
   */
  public ITexture(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Static and null-tolerant, so callers pass optional textures without a check.
   */
  public static int getCPtr(ITexture obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_ITexture(swigCPtr);
      }
      // Zeroing the pointer makes further delete calls do nothing.
      swigCPtr = 0;
    }
  }

  /**
   * Forwards through the ITexture function; subclasses replace this with their own native call.
   */
  public int getResId() {
    return NDK_GraphicsJNI.ITexture_getResId(swigCPtr);
  }

  public int getTextureId() {
    return NDK_GraphicsJNI.ITexture_getTextureId(swigCPtr);
  }

  public void bindTexture() {
    NDK_GraphicsJNI.ITexture_bindTexture(swigCPtr);
  }

  public float getLeftCoord() {
    return NDK_GraphicsJNI.ITexture_getLeftCoord(swigCPtr);
  }

  public float getTopCoord() {
    return NDK_GraphicsJNI.ITexture_getTopCoord(swigCPtr);
  }

  public float getRightCoord() {
    return NDK_GraphicsJNI.ITexture_getRightCoord(swigCPtr);
  }

  public float getBottomCoord() {
    return NDK_GraphicsJNI.ITexture_getBottomCoord(swigCPtr);
  }

  public int getAltasLeft() {
    return NDK_GraphicsJNI.ITexture_getAltasLeft(swigCPtr);
  }

  public int getAltasTop() {
    return NDK_GraphicsJNI.ITexture_getAltasTop(swigCPtr);
  }

  public int getAltasWidth() {
    return NDK_GraphicsJNI.ITexture_getAltasWidth(swigCPtr);
  }

  public int getAltasHeight() {
    return NDK_GraphicsJNI.ITexture_getAltasHeight(swigCPtr);
  }

  public void setAltasTexCoords(int altasLeft, int altasTop, int altasWidth, int altasHeight) {
    NDK_GraphicsJNI.ITexture_setAltasTexCoords(swigCPtr, altasLeft, altasTop, altasWidth, altasHeight);
  }

  /**
   * Float coordinates; setAltasTexCoords takes integer atlas coordinates.
   */
  public void setTexCoords(float leftCoord, float topCoord, float rightCoord, float bottomCoord) {
    NDK_GraphicsJNI.ITexture_setTexCoords(swigCPtr, leftCoord, topCoord, rightCoord, bottomCoord);
  }

  public int getWholeWidth() {
    return NDK_GraphicsJNI.ITexture_getWholeWidth(swigCPtr);
  }

  public int getWholeHeight() {
    return NDK_GraphicsJNI.ITexture_getWholeHeight(swigCPtr);
  }

  public boolean isWholeTexture() {
    return NDK_GraphicsJNI.ITexture_isWholeTexture(swigCPtr);
  }

  public ITexture getWholeTexture() {
    int cPtr = NDK_GraphicsJNI.ITexture_getWholeTexture(swigCPtr);
    // The new wrapper does not own the native texture, so deleting it never frees that texture.
    return (cPtr == 0) ? null : new ITexture(cPtr, false);
  }

}
