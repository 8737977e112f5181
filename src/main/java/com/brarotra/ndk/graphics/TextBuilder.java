/*
 * Holds an int handle to a native text builder, owned and freed once on delete as in the other
 * wrappers. The class offers nothing but creation and freeing; other wrappers read the handle
 * through getCPtr.
 */
package com.brarotra.ndk.graphics;

/**
 * Wraps a native text builder: glyphs of one size cut from a texture, which number texts draw
 * with.
 */
public class TextBuilder {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  protected TextBuilder(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(TextBuilder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_TextBuilder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Glyph size and the offset of the glyph grid inside the texture, in pixels.
   */
  public TextBuilder(int textureResId, int fontTextureWidth, int fontTextureHeight, int xOffset, int yOffset) {
    // The owning constructor: the native builder is made from the texture resource id and the grid
    // numbers, and delete frees it.
    this(NDK_GraphicsJNI.new_TextBuilder(textureResId, fontTextureWidth, fontTextureHeight, xOffset, yOffset), true);
  }

}
