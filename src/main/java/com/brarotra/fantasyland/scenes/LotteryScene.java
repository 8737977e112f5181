/*
 * Base for lottery scenes that holds the reward array. The array comes either from the handler
 * activity's "loty" int-array extra or from the constructor argument. It returns false from
 * cleanOnStart, where the base returns true.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;

public abstract class LotteryScene extends RestorableScene
{
	protected int[] tableRewards;

	public LotteryScene()
	{
		this((Class<?>)null, null);
	}
	
	public LotteryScene(Class<?> activityRestored, Class<?> sceneRestored)
	{
		super(activityRestored, sceneRestored);
		initiate(HandlerActivity.getAndRemoveIntArrayExtra("loty"));
	}

	public LotteryScene(int[] tableRewards)
	{
		super(null, null);
		initiate(tableRewards);
	}

	@Override
	public boolean cleanOnStart()
	{
		return false;
	}

	private void initiate(int[] tableRewards)
	{
		this.tableRewards = tableRewards;
	}
	
}
