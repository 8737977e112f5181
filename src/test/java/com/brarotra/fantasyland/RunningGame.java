/*
 * Hosts the running program for tests. The constructor starts a GameServer, builds MainActivity
 * and gives its GL view a surface; tests then drive it with touches, presses and the Back key, and
 * wait through frames until a condition or scene holds. Every wait calls the static frame: one
 * draw, the main looper's due tasks within 16 ms, then the shadow clock 16 ms on. atAllianceWar
 * sets its system property before construction, and stop(), run after each test by the rule, shuts
 * down both servers.
 */
package com.brarotra.fantasyland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.util.function.Function;

import javax.microedition.khronos.opengles.GL10;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.CityScene;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.AbstractUI;

import stubs.gl.StubGL;
import stubs.realtime.AllianceServer;
import stubs.server.GameServer;

/**
 * The program as Start hosts it, for the tests that need it running: the game server stand-in,
 * MainActivity built by Robolectric, the GL view's surface and frames (a frame every 16 ms with
 * the main looper run), a user's fingers on it and on the city's buildings, the activities that the
 * program asks for, a press of a shown view, the Back key. As a test's rule it stops after each test.
 */
public class RunningGame extends ExternalResource
{
	/**
	 * Started in the constructor and stopped by stop(); atAllianceWar uses it to hand over the
	 * alliance server.
	 */
	public final GameServer server;
	/** MainActivity's lifecycle, over which Start stacks the activities that the program starts. */
	final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GLScreenView glView;
	final GL10 gl = StubGL.create();
	/**
	 * Set only by atAllianceWar; stop() closes it and clears the war properties only when it is
	 * set.
	 */
	private AllianceServer alliance;

	public RunningGame()
	{
		try
		{
			// start() returns the server, so it is assigned in one step; an IOException is
			// rethrown unchecked, so a rule field initializer needs no throws clause.
			server = new GameServer().start();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		// a device's storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() takes the activity through create, start and resume, so the root view and its GL
		// child exist on the next line.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		glView = (GLScreenView) ((ViewGroup) activity.findViewById(R.id.rootview)).getChildAt(0);
		surface(glView, gl);
	}

	/** What the GL thread does once the laid-out view has its surface: context, surface, its size. */
	public static void surface(GLScreenView glView, GL10 gl)
	{
		glView.onContextCreated();
		glView.onSurfaceCreated(gl, null);
		// The size comes from the laid-out view, so surface() is called only after the activity
		// has been set up.
		glView.onSurfaceChanged(gl, glView.getWidth(), glView.getHeight());
	}

	/**
	 * A finger on the screen from one point to the other, a frame a step (the same point: a tap),
	 * through the activity in front as a device hands touches on (the GL view's, or one over it).
	 */
	public void touch(float x, float y, float toX, float toY)
	{
		// Touches go to HandlerActivity's current activity when there is one, else to the GL
		// view's own activity, so a screen over the city receives them.
		Activity front = HandlerActivity.currentActivity() != null ? HandlerActivity.currentActivity() : (Activity) glView.getContext();
		long down = SystemClock.uptimeMillis();
		// Eleven steps, 30 ms apart in event time: DOWN at step 0, MOVE at steps 1 to 9, UP at
		// step 10. For a tap the MOVEs are skipped, leaving DOWN and UP. From 100:100 to 200:100,
		// step 5 is at 150:100.
		for (int step = 0; step <= 10; step++)
		{
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			if (action == MotionEvent.ACTION_MOVE && x == toX && y == toY)
				continue;
			front.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, action, x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
			// Each event is followed by one draw, without running the looper or moving the clock.
			glView.onDrawFrame(gl);
		}
	}

	/** A tap on the screen, through the activity in front (the GL view's, for the city and its buttons). */
	public void tap(float x, float y)
	{
		touch(x, y, x, y);
	}

	/**
	 * Taps the first building of the type where the camera shows it and, once its ring shows, the
	 * ring's button; false if the ring does not show.
	 */
	public boolean tapRing(GlobalType type, Function<ItemWorkingUI, AbstractUI> button) throws InterruptedException
	{
		CityScene city = (CityScene) SceneManager.instance.getCurrentScene();
		BuildingItem building = city.getCity().getFirstBuilding(type);
		Vector3 at = CityManipulator.camera.worldToScreen(building.getPosition());
		tap(at.X, at.Y);
		ItemWorkingUI ring = city.getCityUI().getItemWorkingUI();
		// Up to 5 s of frames for the ring to show this very building, compared by identity.
		if (!frames(() -> ring.getBuildingItem() == building, 5))
			return false;
		// A condition that never holds just runs 2 s more of frames before the button's position
		// is read.
		frames(() -> false, 2);
		// the ring's buttons overlap near its centre: the finger goes on the button's outer half
		AbstractUI shown = button.apply(ring);
		// The point is the button's position pushed outward by half its distance from the ring's:
		// with the ring at x 400 and the button at 460, x is 460 * 1.5 - 400 * 0.5 = 490.
		tap(shown.getActualX() * 1.5f - ring.getActualX() * 0.5f, shown.getActualY() * 1.5f - ring.getActualY() * 0.5f);
		return true;
	}

	/** The activity that the program asked to start (not started), null if none within 10 s. */
	public Class<?> started() throws Exception
	{
		Intent intent = nextStarted();
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * Starts the activity that the program asked for, as Android would, and returns it; null if
	 * none within 10 s, or one of another type.
	 */
	public <T extends Activity> T opens(Class<T> type) throws Exception
	{
		Intent intent = nextStarted();
		// getNextStartedActivity removes the intent it returns, so an intent of another type is
		// consumed here as well.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			return null;
		// Robolectric only records startActivity, so the activity is built here from the recorded
		// intent, then one frame runs for it.
		T started = Robolectric.buildActivity(type, intent).setup().get();
		frames(() -> false, 1);
		return started;
	}

	private Intent nextStarted() throws InterruptedException
	{
		Intent[] intent = new Intent[1];
		// The one-element array lets the lambda hand out the intent it took; the loop polls for
		// the next recorded start for up to 10 s.
		return frames(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10) ? intent[0] : null;
	}

	/**
	 * The alliance door's produce button (DataManager.changeCity(2)): frames until the alliance's
	 * city shows, then until the camera's first move there has ended; false if it does not show
	 * within 20 s.
	 */
	public boolean enterAllianceCity() throws InterruptedException
	{
		// The city is changed through DataManager directly, then up to 20 s of frames wait for
		// both the city index and the scene.
		DataManager.instance.changeCity(2);
		if (!frames(() -> DataManager.instance.getOwnData().getCityIndex() == 2 && scene() == CityBuildingScene.class, 20))
			return false;
		frames(() -> false, 3);
		return true;
	}

	/**
	 * The running game whose new accounts are at an alliance war (stubs.server.alliwar: true, or sea),
	 * with the alliance realtime stand-in handed to its game server; stop() closes it and clears the
	 * war's settings.
	 */
	public static RunningGame atAllianceWar(String mode)
	{
		// Set before the constructor runs, so the property is already in place when the server
		// starts.
		System.setProperty("stubs.server.alliwar", mode);
		RunningGame game = new RunningGame();
		try
		{
			game.alliance = new AllianceServer();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		game.server.setAllianceServer(game.alliance);
		return game;
	}

	@Override
	protected void after()
	{
		stop();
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
			// Both war properties are cleared only in the alliance case; a plain game leaves
			// system properties as they were.
			System.clearProperty("stubs.server.alliwar");
			System.clearProperty("stubs.server.alliwar.seconds");
		}
	}

	/** Frames until the condition holds; false after the seconds given. */
	public boolean frames(BooleanSupplier done, int seconds) throws InterruptedException
	{
		// The deadline is wall-clock time, not the shadow clock that frame moves. The condition is
		// checked before each frame, so a condition already true returns at once with no frame
		// run.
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
	 * activity covered) only the main thread runs, until the activity in front finishes: Android
	 * brings back the one below before the tasks that follow (a failed login's answer shows its
	 * dialog there).
	 */
	public static void frame(GLScreenView glView, GL10 gl) throws InterruptedException
	{
		if (glView != null)
			glView.onDrawFrame(gl);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Tasks run for at most 16 ms of real time per frame; any still pending wait for the next
		// frame.
		long end = System.nanoTime() + 16_000_000;
		Activity front = HandlerActivity.currentActivity();
		// With a GL view, or with no current activity, tasks run until the looper is idle or time
		// is up; without a GL view they also stop once the front activity is finishing.
		while (!looper.isIdle() && System.nanoTime() < end && (glView != null || front == null || !front.isFinishing()))
			looper.runOneTask();
		// The shadow clock moves a fixed 16 ms whatever real time passed, so delayed tasks become
		// due frame by frame.
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		Thread.sleep(5);
	}

	/** Frames until the current scene is of the type; false after 30 s. */
	public boolean reach(Class<? extends Scene> type) throws InterruptedException
	{
		// Compares the exact class, so a subclass of the type does not count.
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
			// The current activity is asked on every frame, so the view counts only once it is in
			// the activity on top and shown.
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
		// Only a key-up is sent; no key-down comes before it.
		glView.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Starts from the main menu and logs in with its Start button; false unless the city shows. */
	public boolean logIn() throws InterruptedException
	{
		// Returns false without waiting for the city if the Start button does not show within 30
		// s; otherwise it waits up to 60 s for the city.
		return press(R.id.start) && frames(() -> scene() == com.brarotra.fantasyland.scenes.CityBuildingScene.class, 60);
	}
}
