/*
 * Holds an int handle to a native float array and a flag saying whether this wrapper frees it.
 * delete frees the array at most once, and finalize calls delete as a fallback. Other wrappers
 * pass the handle on through getCPtr.
 */
package com.brarotra.ndk.graphics;

/**
 * Wraps a native float array that sprite rects and hardware triangles read their data from.
 */
public class FloatArray {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  /**
   * With cMemoryOwn false, the wrapper never frees the array; delete only drops the handle.
   */
  protected FloatArray(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(FloatArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing both the flag and the handle makes any later delete, including the one from
    // finalize, do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_FloatArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates and owns a native array of count floats.
   */
  public FloatArray(int count) {
    this(NDK_GraphicsJNI.new_FloatArray(count), true);
  }

  /**
   * Value first, then index, as the native call takes them.
   */
  public void set(float value, int index) {
    NDK_GraphicsJNI.FloatArray_set(swigCPtr, value, index);
  }

}
