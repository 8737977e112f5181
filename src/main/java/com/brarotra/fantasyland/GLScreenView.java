/*
 * Sets up the game's GL surface. It switches the GL state between 2D and 3D drawing, and passes
 * each touch first to the base handling and then to whichever pinch and twist detectors
 * MainActivity has set. It also reloads the generated textures and starts the first scene once the
 * surface has its size. The static flag and the two static prepare methods act on
 * GraphicsManager's shared GL, so scenes call them without holding this view.
 */
package com.brarotra.fantasyland;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.textures.MyTexImage2D;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.GLScreenViewBase;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.utilities.RotateGestureDetector;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view: the scenes draw here, and its touches also feed the pinch and twist
 * detectors that the active manipulator set through MainActivity.
 */
public class GLScreenView extends GLScreenViewBase
{
	/**
	 * True while a 3D scene is shown: depth test and face culling are on.
	 */
	public static boolean is3D;

	/**
	 * Package-private so MainActivity's setters can write them directly. Null means that gesture
	 * is not tracked.
	 */
	ScaleGestureDetector scaleGestureDetector;
	RotateGestureDetector rotateGestureDetector;
	/**
	 * Set on the first postInitiate. A later call still reinitiates the generated textures but
	 * never restores the scene a second time.
	 */
	private boolean sceneRestored;

	public GLScreenView(Context context)
	{
		super(context);
	}

	public GLScreenView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Called on the GL thread when a 3D scene starts and after the GL state was recreated.
	 */
	public static void prepare3DGL()
	{
		is3D = true;
		GL10 gl = GraphicsManager.instance.getGL();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_CULL_FACE);
	}

	/**
	 * Counterpart of prepare3DGL: clears the flag and turns depth test and face culling off, so 2D
	 * drawing is neither depth tested nor culled.
	 */
	public static void prepare2DGL()
	{
		is3D = false;
		GL10 gl = GraphicsManager.instance.getGL();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);
	}

	@Override
	protected void onTouchEventInternal(MotionEvent event)
	{
		// The base handling sees the event first; the detectors then get the same event.
		super.onTouchEventInternal(event);

		// The fields can be replaced through MainActivity at any time, so each is copied to a
		// local. The null check and the call then use the same object.
		ScaleGestureDetector scale = scaleGestureDetector;
		if (scale != null)
			scale.onTouchEvent(event);
		RotateGestureDetector rotate = rotateGestureDetector;
		if (rotate != null)
			rotate.onTouchEvent(event);
	}

	/**
	 * The generated textures (captions, names) join the atlases once these are loaded. The first
	 * scene starts once the graphics have their size, which the UI classes read into static finals
	 * when they load.
	 */
	@Override
	protected void postInitiate(int width, int height)
	{
		// Runs on every call. Only the scene restore below is guarded so it happens once per view.
		MyTexImage2D.instance.initiate();
		if (!sceneRestored)
		{
			sceneRestored = true;
			GameManager.instance.restoreScene();
		}
	}

	@Override
	protected boolean isPaused()
	{
		return GameManager.instance.isPausing();
	}

	@Override
	protected Class<?> getDrawableClass()
	{
		// The generated R classes are handed to the base class, which asks for them through these
		// two overrides.
		return R.drawable.class;
	}

	@Override
	protected Class<?> getArrayClass()
	{
		return R.array.class;
	}
}
