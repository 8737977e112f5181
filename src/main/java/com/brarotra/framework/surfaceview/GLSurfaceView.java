/*
 * Ties a GL render thread to the life of a SurfaceView's surface. The view registers itself as its
 * holder's callback, starts a fresh GLThread in surfaceCreated, hands it sizes in surfaceChanged,
 * and stops and joins it in surfaceDestroyed. width, height and exit are the only state the UI
 * thread and the render thread share, and every access to them goes through the GLThread's
 * monitor. Renderer calls come in this order: onContextCreated, then onSurfaceCreated, then
 * onSurfaceChanged on the first sized frame and on each size change, and onDrawFrame on every
 * loop.
 */
package com.brarotra.framework.surfaceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A SurfaceView that renders with OpenGL ES on its own thread. The thread lives as long as the
 * surface: it is started when the surface is created, makes an EGL context and window surface,
 * tells the renderer about the new context, the surface and its size, then draws frames until the
 * surface is destroyed. A host without EGL, where no surface is ever created, can call the
 * Renderer methods itself.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Called on the render thread.
	 */
	public interface Renderer
	{
		/**
		 * A new EGL context was made; resources of an earlier context are gone.
		 */
		void onContextCreated();

		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	private Renderer renderer;
	private EGLConfigChooser configChooser;
	private GLThread glThread;

	public GLSurfaceView(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	public GLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * The config chooser must be set before the surface is created.
	 */
	public void setEGLConfigChooser(EGLConfigChooser configChooser)
	{
		this.configChooser = configChooser;
	}

	public void setRenderer(Renderer renderer)
	{
		this.renderer = renderer;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// One thread per surface: the previous one was joined in surfaceDestroyed, so two never
		// draw at once.
		glThread = new GLThread(holder);
		glThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// The holder reports creation before any change, so glThread is already set here.
		glThread.setSize(width, height);
	}

	/**
	 * Returns only after the render thread has released the surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		glThread.requestExitAndWait();
		glThread = null;
	}

	private class GLThread extends Thread
	{
		private final SurfaceHolder holder;
		private int width;
		private int height;
		/**
		 * Guarded by this thread's monitor; width 0 means no size has arrived yet.
		 */
		private boolean exit;

		GLThread(SurfaceHolder holder)
		{
			super("GLThread");
			this.holder = holder;
		}

		synchronized void setSize(int width, int height)
		{
			this.width = width;
			this.height = height;
			notifyAll();
		}

		void requestExitAndWait()
		{
			synchronized (this)
			{
				exit = true;
				// The wake-up matters when run is waiting for a size; a loop that is drawing sees
				// exit on its next turn.
				notifyAll();
			}
			try
			{
				// The join happens outside the lock, because run has to take the same monitor to
				// read exit.
				join();
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag for the caller; the render thread may then still be
				// running.
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void run()
		{
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			EGLConfig config = configChooser.chooseConfig(egl, display);
			EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
			EGLSurface surface = egl.eglCreateWindowSurface(display, config, holder, null);
			try
			{
				egl.eglMakeCurrent(display, surface, surface, context);
				GL10 gl = (GL10) context.getGL();

				renderer.onContextCreated();
				renderer.onSurfaceCreated(gl, config);

				// Zero never matches a real size, since frames wait until width is nonzero, so the
				// first frame always calls onSurfaceChanged.
				int lastWidth = 0;
				int lastHeight = 0;
				while (true)
				{
					int w, h;
					synchronized (this)
					{
						// Drawing starts once the surface has a size.
						while (!exit && width == 0)
							wait();
						if (exit)
							break;
						// Copied under the lock so that the renderer calls below run without
						// holding it, and setSize and exit requests never wait on a frame.
						w = width;
						h = height;
					}

					if (w != lastWidth || h != lastHeight)
					{
						renderer.onSurfaceChanged(gl, w, h);
						lastWidth = w;
						lastHeight = h;
					}

					renderer.onDrawFrame(gl);
					egl.eglSwapBuffers(display, surface);
				}
			}
			catch (InterruptedException e)
			{
				// ends the thread
			}
			finally
			{
				// Also runs when a renderer call throws; the context is unbound before the surface
				// and context are destroyed and the display is terminated.
				egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				egl.eglDestroySurface(display, surface);
				egl.eglDestroyContext(display, context);
				egl.eglTerminate(display);
			}
		}
	}
}
