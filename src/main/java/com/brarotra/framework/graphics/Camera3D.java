/*
 * Wraps a native 3D camera: eye, look-at and up vectors plus field of view and clip distances are
 * kept here and pushed to the native object, which holds the projection and modelview matrices.
 * Screen and world conversion runs through JNILibrary using the native pointer taken at
 * construction. initiate passes the viewport size to the native camera before the base class calls
 * restore, which re-sends both matrices.
 */
package com.brarotra.framework.graphics;

import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.JNILibrary;

import javax.microedition.khronos.opengles.GL10;

public class Camera3D extends Camera
{
    /**
     * One static scratch array shared by all instances; each native call fills it and the three
     * values are copied out right away.
     */
    private static final float[] float3 = new float[3];

    protected float zNear;
    protected float zFar;
    protected float fovy;

    protected Vector3 eye = new Vector3();
    protected Vector3 lookAt = new Vector3();
    protected Vector3 up = new Vector3();

    protected com.brarotra.ndk.graphics.Camera3D nativeCamera;
    private int bodyCPtr;

    public Camera3D(float fovy, float zNear, float zFar)
    {
        eye.Set(0, 0, 1);
        lookAt.Set(0, 0, 0);
        up.Set(0, 1, 0);

        nativeCamera = new com.brarotra.ndk.graphics.Camera3D(fovy, zNear, zFar);
        // The native pointer is kept as an int and passed to every JNILibrary conversion.
        bodyCPtr = com.brarotra.ndk.graphics.Camera3D.getCPtr(nativeCamera);

        updateProjectionMatrix(fovy, zNear, zFar);
    }

    @Override
    public void initiate(int screenWidth, int screenHeight, GL10 gl)
    {
        // The native viewport is set first because super.initiate calls restore, which updates the
        // native matrices.
        nativeCamera.Initiate(screenWidth, screenHeight);
    	super.initiate(screenWidth, screenHeight, gl);
    }

    @Override
    public void restore()
    {
        updateProjectionMatrix();
        updateModelViewMatrix();
    }

    public void screenToWorld(Vector3 screen, Vector3 output)
    {
        // Inputs are read before output is written, so output may be the same object as screen.
        JNILibrary.ScreenToWorld(bodyCPtr, screen.X, screen.Y, screen.Z, float3);
        output.X = float3[0];
        output.Y = float3[1];
        output.Z = float3[2];
    }

    public void worldToScreen(Vector3 world, Vector3 output)
    {
        JNILibrary.WorldToScreen(bodyCPtr, world.X, world.Y, world.Z, float3);
        output.X = float3[0];
        output.Y = float3[1];
        output.Z = float3[2];
    }

    public void setCamera(float eyeX, float eyeY, float eyeZ)
    {
    	// Omitted arguments keep the current look-at and up values.
    	setCamera(eyeX, eyeY, eyeZ, lookAt.X, lookAt.Y, lookAt.Z, up.X, up.Y, up.Z);
    }

    public void setCamera(float eyeX, float eyeY, float eyeZ, float lookAtX, float lookAtY, float lookAtZ)
    {
    	setCamera(eyeX, eyeY, eyeZ, lookAtX, lookAtY, lookAtZ, up.X, up.Y, up.Z);
    }

    public void setCamera(float eyeX, float eyeY, float eyeZ, float lookAtX, float lookAtY, float lookAtZ, float upX, float upY, float upZ)
    {
        eye.Set(eyeX, eyeY, eyeZ);
        lookAt.Set(lookAtX, lookAtY, lookAtZ);
        up.Set(upX, upY, upZ);

        updateModelViewMatrix();
    }

    public Vector3 getEye()
    {
        // Returns the live vector; edits reach the native camera only when updateModelViewMatrix
        // runs.
        return eye;
    }

    public Vector3 getLookAt()
    {
        return lookAt;
    }

    public Vector3 getUp()
    {
        return up;
    }

    public void updateProjectionMatrix()
    {
        // Re-sends using the native camera's own stored parameters, unlike the overload below,
        // which also records fovy and clip distances here.
        nativeCamera.UpdateProjectMatrix();
    }

    public void updateProjectionMatrix(float fovy, float zNear, float zFar)
    {
        this.fovy = fovy;
        this.zNear = zNear;
        this.zFar = zFar;

        nativeCamera.UpdateProjectMatrix(fovy, zNear, zFar);
    }

    public void updateModelViewMatrix()
    {
        nativeCamera.UpdateModelViewMatrix(eye.X, eye.Y, eye.Z, lookAt.X, lookAt.Y, lookAt.Z, up.X, up.Y, up.Z);
    }
}
