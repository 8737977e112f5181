/*
 * Wraps a native left-aligned number text, keeping its own native address beside the NumberText
 * base address; position and bound getters use this class's own native entries, while number,
 * scale and color setup come from NumberText. delete releases this level first, then calls the
 * base delete.
 */
package com.brarotra.ndk.graphics;

public class LeftAlignedNumberText extends NumberText {
  /**
   * Native address used by this class's own calls; 0 once released. NumberText holds the upcast
   * base address separately.
   */
  private transient int swigCPtr;

  protected LeftAlignedNumberText(int cPtr, boolean cMemoryOwn) {
    super(NDK_GraphicsJNI.SWIGLeftAlignedNumberTextUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static int getCPtr(LeftAlignedNumberText obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_LeftAlignedNumberText(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public LeftAlignedNumberText(int capacityPara) {
    this(NDK_GraphicsJNI.new_LeftAlignedNumberText(capacityPara), true);
  }

  public float getLeft() {
    return NDK_GraphicsJNI.LeftAlignedNumberText_getLeft(swigCPtr);
  }

  public float getRight() {
    return NDK_GraphicsJNI.LeftAlignedNumberText_getRight(swigCPtr);
  }

  public float getTop() {
    return NDK_GraphicsJNI.LeftAlignedNumberText_getTop(swigCPtr);
  }

  public float getBottom() {
    return NDK_GraphicsJNI.LeftAlignedNumberText_getBottom(swigCPtr);
  }

  public void setPosition(float left, float top) {
    NDK_GraphicsJNI.LeftAlignedNumberText_setPosition(swigCPtr, left, top);
  }

}
