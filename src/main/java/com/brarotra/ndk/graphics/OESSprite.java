/*
 * Wraps a native sprite through an int address, exposing only int setters for offsets, depth and
 * color channels. The no-argument public constructor creates and owns the native object; delete
 * frees it at most once, and finalize calls delete.
 */
package com.brarotra.ndk.graphics;

public class OESSprite {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  protected OESSprite(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(OESSprite obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn first means a later call, or finalize, skips delete_OESSprite.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_OESSprite(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOffsetX(int offsetX) {
    NDK_GraphicsJNI.OESSprite_setOffsetX(swigCPtr, offsetX);
  }

  public void setOffsetY(int offsetY) {
    NDK_GraphicsJNI.OESSprite_setOffsetY(swigCPtr, offsetY);
  }

  public void setZDepth(int zDepth) {
    NDK_GraphicsJNI.OESSprite_setZDepth(swigCPtr, zDepth);
  }

  /**
   * Each color channel is set by its own call, so a full color needs three calls.
   */
  public void setColorR(int r) {
    NDK_GraphicsJNI.OESSprite_setColorR(swigCPtr, r);
  }

  public void setColorG(int g) {
    NDK_GraphicsJNI.OESSprite_setColorG(swigCPtr, g);
  }

  public void setColorB(int b) {
    NDK_GraphicsJNI.OESSprite_setColorB(swigCPtr, b);
  }

  public OESSprite() {
    this(NDK_GraphicsJNI.new_OESSprite(), true);
  }

}
