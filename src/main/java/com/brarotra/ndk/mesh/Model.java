/*
 * Wraps a native model through an int handle. Render and the read-only getters for center,
 * dimention, data_size and vertices_count each forward to NDK_MeshJNI. A model is either created
 * and owned through the public constructor, or wrapped without ownership by Mesh.GetModel.
 */
package com.brarotra.ndk.mesh;

public class Model {
  private int swigCPtr;
  protected boolean swigCMemOwn;

  protected Model(int pInstance, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = pInstance;
  }

  /**
   * A null Model maps to handle 0.
   */
  protected static int getCPtr(Model obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only owned native models, then zeroes the handle so a second call or finalize does
   * nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NDK_MeshJNI.delete_Model(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Model() {
    this(NDK_MeshJNI.new_Model(), true);
  }

  public void Render() {
    NDK_MeshJNI.Model_Render(swigCPtr);
  }

  public float center_x() {
    return NDK_MeshJNI.Model_center_x(swigCPtr);
  }

  public float center_y() {
    return NDK_MeshJNI.Model_center_y(swigCPtr);
  }

  public float center_z() {
    return NDK_MeshJNI.Model_center_z(swigCPtr);
  }

  public float dimention_x() {
    return NDK_MeshJNI.Model_dimention_x(swigCPtr);
  }

  public float dimention_y() {
    return NDK_MeshJNI.Model_dimention_y(swigCPtr);
  }

  public float dimention_z() {
    return NDK_MeshJNI.Model_dimention_z(swigCPtr);
  }

  public int data_size() {
    return NDK_MeshJNI.Model_data_size(swigCPtr);
  }

  public int vertices_count() {
    return NDK_MeshJNI.Model_vertices_count(swigCPtr);
  }

}
