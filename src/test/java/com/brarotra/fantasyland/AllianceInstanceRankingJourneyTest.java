package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.activities.alliance.AllianceInstanceRankingActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.UI;


/**
 * The alliance city's magic door (stubs.server.alliwar): its ring's produce button, tapped on its
 * outer half (the ring's three buttons overlap near its centre), opens
 * AllianceInstanceRankingActivity, which shows the stand-in's ranking of the first instance.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceInstanceRankingJourneyTest {
	private RunningGame game;

	@After
	public void tearDown() throws Exception {
		if (game != null)
			game.stop();
	}

	/** A tap on the building, then on the outer half of the ring's button. */
	private void press(BuildingItem building, UI button) throws Exception {
		Vector3 position = CityManipulator.camera.worldToScreen(building.getPosition());
		game.tap(position.X, position.Y);
		CityBuildingScene scene = (CityBuildingScene) SceneManager.instance.getCurrentScene();
		ItemWorkingUI ring = scene.getCityUI().getItemWorkingUI();
		assertTrue(game.frames(() -> ring.getBuildingItem() == building, 5));
		game.frames(() -> false, 2);
		float x = button.getActualX(), y = button.getActualY();
		game.tap(x + Math.signum(x - ring.getActualX()) * button.getWidth() / 4, y + Math.signum(y - ring.getActualY()) * button.getHeight() / 4);
	}

	@Test
	public void theMagicDoorOpensTheInstanceRanking() throws Exception {
		game = RunningGame.atAllianceWar("true");
		assertTrue(game.logIn());
		game.frames(() -> false, 4);
		// the alliance door's produce button enters the alliance's city
		CityBuildingScene scene = (CityBuildingScene) SceneManager.instance.getCurrentScene();
		ItemWorkingUI ring = scene.getCityUI().getItemWorkingUI();
		press(scene.getCity().getFirstBuilding(GlobalType.alli_door), ring.getProduceButton());
		assertTrue(game.frames(() -> DataManager.instance.getOwnData().getCityIndex() == 2 && game.scene() == CityBuildingScene.class, 20));
		game.frames(() -> false, 4);

		CityBuildingScene allianceCity = (CityBuildingScene) SceneManager.instance.getCurrentScene();
		press(allianceCity.getCity().getFirstBuilding(GlobalType.alli_magicdoor), allianceCity.getCityUI().getItemWorkingUI().getProduceButton());
		Intent[] started = new Intent[1];
		assertTrue(game.frames(() -> (started[0] = shadowOf(game.activity).getNextStartedActivity()) != null, 10));
		assertEquals(AllianceInstanceRankingActivity.class.getName(), started[0].getComponent().getClassName());
		AllianceInstanceRankingActivity ranking = Robolectric.buildActivity(AllianceInstanceRankingActivity.class, started[0]).setup().get();
		// the first instance's ranking: the other alliance's result, the own alliance unranked
		View table = ranking.findViewById(R.id.ranking_table);
		assertTrue(game.frames(() -> findText(table, "Dragons"), 10));
		assertEquals(View.INVISIBLE, ranking.findViewById(R.id.self_text).getVisibility());
	}

	private static boolean findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (findText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
