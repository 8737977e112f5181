/*
 * Pre-battle screen used with an adventure double-hero scene controller. On top of the base layout
 * it adds army-view and change-city buttons in the board's second column, a view-enemy button at
 * the bottom and the tech button, and it forwards those buttons' actions to the controller. Taps
 * the base class leaves unhandled go to the army's warrior hit test, and confirm starts the war.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.fightController.AdventureDoubleHeroSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class WarPrepareUIEx extends WarPrepareBaseUI
{
	private ScaleButton changeCityUI;
	private AdventureDoubleHeroSceneController parentController;
	
	public WarPrepareUIEx(WarriorDragUIManager dragUIManager, AdventureDoubleHeroSceneController control)
	{
		super(dragUIManager);
		parentController = control;
		// Moves the reverse button down to the fourth slot, three margins below the top, because
		// change-city and army-view take the slots at one and two margins. With RightUISize 100
		// and a margin of 115 this gives rightUITop+295. It is set here because the base setLayout
		// reads the value.
		rightUIReverseY = rightUITop - WarManager.RightUISize * 0.5f + 3 * RightUIYMargin;
	}

	@Override
	public void setLayout() 
	{
		super.setLayout();
		addShowViewUI();
		addChangeCityUI();
		addViewEnemyUI();
		
		addShowTechUI(WarManager.screenWidth * 0.5f, WarManager.ButtomUISize * 0.5f);
	}
	
	@Override
	protected boolean HandleSingleTapEvent(float touchX, float touchY)
	{
		if (!super.HandleSingleTapEvent(touchX, touchY))
			warManager.getRenderableArmy().hitTestWarriors(touchX, touchY);
		return true;
	}

	@Override
	public void onConfirmClick() 
	{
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
	
	private void addShowViewUI()
	{
		float buttonStartX = rightUIStartX + WarManager.RightUISize * 1.85f;
		// Second column, second slot below the top: rightUITop minus half a button plus two
		// margins.
		addRightSlipButton(buttonStartX, buttonStartX + rightUIBoardWidth, rightUITop  - WarManager.RightUISize * 0.5f + 2 * RightUIYMargin, 
				WarManager.RightUISize, R.array.altas3_armyview, new Callback() {

			@Override
			public void excute(UI area) 
			{
				parentController.changeToViewScene();
				buttonGroup.fadeIn();
			}
		}).setHitTestScale(0.8f);
	}
	
	private void addChangeCityUI()
	{
		float buttonStartX = rightUIStartX + WarManager.RightUISize * 1.85f;
		float buttonStartY = rightUITop  - WarManager.RightUISize * 0.5f + RightUIYMargin;
		ScaleButton scaleButton = addRightSlipButton(buttonStartX, buttonStartX + rightUIBoardWidth, 
				buttonStartY, 
				WarManager.RightUISize, R.array.altas3_btn_fort, new Callback() {
					public void excute(UI area) 
					{
						// The button texture changes only when the controller reports that the
						// city data actually changed.
						if (parentController.changeCityData())
							changeCityUI.setTexId(parentController.getChangeCityResID());
						buttonGroup.fadeIn();
					}
				});
		scaleButton.setHitTestScale(0.8f);
		changeCityUI = scaleButton;
	}
	
	private void addViewEnemyUI()
	{
		// Placed beside the bottom centre, 1.2 bottom sizes to the right and at 0.8 of a board
		// button's size; addButton is used, so it does not slide with the board.
		float buttonX = WarManager.screenWidth * 0.5f + WarManager.ButtomUISize * 1.2f;
		addButton(buttonX, WarManager.ButtomUISize * 0.5f, WarManager.RightUISize * 0.8f, R.array.altas6_armyview, new Callback() {
			public void excute(UI area) {
				parentController.changeToViewEnemyScene();
			}});
	}
}
