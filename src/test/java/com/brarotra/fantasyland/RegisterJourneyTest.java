package com.brarotra.fantasyland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brarotra.fantasyland.activities.userinfo.UserRegisterActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;

/**
 * Registering in the running game from the city's register button, whose place the assistor
 * button takes once the city is in front again.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJourneyTest {
	private RunningGame game;

	@After
	public void tearDown() {
		if (game != null)
			game.stop();
	}

	private void tap(int x, int y) {
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			game.glView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, action, x, y, 0));
	}

	@Test
	public void registeringGivesTheRegisterButtonsPlaceToTheAssistor() throws Exception {
		game = new RunningGame();
		assertTrue(game.logIn());
		game.frames(() -> false, 2);
		// the register button, at the right, opens the register screen over the city
		tap(783, 274);
		Intent[] started = new Intent[1];
		assertTrue(game.frames(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10));
		assertEquals(UserRegisterActivity.class.getName(), started[0].getComponent().getClassName());
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, started[0]).setup().get();
		((EditText) register.findViewById(R.id.name_text)).setText("Hero1");
		((EditText) register.findViewById(R.id.mail_text)).setText("hero@example.com");
		((EditText) register.findViewById(R.id.pwd_text)).setText("secret1");
		register.findViewById(R.id.eulabox).performClick();
		register.findViewById(R.id.confirm_button).performClick();
		assertTrue(game.frames(register::isFinishing, 20));
		assertTrue(DataManager.instance.isRegistered());

		// the city is in front again, as Android resumes it
		Method onResume = MainActivity.class.getDeclaredMethod("onResume");
		onResume.setAccessible(true);
		onResume.invoke(game.activity);
		game.frames(() -> false, 2);
		tap(783, 274);
		assertTrue(game.frames(() -> Integer.valueOf(437).equals(shadowOf(game.activity).getLastShownDialogId()), 10));
	}
}
