/*
 * Java handle for a native center-aligned number text, layered on the NumberText wrapper in the
 * same two-pointer pattern as the texture wrappers. Getters and setPosition forward this type's
 * own pointer to NDK_GraphicsJNI.
 */
package com.brarotra.ndk.graphics;

public class CenterAlignedNumberText extends NumberText {
  private int swigCPtr;

  protected CenterAlignedNumberText(int cPtr, boolean cMemoryOwn) {
    // The superclass receives the upcast pointer; this class keeps the original.
    super(NDK_GraphicsJNI.SWIGCenterAlignedNumberTextUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static int getCPtr(CenterAlignedNumberText obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The ownership flag is cleared before freeing so later calls skip the native delete.
        NDK_GraphicsJNI.delete_CenterAlignedNumberText(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs even when this pointer is already 0, so the superclass can release its own state.
    super.delete();
  }

  /**
   * Passes capacityPara to the native constructor and owns the result.
   */
  public CenterAlignedNumberText(int capacityPara) {
    this(NDK_GraphicsJNI.new_CenterAlignedNumberText(capacityPara), true);
  }

  public float getLeft() {
    return NDK_GraphicsJNI.CenterAlignedNumberText_getLeft(swigCPtr);
  }

  public float getRight() {
    return NDK_GraphicsJNI.CenterAlignedNumberText_getRight(swigCPtr);
  }

  public float getTop() {
    return NDK_GraphicsJNI.CenterAlignedNumberText_getTop(swigCPtr);
  }

  public float getBottom() {
    return NDK_GraphicsJNI.CenterAlignedNumberText_getBottom(swigCPtr);
  }

  /**
   * Forwards the position to the native object; getLeft, getRight, getTop and getBottom read
   * bounds back from it.
   */
  public void setPosition(float x, float y) {
    NDK_GraphicsJNI.CenterAlignedNumberText_setPosition(swigCPtr, x, y);
  }

}
