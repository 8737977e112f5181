package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.dialog.alli.AlliCountDownDialog;
import com.brarotra.fantasyland.dialog.alli.AlliTimeUpDialog;
import com.brarotra.fantasyland.dialog.war.results.AlliWarResultDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.CityScene;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.scenes.SceneManager;

import stubs.realtime.AllianceServer;

/**
 * A user's way into an alliance war, as the start runs it: the alliance door's war button (GL),
 * AlliCountDownDialog's confirm, AlliBattleScene with the battle the alliance realtime stand-in
 * holds for the plan, which ends within the run (time up, then the war's result).
 */
@RunWith(RobolectricTestRunner.class)
public class AlliWarJourneyTest {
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
	public void doorLeadsIntoTheWar() throws Exception {
		System.setProperty("stubs.server.alliwar", "true");
		System.setProperty("stubs.server.alliwar.seconds", "15");
		alliance = new AllianceServer();
		game = new RunningGame();
		game.server.setAllianceServer(alliance);
		assertTrue(game.logIn());
		// the camera's first move ends; the door's war button floats over it
		game.frames(() -> false, 4);
		CityScene city = (CityScene) SceneManager.instance.getCurrentScene();
		FloatPickableUI war = city.getCityUI().getFloatButton(city.getCity().getFirstBuilding(GlobalType.alli_door));
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			game.glView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, action, war.getActualX(), war.getActualY(), 0));
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliCountDownDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm_button).performClick();

		assertTrue(game.reach(AlliBattleScene.class));
		long plan = AlliBattleManager.instance.getPlan().getKey();
		assertTrue(game.frames(() -> AlliBattleManager.instance.getBattleData() != null && AlliBattleManager.instance.getBattleData().getPlanKey() == plan, 20));
		// the rival alliance's army and the stand-in's classic map
		AlliBattleData battle = AlliBattleManager.instance.getBattleData();
		assertEquals(2, battle.getArmyKeyNames().length);
		assertEquals(3, AlliBattleManager.instance.getMapConfig().getNodes().length);

		// the battle ends within the run (stubs.server.alliwar.seconds): time up with no node taken,
		// then, once the dialogs shown are closed, the war's result
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliTimeUpDialog, 30));
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing())
				shown.dismiss();
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliWarResultDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
	}
}
