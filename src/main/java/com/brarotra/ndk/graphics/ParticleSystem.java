/*
 * Holds an int handle to a native 2D emitter, with the same owning flag and once-only delete as
 * FloatArray. Each setter forwards its values straight to the native emitter. update advances the
 * emitter by the elapsed time and reports whether it is still alive, and reset starts it over.
 * Subclasses configure the emitter through these setters once the public constructor has made it.
 */
package com.brarotra.ndk.graphics;

/**
 * Wraps a native 2D particle emitter; effects subclass it and set it up in their constructors.
 */
public class ParticleSystem {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  /**
   * Wraps an existing handle; with cMemoryOwn false, freeing is left to whoever owns it.
   */
  protected ParticleSystem(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(ParticleSystem obj) {
    // A null wrapper yields handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * synchronized so that an explicit delete and the finalizer thread cannot both free the emitter;
   * afterwards the handle is 0, and any further call passes 0 to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_ParticleSystem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Duration that never runs out; read from the native library.
   */
  public final static int DurationInfinity = NDK_GraphicsJNI.ParticleSystem_DurationInfinity_get();

  /**
   * Creates and owns a native emitter holding at most maxCount particles.
   */
  public ParticleSystem(int maxCount) {
    this(NDK_GraphicsJNI.new_ParticleSystem(maxCount), true);
  }

  public void setActive(boolean isActive) {
    NDK_GraphicsJNI.ParticleSystem_setActive(swigCPtr, isActive);
  }

  public void setEmissionRate(float emissionRate) {
    NDK_GraphicsJNI.ParticleSystem_setEmissionRate(swigCPtr, emissionRate);
  }

  public void setDuration(float duration) {
    NDK_GraphicsJNI.ParticleSystem_setDuration(swigCPtr, duration);
  }

  /**
   * Emission point and its variance.
   */
  public void setPosition(float x, float y, float varianceX, float varianceY) {
    NDK_GraphicsJNI.ParticleSystem_setPosition(swigCPtr, x, y, varianceX, varianceY);
  }

  public void setGravity(float x, float y) {
    NDK_GraphicsJNI.ParticleSystem_setGravity(swigCPtr, x, y);
  }

  public void setLinarSpeed(float speed, float variance) {
    NDK_GraphicsJNI.ParticleSystem_setLinarSpeed(swigCPtr, speed, variance);
  }

  public void setLife(float life, float variance) {
    NDK_GraphicsJNI.ParticleSystem_setLife(swigCPtr, life, variance);
  }

  public void setSize(float startSize, float startVariance, float endSize, float endVariance) {
    NDK_GraphicsJNI.ParticleSystem_setSize(swigCPtr, startSize, startVariance, endSize, endVariance);
  }

  public void setSpin(float startSpin, float startVariance, float endSpin, float endVariance) {
    NDK_GraphicsJNI.ParticleSystem_setSpin(swigCPtr, startSpin, startVariance, endSpin, endVariance);
  }

  /**
   * Emission direction in radians and its variance.
   */
  public void setRotation(float rotation, float variance) {
    NDK_GraphicsJNI.ParticleSystem_setRotation(swigCPtr, rotation, variance);
  }

  public void setStartColor(float r, float g, float b, float a) {
    NDK_GraphicsJNI.ParticleSystem_setStartColor(swigCPtr, r, g, b, a);
  }

  public void setEndColor(float r, float g, float b, float a) {
    NDK_GraphicsJNI.ParticleSystem_setEndColor(swigCPtr, r, g, b, a);
  }

  /**
   * Sixteen floats: start color, start variance, end color, end variance, each RGBA.
   */
  public void setColor(FloatArray colors) {
    // Only the array's handle is passed, so a null or deleted FloatArray arrives as 0.
    NDK_GraphicsJNI.ParticleSystem_setColor__SWIG_0(swigCPtr, FloatArray.getCPtr(colors));
  }

  public void addTexture(int resourceId) {
    NDK_GraphicsJNI.ParticleSystem_addTexture(swigCPtr, resourceId);
  }

  /**
   * Returns false once the emitter has finished and no particle is left.
   */
  public boolean update(float elapsedTime) {
    return NDK_GraphicsJNI.ParticleSystem_update(swigCPtr, elapsedTime);
  }

  public void reset() {
    NDK_GraphicsJNI.ParticleSystem_reset(swigCPtr);
  }

  public boolean addParticle() {
    return NDK_GraphicsJNI.ParticleSystem_addParticle(swigCPtr);
  }

}
