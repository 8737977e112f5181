/*
 * Declares the native entry points behind Mesh, Model and SkinnedController. Each takes the target
 * object's int handle first, then the wrapper method's own arguments in the same order. Methods
 * returning int yield a native handle, and callers read 0 as null. The class is package-private,
 * so only wrappers in this package call it. The native library must be loaded before any call, or
 * the JVM throws UnsatisfiedLinkError.
 */
package com.brarotra.ndk.mesh;

class NDK_MeshJNI {
  public final static native void Mesh_GLTransform(int jarg1);
  public final static native int Mesh_GetAABB(int jarg1);
  public final static native int Mesh_GetModel(int jarg1);
  public final static native void Mesh_RenderWithoutTransform(int jarg1);
  public final static native void Mesh_RotateByX(int jarg1, float jarg2);
  public final static native void Mesh_RotateByY(int jarg1, float jarg2);
  public final static native void Mesh_RotateByZ(int jarg1, float jarg2);
  public final static native void Mesh_SetAnchor(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void Mesh_SetIdentity(int jarg1);
  public final static native void Mesh_SetOrigin(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void Mesh_SetRotation(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void Mesh_SetScale(int jarg1, float jarg2, float jarg3, float jarg4);
  public final static native void Mesh_UpdateAABB(int jarg1);
  public final static native void Mesh_bindTexture(int jarg1);
  public final static native int Mesh_getTexture(int jarg1);
  /**
   * Backs the three-argument Mesh.initiate overload, the one that also takes a scale.
   */
  public final static native void Mesh_initiate__SWIG_0(int jarg1, int jarg2, int jarg3, float jarg4);
  public final static native void Mesh_initiate__SWIG_1(int jarg1, int jarg2, int jarg3);
  public final static native float Mesh_origin_x(int jarg1);
  public final static native float Mesh_origin_y(int jarg1);
  public final static native float Mesh_origin_z(int jarg1);
  public final static native void Mesh_render(int jarg1);
  public final static native float Mesh_scale_x(int jarg1);
  public final static native float Mesh_scale_y(int jarg1);
  public final static native float Mesh_scale_z(int jarg1);
  public final static native void Mesh_setTexture(int jarg1, int jarg2);
  public final static native void Mesh_setTextureResId(int jarg1, int jarg2);
  public final static native void Model_Render(int jarg1);
  public final static native float Model_center_x(int jarg1);
  public final static native float Model_center_y(int jarg1);
  public final static native float Model_center_z(int jarg1);
  public final static native int Model_data_size(int jarg1);
  public final static native float Model_dimention_x(int jarg1);
  public final static native float Model_dimention_y(int jarg1);
  public final static native float Model_dimention_z(int jarg1);
  public final static native int Model_vertices_count(int jarg1);
  public final static native int SkinnedController_getMesh(int jarg1);
  public final static native void SkinnedController_render(int jarg1, float jarg2);
  /**
   * The delete entry points are called only from the wrappers' delete methods, and only for owned
   * handles.
   */
  public final static native void delete_Mesh(int jarg1);
  public final static native void delete_Model(int jarg1);
  public final static native void delete_SkinnedController(int jarg1);
  /**
   * Return fresh handles that the calling constructor wraps with ownership true.
   */
  public final static native int new_Mesh();
  public final static native int new_Model();
  /**
   * Takes a Mesh handle, which is 0 when the Java Mesh was null.
   */
  public final static native int new_SkinnedController(int jarg1);
}
