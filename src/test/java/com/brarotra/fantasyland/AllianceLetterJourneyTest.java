package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.activities.letters.LetterComposeActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.UIUtility;

/**
 * The letter to all of an alliance's members: the alliance city's castle opens AllianceActivity,
 * its management tab's send button LetterComposeActivity with the alliance's key as the receiver,
 * which the stand-in delivers to the members (letter/c).
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceLetterJourneyTest {
	private RunningGame game;

	@After
	public void tearDown() throws Exception {
		if (game != null)
			game.stop();
		System.clearProperty("stubs.server.alliwar");
	}

	private void tap(float x, float y) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		int[] frames = { 0 };
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			game.glView.dispatchTouchEvent(MotionEvent.obtain(time, time + frames[0] * 30, action, x, y, 0));
			game.frames(() -> ++frames[0] % 5 == 0, 1);
		}
	}

	/** Runs the activity the program asked for, as Android would start it. */
	private Activity started(Class<? extends Activity> type) throws Exception {
		Intent[] intent = new Intent[1];
		assertTrue(game.frames(() -> (intent[0] = shadowOf(HandlerActivity.currentActivity()).getNextStartedActivity()) != null, 10));
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	@Test
	public void theLetterToAllMembersIsSent() throws Exception {
		System.setProperty("stubs.server.alliwar", "true");
		game = new RunningGame();
		assertTrue(game.logIn());
		// the door's produce button
		DataManager.instance.changeCity(2);
		assertTrue(game.frames(() -> DataManager.instance.getOwnData().getCityIndex() == 2 && game.scene() == CityBuildingScene.class, 20));
		game.frames(() -> false, 3);
		CityBuildingScene scene = (CityBuildingScene) SceneManager.instance.getCurrentScene();
		BuildingItem castle = scene.getCity().getBuildings(GlobalType.alli_castle).get(0);
		Vector3 position = CityManipulator.camera.worldToScreen(castle.getPosition());
		tap(position.X, position.Y);
		ItemWorkingUI ring = scene.getCityUI().getItemWorkingUI();
		assertTrue(game.frames(() -> ring.getBuildingItem() == castle, 5));
		game.frames(() -> false, 2);
		tap(ring.getCheckoutButton().getActualX(), ring.getCheckoutButton().getActualY());

		Activity alliance = started(AllianceActivity.class);
		alliance.findViewById(R.id.alliaMagr).performClick();
		game.frames(() -> false, 2);
		alliance.findViewById(R.id.send_button).performClick();
		Activity compose = started(LetterComposeActivity.class);
		((EditText) compose.findViewById(R.id.subject_editview)).setText("muster");
		((EditText) compose.findViewById(R.id.content_editview)).setText("at the door");
		compose.findViewById(R.id.confirm_button).performClick();
		// letter/c to the alliance's key is delivered: the sent notice
		String sent = UIUtility.getString(R.string.letter_send_success);
		assertTrue(game.frames(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog instanceof MessageDialog && dialog.isShowing() && sent.equals(((TextView) dialog.findViewById(R.id.message)).getText().toString());
		}, 10));
	}
}
