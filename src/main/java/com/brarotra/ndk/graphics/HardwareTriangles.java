/*
 * Java handle for a native triangle set holding a texture id and buffer data that it can render.
 * Buffer data is filled from a FloatArray wrapper before Render is called. delete frees the native
 * object only when this wrapper owns it.
 */
package com.brarotra.ndk.graphics;

public class HardwareTriangles {
  private int swigCPtr;
  /**
   * True only for objects made by the public constructor.
   */
  protected boolean swigCMemOwn;

  protected HardwareTriangles(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(HardwareTriangles obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Ownership is dropped before freeing so a second delete or finalize skips it.
        NDK_GraphicsJNI.delete_HardwareTriangles(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public HardwareTriangles(int vertexElementSize) {
    // Creates and owns a native object for the given vertexElementSize.
    this(NDK_GraphicsJNI.new_HardwareTriangles(vertexElementSize), true);
  }

  public void setTexId(int resourceId) {
    NDK_GraphicsJNI.HardwareTriangles_setTexId(swigCPtr, resourceId);
  }

  public void FillBufferData(FloatArray buffer, int target, int usage, int mode) {
    // Only the native pointer of buffer is passed; a null buffer passes 0.
    NDK_GraphicsJNI.HardwareTriangles_FillBufferData(swigCPtr, FloatArray.getCPtr(buffer), target, usage, mode);
  }

  public void Render() {
    NDK_GraphicsJNI.HardwareTriangles_Render(swigCPtr);
  }

}
