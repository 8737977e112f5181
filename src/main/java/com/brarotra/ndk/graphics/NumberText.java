/*
 * Wraps a native number text that LeftAlignedNumberText and RightAlignedNumberText extend; those
 * subclasses pass an upcast address to its protected constructor and keep their own. Parser
 * settings, number, scale, color and font setup go straight to native calls. getParser and
 * getWholeTexture wrap returned addresses as non-owning objects, so their delete never frees
 * native memory.
 */
package com.brarotra.ndk.graphics;

public class NumberText {
  /**
   * Shared with subclasses, which clear it in their own delete before calling this one, so only
   * the subclass level issues a native free.
   */
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  protected NumberText(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(NumberText obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: once swigCPtr is 0, further calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_NumberText(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setFloatParser(char dotCharPara, int smallDigitsCountPara) {
    NDK_GraphicsJNI.NumberText_setFloatParser(swigCPtr, dotCharPara, smallDigitsCountPara);
  }

  public void setTimeParser(char dotCharPara) {
    NDK_GraphicsJNI.NumberText_setTimeParser(swigCPtr, dotCharPara);
  }

  public void setSmallDigitsCount(int smallDigitsCount) {
    NDK_GraphicsJNI.NumberText_setSmallDigitsCount(swigCPtr, smallDigitsCount);
  }

  /**
   * Returns null when the native address is 0; otherwise a wrapper with ownership false, so
   * calling its delete only clears its own pointer.
   */
  public Parser getParser() {
    int cPtr = NDK_GraphicsJNI.NumberText_getParser(swigCPtr);
    return (cPtr == 0) ? null : new Parser(cPtr, false);
  }

  public void setColor(float r, float g, float b, float a) {
    NDK_GraphicsJNI.NumberText_setColor(swigCPtr, r, g, b, a);
  }

  public void render() {
    NDK_GraphicsJNI.NumberText_render(swigCPtr);
  }

  public void drawOES() {
    NDK_GraphicsJNI.NumberText_drawOES(swigCPtr);
  }

  public int getFillRectCount() {
    return NDK_GraphicsJNI.NumberText_getFillRectCount(swigCPtr);
  }

  public int getTextureId() {
    return NDK_GraphicsJNI.NumberText_getTextureId(swigCPtr);
  }

  /**
   * Same non-owning rule as getParser: a 0 address gives null.
   */
  public ITexture getWholeTexture() {
    int cPtr = NDK_GraphicsJNI.NumberText_getWholeTexture(swigCPtr);
    return (cPtr == 0) ? null : new ITexture(cPtr, false);
  }

  /**
   * Passes the builder's native address, taken from TextBuilder.getCPtr.
   */
  public void initiate(TextBuilder pTextBuilder, int fontWidth, int fontHeight, int fontMargin) {
    NDK_GraphicsJNI.NumberText_initiate(swigCPtr, TextBuilder.getCPtr(pTextBuilder), fontWidth, fontHeight, fontMargin);
  }

  public void setNumber(double number) {
    NDK_GraphicsJNI.NumberText_setNumber(swigCPtr, number);
  }

  public void reSize(int capacity) {
    NDK_GraphicsJNI.NumberText_reSize(swigCPtr, capacity);
  }

  public void setScale(float scale) {
    NDK_GraphicsJNI.NumberText_setScale(swigCPtr, scale);
  }

  public float getScale() {
    return NDK_GraphicsJNI.NumberText_getScale(swigCPtr);
  }

  public float getWidth() {
    return NDK_GraphicsJNI.NumberText_getWidth(swigCPtr);
  }

  public void setPosition(float x, float y) {
    NDK_GraphicsJNI.NumberText_setPosition(swigCPtr, x, y);
  }

  public float getLeft() {
    return NDK_GraphicsJNI.NumberText_getLeft(swigCPtr);
  }

  public float getRight() {
    return NDK_GraphicsJNI.NumberText_getRight(swigCPtr);
  }

  public float getTop() {
    return NDK_GraphicsJNI.NumberText_getTop(swigCPtr);
  }

  public float getBottom() {
    return NDK_GraphicsJNI.NumberText_getBottom(swigCPtr);
  }

}
