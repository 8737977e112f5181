/*
 * Wraps a native motion blur texture through an int address; each method forwards that address to
 * a matching NDK_GraphicsJNI call. The public constructor owns the native object, and delete frees
 * it once. destory is a separate native call and does not clear swigCPtr or the ownership flag.
 */
package com.brarotra.ndk.graphics;

public class MotionBlurTexture {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  protected MotionBlurTexture(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(MotionBlurTexture obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is dropped before the native free, so a finalize after an explicit delete does
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_MotionBlurTexture(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MotionBlurTexture() {
    this(NDK_GraphicsJNI.new_MotionBlurTexture(), true);
  }

  public void initiate() {
    NDK_GraphicsJNI.MotionBlurTexture_initiate(swigCPtr);
  }

  public void destory() {
    NDK_GraphicsJNI.MotionBlurTexture_destory(swigCPtr);
  }

  public void bindIntermediateFBO() {
    NDK_GraphicsJNI.MotionBlurTexture_bindIntermediateFBO(swigCPtr);
  }

  public void blendToAccumuFBO() {
    NDK_GraphicsJNI.MotionBlurTexture_blendToAccumuFBO(swigCPtr);
  }

  public void present() {
    NDK_GraphicsJNI.MotionBlurTexture_present(swigCPtr);
  }

  public void reset() {
    NDK_GraphicsJNI.MotionBlurTexture_reset(swigCPtr);
  }

  public void stop() {
    NDK_GraphicsJNI.MotionBlurTexture_stop(swigCPtr);
  }

  public void setBlendAlpha(float alpha) {
    NDK_GraphicsJNI.MotionBlurTexture_setBlendAlpha(swigCPtr, alpha);
  }

}
