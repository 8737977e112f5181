/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarotra.ndk.graphics;

public class NDK_Graphics {
}
