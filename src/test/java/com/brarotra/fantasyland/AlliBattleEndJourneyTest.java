package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.dialog.alli.AlliCountDownDialog;
import com.brarotra.fantasyland.dialog.alli.AlliTimeUpDialog;
import com.brarotra.fantasyland.dialog.war.results.AlliWarResultDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.CityScene;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.scenes.SceneManager;

import stubs.realtime.AllianceServer;

/**
 * An alliance war battle that ends within the run (stubs.server.alliwar.seconds): the realtime
 * stand-in's end reaches AlliBattleScene, which shows the time-up and the war's result.
 */
@RunWith(RobolectricTestRunner.class)
public class AlliBattleEndJourneyTest {
	private RunningGame game;
	private AllianceServer alliance;

	@After
	public void tearDown() throws Exception {
		if (game != null)
			game.stop();
		if (alliance != null)
			alliance.close();
		System.clearProperty("stubs.server.alliwar");
		System.clearProperty("stubs.server.alliwar.seconds");
	}

	@Test
	public void theBattleEndsWithItsResult() throws Exception {
		System.setProperty("stubs.server.alliwar", "true");
		System.setProperty("stubs.server.alliwar.seconds", "15");
		alliance = new AllianceServer();
		game = new RunningGame();
		game.server.setAllianceServer(alliance);
		assertTrue(game.logIn());
		game.frames(() -> false, 4);
		// the alliance door's war button, where it floats
		CityScene city = (CityScene) SceneManager.instance.getCurrentScene();
		FloatPickableUI war = city.getCityUI().getFloatButton(city.getCity().getFirstBuilding(GlobalType.alli_door));
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			game.glView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, action, war.getActualX(), war.getActualY(), 0));
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliCountDownDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		assertTrue(game.reach(AlliBattleScene.class));
		// time up with no node taken: the result dialogs, time up first
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliTimeUpDialog, 30));
		// closed (with the notice shown at login), the war's result follows
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				dialog.dismiss();
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliWarResultDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
	}
}
