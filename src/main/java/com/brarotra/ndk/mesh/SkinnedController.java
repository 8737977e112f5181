/*
 * Wraps a native controller built from a Mesh handle. render forwards a time step, and getMesh
 * returns the controlled mesh as a non-owning Mesh, or null for handle 0. The public constructor
 * owns the controller, and passing a Mesh leaves that Mesh's own ownership flag unchanged.
 */
package com.brarotra.ndk.mesh;

public class SkinnedController {
  private int swigCPtr;
  protected boolean swigCMemOwn;

  protected SkinnedController(int pInstance, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = pInstance;
  }

  protected static int getCPtr(SkinnedController obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NDK_MeshJNI.delete_SkinnedController(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SkinnedController(Mesh pMeshPara) {
    this(NDK_MeshJNI.new_SkinnedController(Mesh.getCPtr(pMeshPara)), true);
  }

  /**
   * delta_time is passed unchanged to the native render.
   */
  public void render(float delta_time) {
    NDK_MeshJNI.SkinnedController_render(swigCPtr, delta_time);
  }

  /**
   * Each call wraps a new non-owning Mesh, so deleting it never frees the native mesh.
   */
  public Mesh getMesh() {
    int cPtr = NDK_MeshJNI.SkinnedController_getMesh(swigCPtr);
    return (cPtr == 0) ? null : new Mesh(cPtr, false);
  }

}
