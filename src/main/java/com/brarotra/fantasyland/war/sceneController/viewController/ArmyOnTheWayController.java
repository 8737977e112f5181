/*
 * Drives the war view shown while an army is on the way: it sets the march background as an
 * auto-scrolling image, puts every warrior of the renderable army into the ViewMoving prepare
 * state, and shows a tech panel and a message built from the info text. The text view is built
 * during war data setup and built again whenever a GraphicsCreated event arrives, since the
 * constructor registers that event type. Cancelling restores the previous scene, and nothing is
 * sent to the server.
 */
package com.brarotra.fantasyland.war.sceneController.viewController;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.WarViewUI;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarField;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

public class ArmyOnTheWayController extends ViewSceneController
{
	public ArmyOnTheWayController(WarManager manager, WarViewScene.WarViewInfoData data)
	{
		super(manager, data);
		addEventType(EventType.GraphicsCreated);
	}

	@Override
	protected void initWarData()
	{
		super.initWarData();
		// Only the renderable army's warriors are switched to ViewMoving; the loop runs over every
		// entry of its compact array.
		layoutController.setWarViewLayout();

		CompactArray<RenderableWarrior> warriors = warManager.getRenderableArmy().getWarriors();
		for (int i = 0; i < warriors.size(); i++)
			warriors.get(i).setPrepareState(RenderableWarrior.PrepareState.ViewMoving);

		viewUI.addShowTechUI(WarManager.screenWidth * 0.6f, WarManager.ButtomUISize * 0.5f);
		// The info text is wrapped in the light brown colour and inserted into the on-the-way
		// string before the text view is built from textMsg.
		this.textMsg = UIUtility.getString(R.string.ontheway_scene, MyUIUtility.wrapLightBrownColor(infoData.infoText));
		this.initTextInfoView();
	}

	@Override
	protected void initWarBackGroundData()
	{
		warManager.getWarField().setImageData(R.drawable.battle_march, false, -1, WarField.ImageScrollType.autoScroll);
	}

	@Override
	protected void initWarUI()
	{
		// The UI is built and added to the war manager only on the first call, so repeated setup
		// keeps the existing view.
		if (viewUI == null)
		{
			viewUI = new WarViewUI(warManager, this);
			warManager.addChildUI(viewUI);
			viewUI.setLayout();
			// An index of -1 means no army is selected.
			activeArmyIndex = -1;
		}
	}

	@Override
	protected void handleCancelInternal()
	{
		GameManager.instance.restoreScene();
	}

	@Override
	public void sendResultToServer()
	{
		;
	}

	@Override
	protected void updateActiveArmyIndex()
	{
		// Left empty so the active army index stays at the -1 set when the UI was created.
		;
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		if (e.getType() == EventType.GraphicsCreated)
			this.initTextInfoView();
		else
			super.HandleEvent(e);
	}
}
