/*
 * Java handle for a native texture that splits another texture into a number of grid cells. It
 * wraps its own pointer, passes the upcast pointer to ITexture, and forwards each texture query
 * and setter to a GridTexture-specific NDK_GraphicsJNI function instead of the ITexture one.
 * delete frees the native object only when owned, then lets ITexture clear its pointer. The grid
 * getters report per-cell size and count from the native side.
 */
package com.brarotra.ndk.graphics;

public class GridTexture extends ITexture {
  private int swigCPtr;

  protected GridTexture(int cPtr, boolean cMemoryOwn) {
    super(NDK_GraphicsJNI.SWIGGridTextureUpcast(cPtr), cMemoryOwn);
    // ITexture stores the upcast pointer; this field keeps the original one for GridTexture calls.
    swigCPtr = cPtr;
  }

  protected static int getCPtr(GridTexture obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Clearing the inherited ownership flag first means the later ITexture.delete will not
        // call delete_ITexture on the same object.
        NDK_GraphicsJNI.delete_GridTexture(swigCPtr);
      }
      // Later calls on this wrapper pass pointer 0 to native code.
      swigCPtr = 0;
    }
    // Clears the pointer held by ITexture as well.
    super.delete();
  }

  public GridTexture(ITexture interTexture, int gridCount) {
    // Only interTexture's pointer is passed; the Java interTexture keeps its own ownership, and a
    // null one passes pointer 0.
    this(NDK_GraphicsJNI.new_GridTexture(ITexture.getCPtr(interTexture), gridCount), true);
  }

  public int getResId() {
    return NDK_GraphicsJNI.GridTexture_getResId(swigCPtr);
  }

  public ITexture getWholeTexture() {
    int cPtr = NDK_GraphicsJNI.GridTexture_getWholeTexture(swigCPtr);
    // Returns a new non-owning wrapper on each call, or null for pointer 0.
    return (cPtr == 0) ? null : new ITexture(cPtr, false);
  }

  public int getTextureId() {
    return NDK_GraphicsJNI.GridTexture_getTextureId(swigCPtr);
  }

  public void bindTexture() {
    NDK_GraphicsJNI.GridTexture_bindTexture(swigCPtr);
  }

  /**
   * These atlas getters override ITexture's so calls reach the grid-specific native functions.
   */
  public int getAltasLeft() {
    return NDK_GraphicsJNI.GridTexture_getAltasLeft(swigCPtr);
  }

  public int getAltasTop() {
    return NDK_GraphicsJNI.GridTexture_getAltasTop(swigCPtr);
  }

  public int getAltasWidth() {
    return NDK_GraphicsJNI.GridTexture_getAltasWidth(swigCPtr);
  }

  public int getAltasHeight() {
    return NDK_GraphicsJNI.GridTexture_getAltasHeight(swigCPtr);
  }

  public int getWholeWidth() {
    return NDK_GraphicsJNI.GridTexture_getWholeWidth(swigCPtr);
  }

  public int getWholeHeight() {
    return NDK_GraphicsJNI.GridTexture_getWholeHeight(swigCPtr);
  }

  public float getLeftCoord() {
    return NDK_GraphicsJNI.GridTexture_getLeftCoord(swigCPtr);
  }

  public float getTopCoord() {
    return NDK_GraphicsJNI.GridTexture_getTopCoord(swigCPtr);
  }

  public float getRightCoord() {
    return NDK_GraphicsJNI.GridTexture_getRightCoord(swigCPtr);
  }

  public float getBottomCoord() {
    return NDK_GraphicsJNI.GridTexture_getBottomCoord(swigCPtr);
  }

  public boolean isWholeTexture() {
    return NDK_GraphicsJNI.GridTexture_isWholeTexture(swigCPtr);
  }

  /**
   * Writes integer atlas coordinates into the native object through the grid-specific function.
   */
  public void setAltasTexCoords(int altasLeft, int altasTop, int altasWidth, int altasHeight) {
    NDK_GraphicsJNI.GridTexture_setAltasTexCoords(swigCPtr, altasLeft, altasTop, altasWidth, altasHeight);
  }

  /**
   * Writes float texture coordinates the same way.
   */
  public void setTexCoords(float leftCoord, float topCoord, float rightCoord, float bottomCoord) {
    NDK_GraphicsJNI.GridTexture_setTexCoords(swigCPtr, leftCoord, topCoord, rightCoord, bottomCoord);
  }

  /**
   * Read from the native object; gridCount given to the constructor is not stored in Java.
   */
  public int getGridWidth() {
    return NDK_GraphicsJNI.GridTexture_getGridWidth(swigCPtr);
  }

  public int getGridHeight() {
    return NDK_GraphicsJNI.GridTexture_getGridHeight(swigCPtr);
  }

  public int getGridCount() {
    return NDK_GraphicsJNI.GridTexture_getGridCount(swigCPtr);
  }

}
