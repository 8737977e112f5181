/*
 * Wraps a native frame-sequence sprite that extends Sprite2D, keeping its own address beside the
 * upcast base address given to the Sprite2D constructor. A texture is set from an ITexture
 * address, render takes elapsed time, and the frame range, current frame and playback flags are
 * forwarded to native calls. delete releases this level, then calls Sprite2D.delete.
 */
package com.brarotra.ndk.graphics;

public class SequentialSprite extends Sprite2D {
  /**
   * Passed to every SequentialSprite native call; Sprite2D keeps the upcast address.
   */
  private transient int swigCPtr;

  protected SequentialSprite(int cPtr, boolean cMemoryOwn) {
    super(NDK_GraphicsJNI.SWIGSequentialSpriteUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static int getCPtr(SequentialSprite obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is inherited from Sprite2D and is false by the time super.delete runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_SequentialSprite(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SequentialSprite() {
    this(NDK_GraphicsJNI.new_SequentialSprite(), true);
  }

  public int getTextureWidth() {
    return NDK_GraphicsJNI.SequentialSprite_getTextureWidth(swigCPtr);
  }

  public int getTextureHeight() {
    return NDK_GraphicsJNI.SequentialSprite_getTextureHeight(swigCPtr);
  }

  /**
   * Takes the texture's address from ITexture.getCPtr; the ITexture wrapper's ownership is not
   * changed here.
   */
  public void setTexture(ITexture texture) {
    NDK_GraphicsJNI.SequentialSprite_setTexture(swigCPtr, ITexture.getCPtr(texture));
  }

  public void render(float elapsedTime) {
    NDK_GraphicsJNI.SequentialSprite_render(swigCPtr, elapsedTime);
  }

  /**
   * The frame is passed as given; setMinFrame and setMaxFrame set the bounds on the native side.
   */
  public void setCurrentFrame(int frame) {
    NDK_GraphicsJNI.SequentialSprite_setCurrentFrame(swigCPtr, frame);
  }

  public int getCurrentFrame() {
    return NDK_GraphicsJNI.SequentialSprite_getCurrentFrame(swigCPtr);
  }

  public void setMinFrame(int minFrame) {
    NDK_GraphicsJNI.SequentialSprite_setMinFrame(swigCPtr, minFrame);
  }

  public void setMaxFrame(int maxFrame) {
    NDK_GraphicsJNI.SequentialSprite_setMaxFrame(swigCPtr, maxFrame);
  }

  public void setLoop(boolean loop) {
    NDK_GraphicsJNI.SequentialSprite_setLoop(swigCPtr, loop);
  }

  public void setFold(boolean fold) {
    NDK_GraphicsJNI.SequentialSprite_setFold(swigCPtr, fold);
  }

  public void setBackward(boolean backward) {
    NDK_GraphicsJNI.SequentialSprite_setBackward(swigCPtr, backward);
  }

  public void setChangeTime(float changeTime) {
    NDK_GraphicsJNI.SequentialSprite_setChangeTime(swigCPtr, changeTime);
  }

  public void setStop(boolean stop) {
    NDK_GraphicsJNI.SequentialSprite_setStop(swigCPtr, stop);
  }

  public boolean isStopped() {
    return NDK_GraphicsJNI.SequentialSprite_isStopped(swigCPtr);
  }

  public void setFrozen(boolean frozen) {
    NDK_GraphicsJNI.SequentialSprite_setFrozen(swigCPtr, frozen);
  }

  public boolean isFrozen() {
    return NDK_GraphicsJNI.SequentialSprite_isFrozen(swigCPtr);
  }

}
