/*
 * Drives an alliance war step by step through the RunningGame rule rather than through a fixed
 * script. Between steps it waits with game.frames, which takes a condition and a frame count, and
 * it checks dialogs through Robolectric's ShadowDialog. Game state is read from singletons such as
 * SceneManager, AlliBattleManager and AllianceWarResultsStorage, so each wait polls them until the
 * step's effect appears. Calls like frames(() -> false, n) only let frames pass, since their
 * condition never holds.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceLetterItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.local.AllianceWarResultsStorage;
import com.brarotra.fantasyland.dialog.alli.AlliCountDownDialog;
import com.brarotra.fantasyland.dialog.alli.AlliTimeUpDialog;
import com.brarotra.fantasyland.dialog.war.results.AlliWarResultDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.AlliBattleReplayScene;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.CityScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.scenes.SceneManager;

/**
 * A user's way into an alliance war, as the start runs it: the alliance door's war button (GL),
 * AlliCountDownDialog's confirm, AlliBattleScene with the battle the alliance realtime stand-in
 * holds for the plan, where the player sends a unit and marches it to a node, which ends within
 * the run (time up, then the war's result); the war-result letter that the stand-in then writes
 * lists in the alliance castle's AllianceActivity, and its replay button plays the battle again
 * (AlliBattleReplayScene).
 */
@RunWith(RobolectricTestRunner.class)
public class AlliWarJourneyTest {
	/**
	 * JUnit requires a Rule field to be public; the game it supplies carries every tap and frame
	 * below.
	 */
	@Rule
	public final RunningGame game = RunningGame.atAllianceWar("true");

	@Test
	public void doorLeadsIntoTheWar() throws Exception {
		// A system property stays set for later tests in the same JVM; setting it before logIn
		// puts it in place before the war starts.
		System.setProperty("stubs.server.alliwar.seconds", "45");
		assertTrue(game.logIn());
		// the camera's first move ends; the door's war button floats over it
		game.frames(() -> false, 4);
		CityScene city = (CityScene) SceneManager.instance.getCurrentScene();
		// Taps the button's actual position as read from the scene, so this step does not rely on
		// a fixed screen point.
		FloatPickableUI war = city.getCityUI().getFloatButton(city.getCity().getFirstBuilding(GlobalType.alli_door));
		game.tap(war.getActualX(), war.getActualY());
		// Both the type and isShowing are checked, since the latest dialog may be of another kind
		// or not yet shown.
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliCountDownDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm button is clicked as an Android view, not tapped on the GL scene.
		dialog.findViewById(R.id.confirm_button).performClick();

		assertTrue(game.reach(AlliBattleScene.class));
		// The plan key is captured so that the wait below matches battle data for this plan and
		// not any older battle data.
		long plan = AlliBattleManager.instance.getPlan().getKey();
		assertTrue(game.frames(() -> AlliBattleManager.instance.getBattleData() != null && AlliBattleManager.instance.getBattleData().getPlanKey() == plan, 20));
		// the rival alliance's army and the stand-in's classic map
		AlliBattleData battle = AlliBattleManager.instance.getBattleData();
		assertEquals(2, battle.getArmyKeyNames().length);
		assertEquals(3, AlliBattleManager.instance.getMapConfig().getNodes().length);

		// the battle's layout button (bottom left) opens WarSetLayoutScene, whose auto layout and
		// confirm send the player's unit to the camp; a finger drawn from the camp to the middle node
		// marches it there, which the stand-in hands to the player's alliance
		game.frames(() -> false, 3);
		game.tap(51, 467);
		assertTrue(game.reach(WarSetLayoutScene.class));
		game.frames(() -> false, 2);
		// These are fixed points, unlike the door's button above, so they depend on the layout as
		// it stands.
		game.tap(671, 164);
		game.frames(() -> false, 2);
		game.tap(758, 442);
		assertTrue(game.reach(AlliBattleScene.class));
		// The march below needs the unit at the camp, so the finger waits until it is there.
		assertTrue(game.frames(() -> AlliBattleManager.instance.hasSelfUnit(), 10));
		game.frames(() -> false, 2);
		game.touch(100, 240, 400, 200);
		// Read only after hasSelfUnit holds, when the self army exists.
		long self = battle.getSelfArmy().getKey();
		assertTrue(game.frames(() -> AlliBattleManager.instance.getBattleData().getNode(2).getOccupiedArmyKey() == self, 10));

		// the battle ends within the run (stubs.server.alliwar.seconds): time up, the player's side
		// holding more nodes, then, once it is closed, the war's result
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof AlliTimeUpDialog, 40));
		ShadowDialog.getLatestDialog().dismiss();
		// A one-element array lets the lambda hand back the dialog it found, since a lambda can
		// only capture effectively final locals.
		Dialog[] result = new Dialog[1];
		assertTrue(game.frames(() -> (result[0] = showing(AlliWarResultDialog.class)) != null, 10));
		assertTrue(AlliBattleManager.instance.getBattleMap().isWarWin());

		// the stand-in has written the war-result letter, which the sync it asked for brings
		assertTrue(game.frames(() -> AllianceWarResultsStorage.instance.getAllLetters(DataManager.instance.getUserKey()) != null, 10));
		// Closing the result dialog returns the game to CityBuildingScene, which the next line
		// waits for.
		result[0].dismiss();
		assertTrue(game.reach(CityBuildingScene.class));
		// the door's produce button, the alliance city's castle: AllianceActivity, its war tab
		assertTrue(game.enterAllianceCity());
		assertTrue(game.tapRing(GlobalType.alli_castle, ItemWorkingUI::getCheckoutButton));
		// opens may give null, hence the check before the activity is used.
		AllianceActivity activity = game.opens(AllianceActivity.class);
		assertNotNull(activity);
		activity.findViewById(R.id.attack_button).performClick();
		AllianceLetterItem[] row = new AllianceLetterItem[1];
		// The row is looked for over several frames rather than right after the click.
		assertTrue(game.frames(() -> (row[0] = find(activity.findViewById(R.id.contentHost))) != null, 5));
		// the letter's replay button: the stand-in's record of the battle (alliance?a=play_b)
		row[0].findViewById(R.id.item0).performClick();
		assertTrue(game.reach(AlliBattleReplayScene.class));
	}

	/** The dialog of that class that shows (the war's result may show under the time-up one). */
	private static Dialog showing(Class<? extends Dialog> type) {
		// getShownDialogs can include dialogs that are already closed, so each one is checked with
		// isShowing as well as by type; the first match in list order wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (type.isInstance(dialog) && dialog.isShowing())
				return dialog;
		return null;
	}

	/**
	 * Depth-first search of the view tree: returns the view itself if it is an AllianceLetterItem,
	 * otherwise the first match among its children in order; a leaf that is not one gives null.
	 */
	private static AllianceLetterItem find(View view) {
		if (view instanceof AllianceLetterItem)
			return (AllianceLetterItem) view;
		// The instanceof test in the loop condition ends the loop at once for a plain View.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (find(((ViewGroup) view).getChildAt(i)) != null)
				return find(((ViewGroup) view).getChildAt(i));
		return null;
	}
}
