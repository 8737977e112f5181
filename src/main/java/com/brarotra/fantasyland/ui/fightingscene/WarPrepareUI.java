/*
 * Standard pre-battle screen: it adds the tech button to the base layout, passes taps the base
 * class leaves unhandled to the army's warrior hit test, and starts the war on confirm.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

public class WarPrepareUI extends WarPrepareBaseUI
{
	public WarPrepareUI(WarriorDragUIManager dragUIManager)
	{
		super(dragUIManager);
	}

	@Override
	public void setLayout() 
	{
		super.setLayout();
		
		addShowTechUI(WarManager.screenWidth * 0.5f, WarManager.ButtomUISize * 0.5f);
	}
	
	@Override
	protected boolean HandleSingleTapEvent(float touchX, float touchY)
	{
		// Taps are always reported as handled, even when neither the base class nor a warrior hit
		// test used them.
		if (!super.HandleSingleTapEvent(touchX, touchY))
			warManager.getRenderableArmy().hitTestWarriors(touchX, touchY);
		return true;
	}

	@Override
	public void onConfirmClick()
	{
		// Confirm hides the level button, slides the root UI, posts WarBegin, and then cancels any
		// toast on the activity's thread.
		showButton(levelButton, false);
		showRootUI();
		
		// send war begin event.
		EventManager.instance.postEvent(EventType.WarBegin);
		
		HandlerActivity.postRunnable(new Runnable(){
			@Override
			public void run() 
			{
				MyUIUtility.cancelToast();
			}});
	}
}
