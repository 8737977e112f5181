/*
 * Wraps a native render-to-texture object through an int address; initiate, bind, unbind,
 * renderFullScreen and destory each forward it to one native call. The public constructor owns the
 * native object, which delete frees once; destory is a distinct native call that leaves swigCPtr
 * and ownership unchanged.
 */
package com.brarotra.ndk.graphics;

public class RenderToTexture {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  protected RenderToTexture(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for null rather than throwing.
   */
  protected static int getCPtr(RenderToTexture obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_RenderToTexture(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public RenderToTexture() {
    this(NDK_GraphicsJNI.new_RenderToTexture(), true);
  }

  public void initiate() {
    NDK_GraphicsJNI.RenderToTexture_initiate(swigCPtr);
  }

  public void destory() {
    NDK_GraphicsJNI.RenderToTexture_destory(swigCPtr);
  }

  public void bind() {
    NDK_GraphicsJNI.RenderToTexture_bind(swigCPtr);
  }

  public void unbind() {
    NDK_GraphicsJNI.RenderToTexture_unbind(swigCPtr);
  }

  public void renderFullScreen() {
    NDK_GraphicsJNI.RenderToTexture_renderFullScreen(swigCPtr);
  }

}
