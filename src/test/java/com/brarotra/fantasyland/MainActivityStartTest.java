/*
 * Builds MainActivity with Robolectric and gives its GL view a surface and ten frames through
 * RunningGame's static helpers. It checks that the current scene is LoginScene and that the root
 * view holds a shown MainmenuView. It then starts LoginActivity, answers it with
 * DialogUtils.Quit_result, and checks that MainActivity is not finishing.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.LoginActivity;
import com.brarotra.fantasyland.controls.MainmenuView;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.LoginScene;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.scenes.SceneManager;

import stubs.gl.StubGL;

// The launcher starts as Start drives it: the GL view gets its surface and frames, and the
// program goes to the login scene, whose first frames put the main menu into the root view.
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void mainActivityReachesTheLoginSceneAndShowsTheMenu() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.rootview);
		// The GL view is taken as the root view's first child, the same place RunningGame looks
		// for it.
		GLScreenView glView = (GLScreenView) root.getChildAt(0);
		GL10 gl = StubGL.create();
		RunningGame.surface(glView, gl);
		// Ten frames give the login scene time to add the menu; each frame also runs due
		// main-looper tasks and moves the clock 16 ms.
		for (int frame = 0; frame < 10; frame++)
			RunningGame.frame(glView, gl);

		assertTrue(SceneManager.instance.getCurrentScene() instanceof LoginScene);
		assertTrue(hasMenu(root));

		// a screen quitting to the main menu stops at MainActivity
		HandlerActivity.startSafeActivity(LoginActivity.class);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The recorded intent is handed back as the result of that start, so MainActivity's result
		// handling sees Quit_result.
		shadowOf(activity).receiveResult(started, DialogUtils.Quit_result, null);
		assertFalse(activity.isFinishing());
	}

	/**
	 * Looks only at the root's direct children; isShown also requires every ancestor to be visible
	 * and the view attached.
	 */
	private static boolean hasMenu(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof MainmenuView && root.getChildAt(i).isShown())
				return true;
		return false;
	}
}
