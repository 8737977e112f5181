package com.brarotra.fantasyland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityScene;
import com.brarotra.fantasyland.ui.buildingscene.ItemWorkingUI;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.AbstractUI;

/**
 * A user's fingers on the running game's city, for the building journeys: a tap on the GL view,
 * a building's ring and one of its buttons, the activity that the program then asks for.
 */
class CityTaps
{
	private final RunningGame game;

	CityTaps(RunningGame game)
	{
		this.game = game;
	}

	/** A finger down and up on the GL view, a few frames each. */
	void tap(float x, float y) throws InterruptedException
	{
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
		{
			game.glView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, action, x, y, 0));
			int[] frames = { 0 };
			game.frames(() -> frames[0]++ == 3, 5);
		}
	}

	/**
	 * Taps the first building of the type where the camera shows it and, once its ring shows, the
	 * ring's button; false if the ring does not show.
	 */
	boolean tapRing(GlobalType type, Function<ItemWorkingUI, AbstractUI> button) throws InterruptedException
	{
		CityScene city = (CityScene) SceneManager.instance.getCurrentScene();
		BuildingItem building = city.getCity().getFirstBuilding(type);
		Vector3 at = CityManipulator.camera.worldToScreen(building.getPosition());
		tap(at.X, at.Y);
		ItemWorkingUI ring = city.getCityUI().getItemWorkingUI();
		if (!game.frames(() -> ring.getBuildingItem() == building, 5))
			return false;
		game.frames(() -> false, 1);
		// the ring's buttons overlap near its centre: the finger goes on the button's outer half
		AbstractUI shown = button.apply(ring);
		tap(shown.getActualX() * 1.5f - ring.getActualX() * 0.5f, shown.getActualY() * 1.5f - ring.getActualY() * 0.5f);
		return true;
	}

	/** The activity that the program asked to start, null if none within 10 s. */
	Class<?> started() throws Exception
	{
		Intent[] intent = new Intent[1];
		if (!game.frames(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10))
			return null;
		return Class.forName(intent[0].getComponent().getClassName());
	}

	/** Starts the activity that the program asked for, as Android would; true when it is of the type. */
	boolean opens(Class<? extends Activity> type) throws Exception
	{
		Intent[] intent = new Intent[1];
		if (!game.frames(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10))
			return false;
		Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]).setup();
		game.frames(() -> false, 1);
		return type.isInstance(HandlerActivity.currentActivity());
	}
}
