/*
 * Wraps a native right-aligned number text, keeping its own address beside the upcast NumberText
 * address; setPosition here takes the right edge and top, and the bound getters use their own
 * native entries.
 */
package com.brarotra.ndk.graphics;

public class RightAlignedNumberText extends NumberText {
  private transient int swigCPtr;

  protected RightAlignedNumberText(int cPtr, boolean cMemoryOwn) {
    super(NDK_GraphicsJNI.SWIGRightAlignedNumberTextUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static int getCPtr(RightAlignedNumberText obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Owned case: the flag is cleared, delete_RightAlignedNumberText runs, then super.delete finds
   * the flag false and only zeroes the base pointer, so native memory is freed once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_RightAlignedNumberText(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public RightAlignedNumberText(int capacityPara) {
    this(NDK_GraphicsJNI.new_RightAlignedNumberText(capacityPara), true);
  }

  public float getLeft() {
    return NDK_GraphicsJNI.RightAlignedNumberText_getLeft(swigCPtr);
  }

  public float getRight() {
    return NDK_GraphicsJNI.RightAlignedNumberText_getRight(swigCPtr);
  }

  public float getTop() {
    return NDK_GraphicsJNI.RightAlignedNumberText_getTop(swigCPtr);
  }

  public float getBottom() {
    return NDK_GraphicsJNI.RightAlignedNumberText_getBottom(swigCPtr);
  }

  public void setPosition(float right, float top) {
    NDK_GraphicsJNI.RightAlignedNumberText_setPosition(swigCPtr, right, top);
  }

}
