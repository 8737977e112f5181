/*
 * Drives a RunningGame step by step instead of through Start.journey. Each step waits for a
 * condition over frames, and a failed wait fails the test at its assertTrue. The path is login, a
 * GL tap, the store scene, the mojo tab, a pack item found in the view tree, and finally the
 * payment choice dialog.
 */
package com.brarotra.fantasyland;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.payments.PayOptionsDialog;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.MojoPackItem;
import com.brarotra.fantasyland_cn.R;

/**
 * A user's way to a payment, as the start runs it: the city's store button (a GL button), the
 * mojo tab, a pack; the stand-in's payment channels are offered in PayOptionsDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJourneyTest {
	/**
	 * As a JUnit rule, the game wraps each test method in this class.
	 */
	@Rule
	public final RunningGame game = new RunningGame();

	@Test
	public void storeButtonLeadsToThePaymentChannels() throws Exception {
		assertTrue(game.logIn());
		// the city's buttons slide in first
		game.frames(() -> false, 2);
		game.tap(187, 467);
		assertTrue(game.reach(StoreScene.class));
		assertTrue(game.press(R.id.mojo_button));

		// A lambda can only capture effectively final locals, so the found view is written into a
		// one-element array.
		View[] pack = new View[1];
		assertTrue(game.frames(() -> (pack[0] = find(game.activity.findViewById(R.id.rootview))) != null, 10));
		// The click goes straight to the item with performClick, without a touch.
		pack[0].performClick();
		assertTrue(game.frames(() -> ShadowDialog.getLatestDialog() instanceof PayOptionsDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
	}

	/**
	 * Depth-first, returning the first MojoPackItem that is shown. It also descends into groups
	 * that are hidden, but isShown rejects any item under a hidden ancestor.
	 */
	private static View find(View view) {
		if (view instanceof MojoPackItem && view.isShown())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
