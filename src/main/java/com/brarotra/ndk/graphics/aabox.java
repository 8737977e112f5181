/*
 * Holds a handle to a native box and forwards each setter and getter to NDK_GraphicsJNI. The
 * no-argument constructor creates the native box and owns it, so delete or finalize frees it once.
 * The public two-argument constructor wraps an existing handle, as Mesh.GetAABB does with
 * ownership false.
 */
package com.brarotra.ndk.graphics;

public class aabox {
  private int swigCPtr;
  protected boolean swigCMemOwn;

  public aabox(int pInstance, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = pInstance;
  }

  /**
   * Maps a null aabox to handle 0 so it can be passed to ray.intersect.
   */
  protected static int getCPtr(aabox obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native box only if this wrapper owns it, then zeroes the handle so later calls do
   * nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_aabox(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setScale(float sX, float sY, float sZ) {
    NDK_GraphicsJNI.aabox_setScale(swigCPtr, sX, sY, sZ);
  }

  public float getXSize() {
    return NDK_GraphicsJNI.aabox_getXSize(swigCPtr);
  }

  public float getYSize() {
    return NDK_GraphicsJNI.aabox_getYSize(swigCPtr);
  }

  public float getZSize() {
    return NDK_GraphicsJNI.aabox_getZSize(swigCPtr);
  }

  public float getX() {
    return NDK_GraphicsJNI.aabox_getX(swigCPtr);
  }

  public float getY() {
    return NDK_GraphicsJNI.aabox_getY(swigCPtr);
  }

  public float getZ() {
    return NDK_GraphicsJNI.aabox_getZ(swigCPtr);
  }

  public void setOrigin(float fX, float fY, float fZ) {
    NDK_GraphicsJNI.aabox_setOrigin(swigCPtr, fX, fY, fZ);
  }

  public void make_aabox(float lx, float ly, float lz, float sx, float sy, float sz) {
    NDK_GraphicsJNI.aabox_make_aabox(swigCPtr, lx, ly, lz, sx, sy, sz);
  }

  /**
   * Owning constructor: new_aabox supplies the handle, and true marks it for release in delete.
   */
  public aabox() {
    this(NDK_GraphicsJNI.new_aabox(), true);
  }

}
