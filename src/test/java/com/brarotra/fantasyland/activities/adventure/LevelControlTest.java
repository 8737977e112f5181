/*
 * Builds a LevelControl on a resumed HandlerActivity and feeds it two levels in turn, checking
 * that the second, not-reached level leaves the cell locked.
 */
package com.brarotra.fantasyland.activities.adventure;

import static org.junit.Assert.assertTrue;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.asset.TT;
import com.brarotra.fantasyland.configs.AdventureLevelConfig.LevelConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelControlTest
{
	/** The gallery reuses a cell that showed an open level for a level the player has not reached. */
	@Test
	public void reusedCellLocksTheLevelNotReached()
	{
		// The native library must be loaded before the activity and resources are set up.
		System.loadLibrary("fantasyland");
		HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		UIUtility.setActivity(activity, false);
		ResourceManager.instance.initialize(new TT(), R.array.class, R.string.class, R.drawable.class);

		LevelControl cell = new LevelControl(activity);
		cell.setTag(1);
		// Both calls pass the same second argument, 0. Only the level id changes, from 1 to 2, as
		// when the gallery reuses the cell.
		cell.setData(new LevelConfig(1, 0, 0, 0, 0, 0, 0), 0);
		cell.setData(new LevelConfig(2, 0, 0, 0, 0, 0, 0), 0);
		// The lock must follow the newest data, not the state left by level 1.
		assertTrue(cell.isLocked());
	}
}
