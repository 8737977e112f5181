package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AllianceContributionActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceContributionDialog;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.scenes.SceneManager;


/**
 * The alliance's city (index 2) of a player who leads an alliance (stubs.server.alliwar), as the
 * door's produce button enters it, with the stand-in's alliance buildings: the warehouse's ring
 * opens the contribution screen, whose gold contribution the stand-in takes.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceJourneyTest {
	private RunningGame game;

	@After
	public void tearDown() throws Exception {
		if (game != null)
			game.stop();
	}

	private void start() throws Exception {
		game = RunningGame.atAllianceWar("true");
		assertTrue(game.logIn());
	}

	/** A finger down and up on the GL view, with frames between, as a device delivers them. */
	private void tap(float x, float y) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		int[] frames = { 0 };
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			game.glView.dispatchTouchEvent(MotionEvent.obtain(time, time + frames[0] * 30, action, x, y, 0));
			game.frames(() -> ++frames[0] % 5 == 0, 1);
		}
	}

	/** The door's produce button: DataManager.changeCity(2), then the alliance city's scene. */
	private void enterAllianceCity() throws Exception {
		DataManager.instance.changeCity(2);
		assertTrue(game.frames(() -> DataManager.instance.getOwnData().getCityIndex() == 2 && game.scene() == CityBuildingScene.class, 20));
		game.frames(() -> false, 3);
	}

	/** A tap on the building of that type, then on its ring's checkout button. */
	private void checkout(GlobalType type) throws Exception {
		CityBuildingScene scene = (CityBuildingScene) SceneManager.instance.getCurrentScene();
		BuildingItem building = scene.getCity().getBuildings(type).get(0);
		Vector3 position = CityManipulator.camera.worldToScreen(building.getPosition());
		tap(position.X, position.Y);
		ItemWorkingUI ring = scene.getCityUI().getItemWorkingUI();
		assertTrue(game.frames(() -> ring.getBuildingItem() == building, 5));
		game.frames(() -> false, 2);
		tap(ring.getCheckoutButton().getActualX(), ring.getCheckoutButton().getActualY());
	}

	@Test
	public void theAllianceCityOpensAndTheWarehouseTakesAContribution() throws Exception {
		start();
		enterAllianceCity();
		checkout(GlobalType.alli_warehouse);
		// the program asks for the contribution screen, which the test then runs as Android would
		Intent[] started = new Intent[1];
		assertTrue(game.frames(() -> (started[0] = shadowOf(game.activity).getNextStartedActivity()) != null, 10));
		assertEquals(AllianceContributionActivity.class.getName(), started[0].getComponent().getClassName());
		Robolectric.buildActivity(AllianceContributionActivity.class, started[0]).setup();
		int gold = DataManager.instance.getGold();
		assertTrue(game.press(R.id.gold_button));
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AllianceContributionDialog, 5));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.item1)).setText("1000");
		dialog.findViewById(R.id.item2).performClick();
		// the stand-in takes the gold from the member's purse, the one the alliance city shows
		assertTrue(game.frames(() -> DataManager.instance.getGold() == gold - 1000, 10));
		assertEquals(2, DataManager.instance.getOwnData().getCityIndex());
	}
}
