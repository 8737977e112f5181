/*
 * Controls the view of an attacking army layout, reusing the army-edit view behaviour with the
 * attack view UI and taking its message text straight from the info data. Cancelling picks the
 * scene to return to from whichever data is present, and no result is sent to the server.
 */
package com.brarotra.fantasyland.war.sceneController.viewController;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.WarAttackViewUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

public class AttackViewController extends ArmyEditViewController
{	
	public AttackViewController(WarManager manager, WarViewScene.WarViewInfoData data)
	{
		super(manager, data);
		
		addEventType(EventType.GraphicsCreated);
		textMsg = data.infoText;
	}
	
	@Override
	protected void initWarUI()
	{
		// Guarded so the attack UI is created and added to the war manager only once.
		if (viewUI == null)
		{
			viewUI = new WarAttackViewUI(warManager, this);
			warManager.addChildUI(viewUI);
			viewUI.setLayout();
		}		
	}
	
	@Override
	protected void handleCancelInternal()
	{
		// Fight data wins over layout data; when both are null the previous scene is restored
		// instead.
		if (infoData.fightData != null)
			EventManager.instance.postEvent(new ChangeSceneEvent(new WarFightScene(infoData.fightData, null, null)));
		else if (infoData.layoutData !=  null)
			EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData.layoutData, null, null)));
		else
			GameManager.instance.restoreScene();
	}
	
	@Override
	public void sendResultToServer()
	{
		;
	}
}
