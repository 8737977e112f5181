/*
 * Java handle for a native 3D camera, created from field of view and near and far planes. Each
 * method forwards the pointer to a matching NDK_GraphicsJNI function. delete frees the native
 * camera only when this wrapper owns it and is safe to call more than once.
 */
package com.brarotra.ndk.graphics;

public class Camera3D {
  private int swigCPtr;
  /**
   * True only for cameras made by the public constructor.
   */
  protected boolean swigCMemOwn;

  protected Camera3D(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Public, unlike most wrappers here, so other packages can pass a camera to native calls.
   */
  public static int getCPtr(Camera3D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Ownership is cleared before freeing, so finalize after an explicit delete does nothing.
        NDK_GraphicsJNI.delete_Camera3D(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Camera3D(float fovy, float near_z, float far_z) {
    this(NDK_GraphicsJNI.new_Camera3D(fovy, near_z, far_z), true);
  }

  public void Initiate(int width, int height) {
    NDK_GraphicsJNI.Camera3D_Initiate(swigCPtr, width, height);
  }

  /**
   * This overload and the one below map to separate native functions, __SWIG_0 and __SWIG_1.
   */
  public void UpdateProjectMatrix() {
    NDK_GraphicsJNI.Camera3D_UpdateProjectMatrix__SWIG_0(swigCPtr);
  }

  public void UpdateProjectMatrix(float fovy, float near_z, float far_z) {
    NDK_GraphicsJNI.Camera3D_UpdateProjectMatrix__SWIG_1(swigCPtr, fovy, near_z, far_z);
  }

  public void UpdateModelViewMatrix() {
    NDK_GraphicsJNI.Camera3D_UpdateModelViewMatrix__SWIG_0(swigCPtr);
  }

  public void UpdateModelViewMatrix(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
    NDK_GraphicsJNI.Camera3D_UpdateModelViewMatrix__SWIG_1(swigCPtr, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
  }

  /**
   * Static: reads native values without any camera instance.
   */
  public static int getSign0() {
    return NDK_GraphicsJNI.Camera3D_getSign0();
  }

  public static int getSign1() {
    return NDK_GraphicsJNI.Camera3D_getSign1();
  }

}
