package com.brarotra.fantasyland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;

import stubs.gl.StubGL;
import stubs.realtime.AllianceServer;
import stubs.realtime.GambleServer;
import stubs.server.GameServer;

/**
 * The start: Robolectric is the host. It builds MainActivity, the manifest's launcher, and does
 * what Android's GL thread would do for the GL view (context, surface, a frame every 16 ms with a
 * GL that draws nothing), runs the main looper, starts the activities that the program asks for,
 * and prints each scene and activity that the program reaches. It runs until the program has sat
 * still for a while or for the seconds given in start.seconds. start.press names views (by id) to
 * click, one after another, once each is shown.
 *
 * mvn -B -q test -Dtest=Start -Dstart.seconds=30 -Dstart.press=start_button
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		long seconds = Long.getLong("start.seconds", 30);
		String[] presses = System.getProperty("start.press", "").split(",");
		int pressed = presses[0].isEmpty() ? presses.length : 0;

		// the servers the program talks to, on this machine
		if (new ProcessBuilder("stubs/chat/start.sh").inheritIO().start().waitFor() != 0)
			throw new IllegalStateException("chat server did not start");
		GameServer gameServer = new GameServer().start();
		System.out.println("[start] game server at " + gameServer.getUrl());
		AllianceServer allianceServer = new AllianceServer();
		GambleServer gambleServer = new GambleServer();
		System.out.println("[start] realtime servers at " + allianceServer.getUrl() + ", " + gambleServer.getUrl());

		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.rootview);
		GLScreenView glView = (GLScreenView) root.getChildAt(0);
		GL10 gl = StubGL.create();
		glView.onContextCreated();
		glView.onSurfaceCreated(gl, null);
		glView.onSurfaceChanged(gl, 800, 480);

		Class<?> scene = null;
		Class<?> shown = null;
		long end = System.currentTimeMillis() + seconds * 1000;
		long lastChange = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			glView.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(5);

			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started == null)
				started = shadowOf(HandlerActivity.currentActivity()).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				Robolectric.buildActivity(type, started).setup();
			}

			Scene current = SceneManager.instance.getCurrentScene();
			if (current != null && current.getClass() != scene) {
				scene = current.getClass();
				lastChange = System.currentTimeMillis();
				System.out.println("[start] scene " + scene.getSimpleName());
			}
			Activity top = HandlerActivity.currentActivity();
			if (top != null && top.getClass() != shown) {
				shown = top.getClass();
				lastChange = System.currentTimeMillis();
				System.out.println("[start] activity " + shown.getSimpleName());
			}
			if (pressed < presses.length && top != null) {
				View button = top.findViewById(top.getResources().getIdentifier(presses[pressed], "id", top.getPackageName()));
				if (button != null && button.isShown()) {
					System.out.println("[start] press " + presses[pressed]);
					button.performClick();
					pressed++;
					lastChange = System.currentTimeMillis();
				}
			}
			if (pressed == presses.length && System.currentTimeMillis() - lastChange > 10000)
				break;
		}
		System.out.println("[start] stopped in scene " + (scene == null ? "-" : scene.getSimpleName()) + ", activity " + (shown == null ? "-" : shown.getSimpleName()));
	}
}
