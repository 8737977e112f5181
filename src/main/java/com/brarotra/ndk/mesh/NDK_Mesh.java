/*
 * Declares no members; it is an empty public class.
 */
package com.brarotra.ndk.mesh;

public class NDK_Mesh {

}
