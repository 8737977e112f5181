/*
 * Hosts the game's OpenGL drawing and acts as its own renderer. Construction fixes the clear mask,
 * clamps the frame step, installs a 16-bit-depth EGL config chooser and registers itself as
 * renderer. onSurfaceChanged runs the whole setup in a fixed order: orient the size, preInitiate,
 * size GraphicsManager, reset the native device or only its viewport, load atlas textures,
 * pushAnimationInfos, postInitiate. onDrawFrame turns wall time into a clamped step and runs
 * preUpdate, then the update when not paused, then the render hooks. The initializing flag drops
 * key and touch input until setup has finished.
 */
package com.brarotra.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.surfaceview.EGLConfigChooser;
import com.brarotra.framework.surfaceview.GLSurfaceView;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.ActionManager;
import com.brarotra.ndk.JNILibrary;
import com.brarotra.ndk.graphics.NumberText;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * View to draw the GL graphics.
 */
public abstract class GLScreenViewBase extends GLSurfaceView implements GLSurfaceView.Renderer  {
	
	/**
	 * Upper limit, in seconds, on the step passed to update and render; setFixedTimeFrame changes
	 * it.
	 */
	private float maxTimeFrame;
	/**
	 * Lower limit, in seconds, on the step, so a very quick frame still advances by at least this
	 * much.
	 */
	private float minTimeFrame;
	/**
	 * Set from construction until onSurfaceChanged completes; while true, onKeyUp and onTouchEvent
	 * discard input.
	 */
	protected boolean initializing;	
	/**
	 * 0 while setup runs and 1.0 once onSurfaceChanged has finished.
	 */
	protected float initiationProcess;
	protected int clearBits;		

	/**
	 * Set by onContextCreated so the next onSurfaceChanged does a full native device reset instead
	 * of a viewport change; resetContext clears it.
	 */
	private boolean contextReset;
	/**
	 * Static, milliseconds of the last frame; a value of 0 makes onDrawFrame only record the time
	 * and skip that frame.
	 */
	public static long timeStamp;	
	
	private long lastFrame;
	/**
	 * Smoothed milliseconds per frame for the FPS readout, seeded with target (16).
	 */
	private float frameAverage;	
	private int fps;
	private int target;
	private boolean drawFPS;
	
	private NumberText numberText;
		
	public GLScreenViewBase(Context context) {
		super(context);
		
		construct();	
	}
	
	public GLScreenViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		construct();	
	}
	
	public GLScreenViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		
		construct();
	}
	
	private void construct() {
		initializing = true;
		clearBits = GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT;
		minTimeFrame = 0.01f;

		// With these defaults each step lies in [0.01, 0.05] s, so a 200 ms stall advances the
		// game by only 0.05 s.
		maxTimeFrame = 0.05f;
		target = 16;
		frameAverage = target;
		lastFrame = System.currentTimeMillis();		
		
		initiateEGLConfig();
		setRenderer(this);
		requestFocus();
		setFocusableInTouchMode(true);
	}
	
	@Override
	public void onContextCreated() {
		contextReset = true;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Only flags setup here; the real setup waits for onSurfaceChanged, which gives the size.
		initiationProcess = 0;
		initializing = true;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		initiationProcess = 0;
		initializing = true;
		
		GraphicsManager.instance.setGL(gl);
		//swap the view
		boolean isSizePortrait = width < height;
		
		// Swap when the surface shape disagrees with the expected orientation, e.g. an 800x480
		// surface while portrait is expected becomes width 480, height 800.
		if (UIUtility.isPortrait() != isSizePortrait) {
			int temp = width;
			width = height;
			height = temp;
		}
				
		// preInitiate receives the oriented surface size before GraphicsManager is resized.
		preInitiate(width, height);
				
		//set the gl area				
		GraphicsManager.instance.clearColor();
		
		GraphicsManager.instance.changeSize(width, height);
		// Viewport size is read after changeSize, which derives it; postInitiate receives these
		// values, not the surface size.
		int viewportWidth = GraphicsManager.viewportWidth();
		int viewportHeight = GraphicsManager.viewportHeight();
				
		// A newly created context needs the full reset; otherwise only the native viewport is
		// moved to the new size.
		if (contextReset)
			resetContext(gl);
		else
			JNILibrary.changeViewport(
					width, height, 
					GraphicsManager.instance.getViewportLeft(), GraphicsManager.instance.getViewportTop(),
					viewportWidth, viewportHeight);
		
    	// Atlas textures, animation infos and postInitiate run only once the context and viewport
    	// are ready.
    	AltasTextureManager.getInstance().initiate(getArrayClass());
    	
    	pushAnimationInfos();
    	
    	postInitiate(viewportWidth, viewportHeight);
    	
		EventManager.instance.setDelay(0.001f);
		
    	// Restamp so the first drawn frame does not count the time spent in setup.
    	timeStamp = System.currentTimeMillis();
		initiationProcess = 1.0f;
    	// Input is accepted from here on.
    	initializing = false;
	}
	
	public final void resetContext(GL10 gl) {
		// Guarded so repeated calls do nothing until onContextCreated sets the flag again; the
		// reset uses the display size from UIUtility, not the surface size.
		if (contextReset) {
	    	GraphicsManager.instance.initiate(gl);
	    	JNILibrary.deviceReset(    			
	    			UIUtility.getDisplayWidth(), UIUtility.getDisplayHeight(),			
	    			GraphicsManager.instance.getViewportLeft(), GraphicsManager.instance.getViewportTop(),
	    			GraphicsManager.instance.getViewportWidth(), GraphicsManager.instance.getViewportHeight());
			contextReset = false;
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		long currentTime = System.currentTimeMillis();
		// First frame after construction only records the time.
		if (timeStamp == 0) {
			timeStamp = currentTime;
			return;
		}
		
		// Milliseconds to seconds, then clamped: 30 ms stays 0.03 s, 5 ms becomes 0.01 s.
		float time = 0.001f * (currentTime - timeStamp);
		if (time > maxTimeFrame)
			time = maxTimeFrame;
		if (time < minTimeFrame)
			time = minTimeFrame;
		
		timeStamp = currentTime;
		
		// preUpdate runs even when paused, so input is flushed and events and actions keep
		// advancing.
		preUpdate(time);
		if (!isPaused()) {
			onUpdateInternal(time);
			EntityManager.instance.update(time);
		}
		else {
			// While paused the render hooks receive a zero step.
			time = 0;
		}
		
		preRender(gl, time);
		GraphicsManager.instance.render(gl, time);
		postRender(gl, time);
		
		if (drawFPS)
			drawFPS(gl);		
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Keys pressed during setup are dropped but still reported as handled.
		if (!initializing)
			TouchManager.instance.addKey(keyCode);
	    
	    return true;
	}
	
	public boolean onTouchEvent(final MotionEvent event) {
		if (!initializing)
			onTouchEventInternal(event);
		return true;
	}
	
	public boolean isInitializing() {
		return initializing;
	}
	
	public float getInitiationProcess() {
		return initiationProcess;
	}
	
	public void drawFPS(GL10 gl) {
		long current = System.currentTimeMillis();
		// Weighted average, 10 parts old to 1 part new: average 16 and a 27 ms frame give (160 +
		// 27) / 11 = 17, and fps = 1000 / 17 truncates to 58.
		frameAverage = (frameAverage * 10 + (current - lastFrame)) / 11;
		lastFrame = current;
		fps = (int)(1000 / frameAverage);
		// Requires a NumberText from setDrawFPS; drawFPS is called only when that flag was set
		// with it.
		numberText.setNumber(fps);
		numberText.render();
	}
	
	public void setDrawFPS(NumberText numberText, boolean drawFPS) {
		this.numberText = numberText;
		this.drawFPS = drawFPS;
	}

	public void setPFSPosition(int x, int y) {
		// Does nothing until setDrawFPS has supplied a NumberText.
		if (numberText != null)
			numberText.setPosition(x, y);
	}
	
	protected void initiateEGLConfig() {
		setEGLConfigChooser(new EGLConfigChooser() {
			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				// Request a 16-bit depth buffer
				int[] attributes = new int[] { EGL10.EGL_DEPTH_SIZE, 16,
						EGL10.EGL_NONE };
				EGLConfig[] configs = new EGLConfig[1];
				int[] result = new int[1];
				// Asks for at most one config with at least a 16-bit depth buffer and returns the
				// first match.
				egl.eglChooseConfig(display, attributes, configs, 1, result);
				return configs[0];
			}
		});
	}	
	
	protected void onTouchEventInternal(MotionEvent event) {
		TouchManager.instance.addTouch(event);
	}	
	
	protected void preInitiate(int width, int height) {}
	protected void postInitiate(int width, int height) {}
	/**
	 * Order: flush input, then events, then actions; overrides should call super to keep it.
	 */
	protected void preUpdate(float frameTime) {
		TouchManager.instance.flushInputs();
		EventManager.instance.update(frameTime);
		ActionManager.instance.update(frameTime);
	}
	protected void onUpdateInternal(float frameTime) {}	
	protected void preRender(GL10 gl, float frameTime) {
		// Clears the buffers named in clearBits, which subclasses may change.
		gl.glClear(clearBits);
	}
	protected void postRender(GL10 gl, float frameTime) {
		// Flushes the sprites batched during the frame after GraphicsManager has rendered.
		Sprite2D.flush(true);	
	}
	
	protected abstract Class<?> getDrawableClass();	
	/**
	 * Handed to the atlas texture manager during setup.
	 */
	protected abstract Class<?> getArrayClass();
	
	/**
	 * Returning true skips onUpdateInternal and the entity update for the frame.
	 */
	protected boolean isPaused() {
		return false;
	}
	protected void pushAnimationInfos(){}
	/**
	 * Sets only the upper clamp; the lower clamp stays at 0.01 s.
	 */
	protected void setFixedTimeFrame(float minFrame){
		maxTimeFrame = minFrame;		
	}
}
