/*
 * Holds an int handle to a separate native 3D emitter, with the same ownership scheme as
 * ParticleSystem: an owning flag, a once-only delete and finalize as a fallback. Settings are
 * three-dimensional and are forwarded straight to native code. Color can come as a sixteen-float
 * FloatArray or as four floats, and textures can be cleared as well as added. update needs the eye
 * position on every step along with the elapsed time.
 */
package com.brarotra.ndk.graphics;

/**
 * Wraps a native 3D particle emitter; particles face the eye position passed to update.
 */
public class ParticleSystem3D {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  /**
   * Wraps an existing handle; with cMemoryOwn false, delete never frees it.
   */
  protected ParticleSystem3D(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(ParticleSystem3D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * synchronized so that the finalizer and an explicit delete cannot both free the emitter;
   * afterwards the handle is 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_ParticleSystem3D(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Duration that never runs out; read from the native library, not the 2D one.
   */
  public final static int DurationInfinity = NDK_GraphicsJNI.ParticleSystem3D_DurationInfinity_get();

  /**
   * Creates and owns a native emitter holding at most maxCount particles.
   */
  public ParticleSystem3D(int maxCount) {
    this(NDK_GraphicsJNI.new_ParticleSystem3D(maxCount), true);
  }

  public void setEmissionRate(float emissionRate) {
    NDK_GraphicsJNI.ParticleSystem3D_setEmissionRate(swigCPtr, emissionRate);
  }

  public void setDuration(float duration) {
    NDK_GraphicsJNI.ParticleSystem3D_setDuration(swigCPtr, duration);
  }

  public void setGravity(float x, float y, float z) {
    NDK_GraphicsJNI.ParticleSystem3D_setGravity(swigCPtr, x, y, z);
  }

  /**
   * Emission direction and its variance.
   */
  public void setLinearSpeedDir(float x, float y, float z, float varianceX, float varianceY, float varianceZ) {
    NDK_GraphicsJNI.ParticleSystem3D_setLinearSpeedDir(swigCPtr, x, y, z, varianceX, varianceY, varianceZ);
  }

  public void setLinarSpeed(float speed, float variance) {
    NDK_GraphicsJNI.ParticleSystem3D_setLinarSpeed(swigCPtr, speed, variance);
  }

  public void setLife(float life, float variance) {
    NDK_GraphicsJNI.ParticleSystem3D_setLife(swigCPtr, life, variance);
  }

  /**
   * Emission point and its variance.
   */
  public void setPosition(float x, float y, float z, float varianceX, float varianceY, float varianceZ) {
    NDK_GraphicsJNI.ParticleSystem3D_setPosition(swigCPtr, x, y, z, varianceX, varianceY, varianceZ);
  }

  public void setSize(float startSize, float startVariance, float endSize, float endVariance) {
    NDK_GraphicsJNI.ParticleSystem3D_setSize(swigCPtr, startSize, startVariance, endSize, endVariance);
  }

  public void setSpin(float startSpin, float startVariance, float endSpin, float endVariance) {
    NDK_GraphicsJNI.ParticleSystem3D_setSpin(swigCPtr, startSpin, startVariance, endSpin, endVariance);
  }

  public void setStartColor(float r, float g, float b, float a) {
    NDK_GraphicsJNI.ParticleSystem3D_setStartColor(swigCPtr, r, g, b, a);
  }

  public void setEndColor(float r, float g, float b, float a) {
    NDK_GraphicsJNI.ParticleSystem3D_setEndColor(swigCPtr, r, g, b, a);
  }

  /**
   * Sixteen floats: start color, start variance, end color, end variance, each RGBA.
   */
  public void setColor(FloatArray colors) {
    // Passes only the array's handle, so a null or deleted array arrives as 0.
    NDK_GraphicsJNI.ParticleSystem3D_setColor__SWIG_0(swigCPtr, FloatArray.getCPtr(colors));
  }

  public void setColor(float r, float g, float b, float a) {
    // A single RGBA color, reaching a different native entry point from the sixteen-float form
    // above.
    NDK_GraphicsJNI.ParticleSystem3D_setColor__SWIG_1(swigCPtr, r, g, b, a);
  }

  public void addTexture(int resourceId) {
    NDK_GraphicsJNI.ParticleSystem3D_addTexture(swigCPtr, resourceId);
  }

  public void clearTexture() {
    NDK_GraphicsJNI.ParticleSystem3D_clearTexture(swigCPtr);
  }

  /**
   * Returns false once the emitter has finished and no particle is left.
   */
  public boolean update(float elapsedTime, float eyeX, float eyeY, float eyeZ) {
    // The eye position reaches native code only through this call, so the current one must be
    // passed on every step.
    return NDK_GraphicsJNI.ParticleSystem3D_update(swigCPtr, elapsedTime, eyeX, eyeY, eyeZ);
  }

  public void reset() {
    NDK_GraphicsJNI.ParticleSystem3D_reset(swigCPtr);
  }

  public void setStartEndColorEqual(boolean equal) {
    NDK_GraphicsJNI.ParticleSystem3D_setStartEndColorEqual(swigCPtr, equal);
  }

}
