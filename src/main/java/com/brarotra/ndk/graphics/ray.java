/*
 * Wraps a native ray: make_ray sets it from a point and a vector, and intersect tests it against
 * an aabox passed by handle. Only the no-argument constructor creates a native ray, and that
 * wrapper owns and frees it.
 */
package com.brarotra.ndk.graphics;

public class ray {
  private int swigCPtr;
  protected boolean swigCMemOwn;

  protected ray(int pInstance, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = pInstance;
  }

  protected static int getCPtr(ray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_ray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void make_ray(float x, float y, float z, float vX, float vY, float vZ) {
    NDK_GraphicsJNI.ray_make_ray(swigCPtr, x, y, z, vX, vY, vZ);
  }

  /**
   * A null box reaches native code as handle 0.
   */
  public boolean intersect(aabox pAABOX) {
    return NDK_GraphicsJNI.ray_intersect__SWIG_0(swigCPtr, aabox.getCPtr(pAABOX));
  }

  /**
   * Passes the six floats unchanged, together with the box handle; null box becomes 0.
   */
  public boolean intersect(float sx, float sy, float sz, float ex, float ey, float ez, aabox box) {
    return NDK_GraphicsJNI.ray_intersect__SWIG_1(swigCPtr, sx, sy, sz, ex, ey, ez, aabox.getCPtr(box));
  }

  public ray() {
    this(NDK_GraphicsJNI.new_ray(), true);
  }

}
