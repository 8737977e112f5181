/*
 * Wraps a native mesh and forwards setup, transform and render calls to NDK_MeshJNI with its
 * handle. A Mesh made by the public constructor owns the native object, while one returned by
 * SkinnedController.getMesh does not. The model, texture and bounding box getters wrap returned
 * handles as non-owning Model, ITexture and aabox objects, or return null for handle 0. Deleting
 * those returned objects therefore never frees native memory.
 */
package com.brarotra.ndk.mesh;

import com.brarotra.ndk.graphics.ITexture;
import com.brarotra.ndk.graphics.aabox;

public class Mesh {
  private int swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Protected, so only this package and subclasses can wrap an existing handle, as
   * SkinnedController.getMesh does.
   */
  protected Mesh(int pInstance, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = pInstance;
  }

  /**
   * Used by the SkinnedController constructor; a null Mesh becomes handle 0.
   */
  protected static int getCPtr(Mesh obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native mesh only when this wrapper owns it, then zeroes the handle; repeated calls
   * do nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NDK_MeshJNI.delete_Mesh(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Mesh() {
    this(NDK_MeshJNI.new_Mesh(), true);
  }

  /**
   * The two overloads call separate native entry points, and only this one passes a scale.
   */
  public void initiate(int modelResId, int textureResId, float scale) {
    NDK_MeshJNI.Mesh_initiate__SWIG_0(swigCPtr, modelResId, textureResId, scale);
  }

  public void initiate(int modelResId, int textureResId) {
    NDK_MeshJNI.Mesh_initiate__SWIG_1(swigCPtr, modelResId, textureResId);
  }

  public void render() {
    NDK_MeshJNI.Mesh_render(swigCPtr);
  }

  public void RenderWithoutTransform() {
    NDK_MeshJNI.Mesh_RenderWithoutTransform(swigCPtr);
  }

  public void bindTexture() {
    NDK_MeshJNI.Mesh_bindTexture(swigCPtr);
  }

  public void setTextureResId(int textureResId) {
    NDK_MeshJNI.Mesh_setTextureResId(swigCPtr, textureResId);
  }

  /**
   * A null texture reaches native code as handle 0.
   */
  public void setTexture(ITexture texture) {
    NDK_MeshJNI.Mesh_setTexture(swigCPtr, ITexture.getCPtr(texture));
  }

  public float origin_x() {
    return NDK_MeshJNI.Mesh_origin_x(swigCPtr);
  }

  public float origin_y() {
    return NDK_MeshJNI.Mesh_origin_y(swigCPtr);
  }

  public float origin_z() {
    return NDK_MeshJNI.Mesh_origin_z(swigCPtr);
  }

  public float scale_x() {
    return NDK_MeshJNI.Mesh_scale_x(swigCPtr);
  }

  public float scale_y() {
    return NDK_MeshJNI.Mesh_scale_y(swigCPtr);
  }

  public float scale_z() {
    return NDK_MeshJNI.Mesh_scale_z(swigCPtr);
  }

  public void SetOrigin(float x, float y, float z) {
    NDK_MeshJNI.Mesh_SetOrigin(swigCPtr, x, y, z);
  }

  public void SetScale(float x, float y, float z) {
    NDK_MeshJNI.Mesh_SetScale(swigCPtr, x, y, z);
  }

  public void SetIdentity() {
    NDK_MeshJNI.Mesh_SetIdentity(swigCPtr);
  }

  public void SetAnchor(float x, float y, float z) {
    NDK_MeshJNI.Mesh_SetAnchor(swigCPtr, x, y, z);
  }

  public void GLTransform() {
    NDK_MeshJNI.Mesh_GLTransform(swigCPtr);
  }

  public void SetRotation(float r, float x, float y, float z) {
    NDK_MeshJNI.Mesh_SetRotation(swigCPtr, r, x, y, z);
  }

  public void RotateByX(float r) {
    NDK_MeshJNI.Mesh_RotateByX(swigCPtr, r);
  }

  public void RotateByY(float r) {
    NDK_MeshJNI.Mesh_RotateByY(swigCPtr, r);
  }

  public void RotateByZ(float r) {
    NDK_MeshJNI.Mesh_RotateByZ(swigCPtr, r);
  }

  /**
   * Non-owning wrapper: calling delete on the result never frees the model.
   */
  public Model GetModel() {
    int cPtr = NDK_MeshJNI.Mesh_GetModel(swigCPtr);
    return (cPtr == 0) ? null : new Model(cPtr, false);
  }

  public ITexture getTexture() {
    int cPtr = NDK_MeshJNI.Mesh_getTexture(swigCPtr);
    return (cPtr == 0) ? null : new ITexture(cPtr, false);
  }

  /**
   * Builds a new non-owning aabox on every call around the box handle returned for this mesh.
   */
  public aabox GetAABB() {
    int cPtr = NDK_MeshJNI.Mesh_GetAABB(swigCPtr);
    return (cPtr == 0) ? null : new aabox(cPtr, false);
  }

  /**
   * Only forwards the call; an aabox already obtained from GetAABB keeps the same handle.
   */
  public void UpdateAABB() {
    NDK_MeshJNI.Mesh_UpdateAABB(swigCPtr);
  }

}
