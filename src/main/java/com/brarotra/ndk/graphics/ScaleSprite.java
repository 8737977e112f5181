/*
 * Wraps a native scaling sprite that holds a Sprite; it can be built empty or around a Sprite
 * whose native address is passed in. render takes elapsed time, and the loop, fold, backward, stop
 * and frozen flags plus scale bounds go straight to native code. getSprite returns a non-owning
 * wrapper, or null when the native address is 0.
 */
package com.brarotra.ndk.graphics;

public class ScaleSprite {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  protected ScaleSprite(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(ScaleSprite obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only when owned; both public constructors create owned instances.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_ScaleSprite(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Passes the Sprite's address from Sprite.getCPtr; the Java Sprite's own ownership flag is left
   * unchanged.
   */
  public ScaleSprite(Sprite pSpritePara) {
    this(NDK_GraphicsJNI.new_ScaleSprite__SWIG_0(Sprite.getCPtr(pSpritePara)), true);
  }

  public ScaleSprite() {
    this(NDK_GraphicsJNI.new_ScaleSprite__SWIG_1(), true);
  }

  public void setSprite(Sprite pSprite) {
    NDK_GraphicsJNI.ScaleSprite_setSprite(swigCPtr, Sprite.getCPtr(pSprite));
  }

  /**
   * A new wrapper is made on each call, with ownership false, so deleting it never frees the
   * native sprite.
   */
  public Sprite getSprite() {
    int cPtr = NDK_GraphicsJNI.ScaleSprite_getSprite(swigCPtr);
    return (cPtr == 0) ? null : new Sprite(cPtr, false);
  }

  public void render(float elapsedTime) {
    NDK_GraphicsJNI.ScaleSprite_render(swigCPtr, elapsedTime);
  }

  public void setLoop(boolean loop) {
    NDK_GraphicsJNI.ScaleSprite_setLoop(swigCPtr, loop);
  }

  public void setFold(boolean fold) {
    NDK_GraphicsJNI.ScaleSprite_setFold(swigCPtr, fold);
  }

  public void setBackward(boolean backward) {
    NDK_GraphicsJNI.ScaleSprite_setBackward(swigCPtr, backward);
  }

  public void setChangeTime(float changeTime) {
    NDK_GraphicsJNI.ScaleSprite_setChangeTime(swigCPtr, changeTime);
  }

  public void setStop(boolean stop) {
    NDK_GraphicsJNI.ScaleSprite_setStop(swigCPtr, stop);
  }

  public boolean isStopped() {
    return NDK_GraphicsJNI.ScaleSprite_isStopped(swigCPtr);
  }

  public void setFrozen(boolean frozen) {
    NDK_GraphicsJNI.ScaleSprite_setFrozen(swigCPtr, frozen);
  }

  public boolean isFrozen() {
    return NDK_GraphicsJNI.ScaleSprite_isFrozen(swigCPtr);
  }

  public float getScale() {
    return NDK_GraphicsJNI.ScaleSprite_getScale(swigCPtr);
  }

  public void setScaleInfo(float maxScale, float minScale, float scaleStep) {
    NDK_GraphicsJNI.ScaleSprite_setScaleInfo(swigCPtr, maxScale, minScale, scaleStep);
  }

  public void setCurrentScale(float scale) {
    NDK_GraphicsJNI.ScaleSprite_setCurrentScale(swigCPtr, scale);
  }

}
