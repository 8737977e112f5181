/*
 * Wraps a native parser; instances from NumberText.getParser do not own the native object, so
 * their delete only zeroes swigCPtr. parseDigits hands the number, a digit string and a capacity
 * to native code and returns its int result.
 */
package com.brarotra.ndk.graphics;

public class Parser {
  protected boolean swigCMemOwn;
  private transient int swigCPtr;

  protected Parser(int cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static int getCPtr(Parser obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDK_GraphicsJNI.delete_Parser(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int parseDigits(double number, String digitChars, int capacity) {
    return NDK_GraphicsJNI.Parser_parseDigits(swigCPtr, number, digitChars, capacity);
  }

  /**
   * symbolPositive is a native field, read and written through its own set and get entries.
   */
  public void setSymbolPositive(char value) {
    NDK_GraphicsJNI.Parser_symbolPositive_set(swigCPtr, value);
  }

  public char getSymbolPositive() {
    return NDK_GraphicsJNI.Parser_symbolPositive_get(swigCPtr);
  }

}
