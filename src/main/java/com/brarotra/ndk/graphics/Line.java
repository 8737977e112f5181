/*
 * Wraps a native line object through an int address passed to every NDK_GraphicsJNI call. A Line
 * built by its public constructor owns the native object and frees it on delete or finalization;
 * delete is synchronized and runs the native free at most once. Points, curves, colors and texture
 * settings are passed straight through, and each overload calls its own native entry.
 */
package com.brarotra.ndk.graphics;

public class Line {
  /**
   * True when this wrapper must free the native object; cleared before the native delete so a
   * repeat call cannot free it twice.
   */
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  protected Line(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null argument instead of throwing.
   */
  protected static int getCPtr(Line obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Example: an owned line calls delete_Line once, then swigCPtr becomes 0; a second call or a
   * later finalize finds 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_Line(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Line() {
    this(NDK_GraphicsJNI.new_Line(), true);
  }

  public void initiate(int maxSegmentsCount, int solidRId, float smoothThreshold, float trackHalfThick) {
    NDK_GraphicsJNI.Line_initiate(swigCPtr, maxSegmentsCount, solidRId, smoothThreshold, trackHalfThick);
  }

  public void setTextureResId(int solidRId) {
    NDK_GraphicsJNI.Line_setTextureResId__SWIG_0(swigCPtr, solidRId);
  }

  /**
   * This overload adds a texture coordinate range and goes to a separate native entry from the
   * one-argument form.
   */
  public void setTextureResId(int solidRId, float leftCoord, float widthCoord) {
    NDK_GraphicsJNI.Line_setTextureResId__SWIG_1(swigCPtr, solidRId, leftCoord, widthCoord);
  }

  public void setAlpha(float alpha) {
    NDK_GraphicsJNI.Line_setAlpha(swigCPtr, alpha);
  }

  public void setColor(float r, float g, float b) {
    NDK_GraphicsJNI.Line_setColor(swigCPtr, r, g, b);
  }

  public float getPositionX(float progress) {
    return NDK_GraphicsJNI.Line_getPositionX(swigCPtr, progress);
  }

  public float getPositionY(float progress) {
    return NDK_GraphicsJNI.Line_getPositionY(swigCPtr, progress);
  }

  public void render() {
    NDK_GraphicsJNI.Line_render__SWIG_0(swigCPtr);
  }

  public void render(int startSegmentIndex, int segmentCount) {
    NDK_GraphicsJNI.Line_render__SWIG_1(swigCPtr, startSegmentIndex, segmentCount);
  }

  public void bezier(float startX, float startY, float controlX, float controlY, float endX, float endY, int segments) {
    NDK_GraphicsJNI.Line_bezier__SWIG_0(swigCPtr, startX, startY, controlX, controlY, endX, endY, segments);
  }

  public void bezier(float startX, float startY, float control0X, float control0Y, float control1X, float control1Y, float endX, float endY, int segments) {
    NDK_GraphicsJNI.Line_bezier__SWIG_1(swigCPtr, startX, startY, control0X, control0Y, control1X, control1Y, endX, endY, segments);
  }

  public void addPoint(float x, float y, boolean finished, int fadeCount) {
    NDK_GraphicsJNI.Line_addPoint(swigCPtr, x, y, finished, fadeCount);
  }

  public int getSegmentCount() {
    return NDK_GraphicsJNI.Line_getSegmentCount(swigCPtr);
  }

  public boolean isFinished() {
    return NDK_GraphicsJNI.Line_isFinished(swigCPtr);
  }

  public void finishLine() {
    NDK_GraphicsJNI.Line_finishLine(swigCPtr);
  }

}
