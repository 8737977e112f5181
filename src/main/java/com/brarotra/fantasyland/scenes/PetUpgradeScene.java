/*
 * Opens pet upgrade: createLayout switches to pet upgrade mode with its manipulator, then posts
 * the building, refreshing and installing of the layout to the handler activity.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.PetUpgradeManipulator;
import com.brarotra.fantasyland.pet.PetUpgradeLayout;

public class PetUpgradeScene extends TwoDWithSystemUIScene
{
	public PetUpgradeScene()
	{
		super(null, null);
	}
	
	@Override
	protected void createLayout()
	{
		GameManager.instance.setMode(GameManager.Mode.PetUpgrade, new PetUpgradeManipulator());
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				// The posted code runs later, so a scene that has finished in the meantime must
				// not attach a layout.
				if (isFinish)
					return;
				
				PetUpgradeLayout petUpgradeLayout = new PetUpgradeLayout(HandlerActivity.currentActivity());
				petUpgradeLayout.refreshUI();
				setSystemLayout(petUpgradeLayout);
			}
		});
	}

}
