package com.brarotra.fantasyland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;

import stubs.gl.StubGL;
import stubs.realtime.AllianceServer;
import stubs.server.GameServer;

/**
 * The program as Start hosts it, for the tests that need it running: the game server stand-in,
 * MainActivity built by Robolectric, the GL view's surface and frames (a frame every 16 ms with
 * the main looper run), a press of a shown view, the Back key.
 */
public class RunningGame
{
	public final GameServer server;
	public final MainActivity activity;
	public final GLScreenView glView;
	private final GL10 gl = StubGL.create();
	private AllianceServer alliance;

	public RunningGame() throws Exception
	{
		server = new GameServer().start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		glView = (GLScreenView) ((ViewGroup) activity.findViewById(R.id.rootview)).getChildAt(0);
		surface(glView, gl);
	}

	/** What the GL thread does once the laid-out view has its surface: context, surface, its size. */
	public static void surface(GLScreenView glView, GL10 gl)
	{
		glView.onContextCreated();
		glView.onSurfaceCreated(gl, null);
		glView.onSurfaceChanged(gl, glView.getWidth(), glView.getHeight());
	}

	/**
	 * A finger on the screen from one point to the other, a frame a step (the same point: a tap),
	 * through the activity in front as a device hands touches on (the GL view's, or one over it).
	 */
	public static void touch(GLScreenView glView, GL10 gl, float x, float y, float toX, float toY)
	{
		Activity front = HandlerActivity.currentActivity() != null ? HandlerActivity.currentActivity() : (Activity) glView.getContext();
		long down = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++)
		{
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			if (action == MotionEvent.ACTION_MOVE && x == toX && y == toY)
				continue;
			front.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, action, x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
			glView.onDrawFrame(gl);
		}
	}

	/** A tap on the GL view. */
	public void tap(float x, float y)
	{
		touch(glView, gl, x, y, x, y);
	}

	/**
	 * The running game whose new accounts are at an alliance war (stubs.server.alliwar: true, or sea),
	 * with the alliance realtime stand-in handed to its game server; stop() closes it and clears the
	 * war's settings.
	 */
	public static RunningGame atAllianceWar(String mode) throws Exception
	{
		System.setProperty("stubs.server.alliwar", mode);
		AllianceServer alliance = new AllianceServer();
		RunningGame game = new RunningGame();
		game.alliance = alliance;
		game.server.setAllianceServer(alliance);
		return game;
	}

	public void stop()
	{
		server.stop();
		if (alliance != null)
		{
			try
			{
				alliance.close();
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
			System.clearProperty("stubs.server.alliwar");
			System.clearProperty("stubs.server.alliwar.seconds");
		}
	}

	/** Frames until the condition holds; false after the seconds given. */
	public boolean frames(BooleanSupplier done, int seconds) throws InterruptedException
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				return false;
			frame(glView, gl);
		}
		return true;
	}

	/**
	 * One frame as a device runs it: the GL view draws, the main thread runs the tasks that are due
	 * for the frame's time (a task that posts itself again, such as a fling, runs again within it),
	 * then the clock moves on by the frame, so flings and animations end. Without a GL view (its
	 * activity covered) only the main thread runs.
	 */
	public static void frame(GLScreenView glView, GL10 gl) throws InterruptedException
	{
		if (glView != null)
			glView.onDrawFrame(gl);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.nanoTime() + 16_000_000;
		while (!looper.isIdle() && System.nanoTime() < end)
			looper.runOneTask();
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		Thread.sleep(5);
	}

	/** Frames until the current scene is of the type; false after 30 s. */
	public boolean reach(Class<? extends Scene> type) throws InterruptedException
	{
		return frames(() -> scene() == type, 30);
	}

	public Class<?> scene()
	{
		Scene current = SceneManager.instance.getCurrentScene();
		return current == null ? null : current.getClass();
	}

	/** Clicks the view of the id once the top activity shows it; false if it does not within 30 s. */
	public boolean press(int id) throws InterruptedException
	{
		View[] shown = new View[1];
		if (!frames(() -> {
			View view = HandlerActivity.currentActivity().findViewById(id);
			shown[0] = view != null && view.isShown() ? view : null;
			return shown[0] != null;
		}, 30))
			return false;
		shown[0].performClick();
		return true;
	}

	/** Android hands the Back key to the focused GL view. */
	public void back()
	{
		glView.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Starts from the main menu and logs in with its Start button; false unless the city shows. */
	public boolean logIn() throws InterruptedException
	{
		return press(R.id.start) && frames(() -> scene() == com.brarotra.fantasyland.scenes.CityBuildingScene.class, 60);
	}
}
