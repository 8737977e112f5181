/*
 * Base class for the pre-battle setup screen. It builds the bottom confirm, cancel and share
 * buttons and a right-hand board of army-layout buttons that slides in and out together, then
 * routes touches between the quick equip/skill panel and the warrior drag UIs. While the panel is
 * visible it takes all rendering and input. Otherwise touchDown picks a drag UI, either by hitting
 * a drag UI or by finding a placed warrior under the touch; touchMove drags it, and touchUp ends
 * the drag and clears it. The buttons and the panel are created in setLayout, and single taps rely
 * on them. Subclasses supply onConfirmClick.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import android.os.Message;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.SocialUtility;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.war.QuickEquipSkillPanel;
import com.brarotra.fantasyland.war.RenderArmyHelper;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland.war.sceneController.WarSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.SpriteRects;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public abstract class WarPrepareBaseUI extends PrepareBaseUI
{
	private WarriorDragUIManager dragUIManager;
	private DragWarriorUIsCreator dragWarriorUIWrapper;	
	/**
	 * Drag UI currently being dragged, or null when no drag is in progress; touchDown,
	 * tryToTouchAWarrior, touchUp and resetUIForArmyLayout keep it in step with the war manager's
	 * drag UI.
	 */
	private DragWarriorUI activeDragUI = null;

	protected ScaleButton cancelButton;	
	protected ScaleButton confirmButton;
	
	protected ScaleButton saveButton;
	protected ScaleButton removeArmyButton;
	protected ScaleButton layoutButton;
	protected ScaleButton reverseButton;
	protected ScaleButton sharedButton;
	private ScaleButton foldButton;	
	protected QuickEquipSkillPanel equipSkillPanel;
	private SpriteUI foldBackUI;
	
	/**
	 * Every UI given a slip action here, meaning each board button plus the fold backboard; a fold
	 * tap starts all of their actions at once so the board moves as one piece.
	 */
	private List<AbstractUI> moveButtonList = new ArrayList<AbstractUI>();
	
	/**
	 * The board is 22% of the screen width and ends flush with the right edge; for a
	 * 1000-pixel-wide screen the width is 220 and RightUIStartX is 780.
	 */
	protected final static float RightUIWidth = WarManager.screenWidth * 0.22f;
	protected final static float RightUIHeight = WarManager.screenHeight * 0.5f;
	protected final static float RightUIStartX = WarManager.screenWidth - RightUIWidth;
	/**
	 * Vertical step between stacked board slots, 15% larger than one button so neighbours don't
	 * touch.
	 */
	protected final static float RightUIYMargin = WarManager.RightUISize * 1.15f;
	protected final static float RightUITop = WarManager.screenHeight * 0.25f;
	
	/**
	 * Per-instance copies of the constants above; subclass constructors may change them before
	 * setLayout reads them.
	 */
	protected float rightUITop = RightUITop;
	protected float rightUIDelta = 0;
	protected float rightUIStartX = RightUIStartX;
	protected float rightUIBoardWidth = RightUIWidth;
	protected float rightUIReverseY = RightUITop;
	
	private boolean isFold = false;

	public WarPrepareBaseUI(WarriorDragUIManager dragUIManager)
	{
		super(dragUIManager.getWarManager());
		
		setPriority(Renderable.PRIORITY.HIGH_XX);
		this.dragUIManager = dragUIManager;
		dragWarriorUIWrapper = new DragWarriorUIsCreator(this);
		// Centres the reverse button on the first slot, one margin below the top; WarPrepareUIEx
		// overwrites this in its own constructor before setLayout places the button.
		rightUIReverseY = rightUITop - WarManager.RightUISize * 0.5f + RightUIYMargin;
	}
	
	/**
	 * Creates a button sized by height, adds it to rootUI and buttonGroup, and records it in
	 * moveButtonList with a 0.3 s horizontal slide from start to end at a fixed y. The hit area is
	 * doubled here, and most callers shrink it to 0.8 afterwards.
	 */
	protected ScaleButton addRightSlipButton(float start, float end, float y, float height, int textId, Callback callback)
	{
		ScaleButton scaleButton = new ScaleButton();
		scaleButton.initiateByHeight(textId, height);
		scaleButton.setFunctionCallback(callback);
		scaleButton.setHitTestScale(2.0f);
		
		rootUI.addChild(scaleButton);
		buttonGroup.addChild(scaleButton);
		moveButtonList.add(scaleButton);
		MoveAction.addSlipAction(scaleButton, start, y, end, y, 0.3f);
		return scaleButton;
	}
	
	@Override
	public void setLayout()
	{
		super.setLayout();
		initRightButtons();
		
		resetUIForArmyLayout();
		// The panel is created last and only when QuickEquipSkillPanel.isAbleToShow() holds at
		// layout time; otherwise equipSkillPanel stays null and every touch path skips it.
		initHeroEquipSkillPanel();
	}
	
	@Override
	public void render(GL10 unused, float elapsedTime)
	{
		// A visible panel replaces the whole screen's rendering, so the base UI is not drawn
		// underneath it.
		if (equipSkillPanel != null && equipSkillPanel.isVisible())
			equipSkillPanel.render(unused, elapsedTime);
		else
			super.render(unused, elapsedTime);
	}
	
	private void initHeroEquipSkillPanel()
	{
		if (QuickEquipSkillPanel.isAbleToShow())
		{
			equipSkillPanel = new QuickEquipSkillPanel(dragUIManager);
		}
	}
	
	public void hideEquiSkill()
	{
		if (equipSkillPanel != null)
			equipSkillPanel.setVisible(false);
	}
	
	public void resetUIForArmyLayout()
	{
		// Drops any drag in progress, both locally and in the war manager, before rebuilding the
		// drag UI data and refreshing the army's function buttons.
		activeDragUI = null;
		warManager.setDragWarriorUI(null);
		dragWarriorUIWrapper.initUIData();
		warManager.getRenderableArmy().updateWarFuncButton();
	}
	
	/**
	 * Overridable hooks with default values: isSaveButtonUseable gates the save button, and
	 * isLayoutButtonUseable gates both the layout and reverse buttons.
	 */
	public boolean isShowHeroUI()
	{
		return true;
	}
	
	public boolean isAlwaysShowStartButton()
	{
		return false;
	}
	
	public boolean isSaveButtonUseable()
	{
		return true;
	}
	
	public boolean isLayoutButtonUseable()
	{
		return true;
	}
	
	private void initRightButtons()
	{		
		sharedButton = addButton(WarManager.screenWidth * 0.5f,
				0.5f * WarManager.ButtomUISize, 
				WarManager.RightUISize, 
				R.array.altas1_screenshot, 
				new Callback(){
					public void excute(UI area) {
						// The share button is hidden before the deferred command runs and shown
						// again only after shareGLScreenshot returns, so it stays hidden for the
						// whole capture.
						showButton(sharedButton, false);
						EventManager.instance.postEvent(new UICommandEvent(){
							public void run() {
								SocialUtility.shareGLScreenshot();
								buttonGroup.fadeIn();
								showButton(sharedButton, true);
							}
						}, 0.001f);
					}
		});
		// The share button starts hidden; the fold callback shows it only while the board is
		// folded.
		showButton(sharedButton, false);
		
		cancelButton = addButton(RightBottom2_X, RightBottom_Y, WarManager.RightUISize, R.array.altas1_cancel_button, new Callback(){

			public void excute(UI area) {
				onCancelClick();
				buttonGroup.fadeIn();
			}
		});
		cancelButton.setHitTestScale(0.8f);
		
		confirmButton = addButton(RightBottom1_X, RightBottom_Y, WarManager.RightUISize, R.array.altas1_confirm_button, new Callback(){

			public void excute(UI area) {
				onConfirmClick();
				buttonGroup.fadeIn();
			}
		});
		confirmButton.setHitTestScale(0.8f);
		// Confirm starts inactive and must be enabled later through activeConfirmButton.
		activeConfirmButton(false);
		
		initFoldButton();
		initRightBoardButton();
		// Deactivating the remove button here also sends the army-layout-changed message once
		// during layout.
		activeSaveArmyButton(false);
		activeRemoveArmyButton(false);
		
		addReverseFormationButton();
		activeReverseFormationButton(false);
	}
	
	protected void initRightBoardButton()
	{
		float buttonStartX = rightUIStartX + WarManager.RightUISize * 0.7f;
		// Three buttons are stacked down from the first slot in the left column. With RightUISize
		// 100 and a margin of 115, their y values are RightUITop+65, +180 and +295.
		float buttonStartY = RightUITop + RightUIYMargin - WarManager.RightUISize * 0.5f;
		layoutButton = addRightSlipButton(buttonStartX, buttonStartX + rightUIBoardWidth, buttonStartY, WarManager.RightUISize, R.array.altas3_btn_loadarmy, null);
		layoutButton.setHitTestScale(0.8f);
		// The button is sized from the load-army texture but displays the auto-army texture.
		layoutButton.setTexId(R.array.altas3_btn_autoarmy);
		layoutButton.setFunctionCallback(new Callback(){

			public void excute(UI ui) 
			{
				buttonGroup.fadeIn();
				// With no saved layout the tap lays out the army automatically at once; otherwise
				// it posts dialog 338 with a false status extra instead of laying out here.
				if (!WarFormationManager.instance.hasSaveLayout())
					dragUIManager.autoLayout(null);
				else
				{
					HandlerActivity.putExtra("status", false);
					HandlerActivity.postShowDialog(338);
				}
			}
			
		});
		layoutButton.setHitTestScale(0.8f);
		
		buttonStartY += RightUIYMargin;
		saveButton = addRightSlipButton(buttonStartX, buttonStartX + rightUIBoardWidth, buttonStartY, WarManager.RightUISize, R.array.altas3_save_formation, new Callback() {
			@Override
			public void excute(UI area) 
			{
				// Stores the army's current layout data through the formation manager.
				WarFormationManager.instance.saveLayout(warManager.getRenderableArmy().getLayoutDatas(true));
				buttonGroup.fadeIn();
			}
		});
		saveButton.setHitTestScale(0.8f);
		
		buttonStartY += RightUIYMargin;
		removeArmyButton = addRightSlipButton(buttonStartX, buttonStartX + rightUIBoardWidth, buttonStartY, WarManager.RightUISize, R.array.altas3_btn_cleararmy, new Callback() {
			@Override
			public void excute(UI area) 
			{
				dragUIManager.clearWarriorsInBattle();
				buttonGroup.fadeIn();
			}
		});
		removeArmyButton.setHitTestScale(0.8f);
	}
	
	private void initFoldButton()
	{
		// This first button only measures the fold button's size and offset; addRightSlipButton
		// then replaces it.
		foldButton = new ScaleButton();
		foldButton.initiateByHeight(R.array.altas6_slidbutton, WarManager.RightUISize * 1.2f);		
		// Half of the fold button overhangs to the left of the board's start.
		float buttonStartX = rightUIStartX - foldButton.getWidth() / 2f;
		float buttonEndX = buttonStartX + rightUIBoardWidth;
		foldButton = addRightSlipButton(buttonStartX, buttonEndX,  RightUITop + RightUIYMargin * 2 - WarManager.RightUISize * 0.5f, foldButton.getHeight(), R.array.altas6_slidbutton, new Callback(){

			public void excute(UI area) {
				isFold = !isFold;
				
				// InverseX when unfolded and NoInverse when folded, so the arrow flips on each
				// toggle; the level button shows only while unfolded.
				if (!isFold)				
					foldButton.getTexture().setMappingType(SpriteRects.InverseX);
				else
					foldButton.getTexture().setMappingType(SpriteRects.NoInverse);
				
				showButton(levelButton, !isFold);
				showButton(sharedButton, isFold);
			}			
		});
		foldButton.getTexture().setMappingType(SpriteRects.InverseX);
		// Taken out of buttonGroup so the group never handles it; taps reach it only through
		// checkFoldButtonHitTest in HandleSingleTapEvent.
		buttonGroup.removeChild(foldButton);
		foldButton.setHitTestScale(0.8f);
		
		foldBackUI = new SpriteUI();
		foldBackUI.initiate(R.array.altas6_buttonboard_9, rightUIBoardWidth * 1.2f, RightUIHeight);
		rootUI.addChild(0, foldBackUI);
		foldBackUI.updateActualPosition(0, 0, 0);
		moveButtonList.add(foldBackUI);
		// Places the backboard's left edge against the fold button's right edge and slides it by
		// the same board width as the buttons.
		float foldBackStartX = foldButton.getActualRight() + foldBackUI.getWidth() / 2;
		float foldBackStartY = RightUITop + RightUIYMargin * 2 - WarManager.RightUISize * 0.5f;
		MoveAction.addSlipAction(foldBackUI, foldBackStartX, foldBackStartY, foldBackStartX + rightUIBoardWidth, foldBackStartY, 0.3f);
	}
	
	private void addReverseFormationButton()
	{
		// Second column, 1.85 button sizes in from the board start compared with 0.7 for the first
		// column.
		float buttonStartX = rightUIStartX + WarManager.RightUISize * 1.85f;
		reverseButton = addRightSlipButton(buttonStartX, buttonStartX + rightUIBoardWidth, rightUIReverseY, WarManager.RightUISize, R.array.altas3_btn_mirror, new Callback() {
			@Override
			public void excute(UI area) 
			{
				dragUIManager.reverseFormation();
				buttonGroup.fadeIn();
			}
		});
		reverseButton.setHitTestScale(0.8f);
	}
	
	public void checkToAddLayoutUI()
	{
		// Remove, save and reverse need at least one warrior in battle; layout needs either an
		// available warrior or one already placed.
		boolean noAvailAbleWarrior = dragUIManager.hasNoWarrior();
		boolean hasWarriorInBattle = warManager.getRenderableArmy().isAnyWarriorInBattle(-1);
		activeRemoveArmyButton(hasWarriorInBattle);
		activeSaveArmyButton(hasWarriorInBattle);
		activeLayoutArmyButton(!noAvailAbleWarrior || hasWarriorInBattle);
		activeReverseFormationButton(hasWarriorInBattle);
	}
	
	public abstract  void onConfirmClick();

	public void onCancelClick() 
	{
		EventManager.instance.postEvent(EventType.Cancel);
		buttonGroup.fadeIn();
	}
	
	/**
	 * Returns true when the touch is consumed. A visible panel takes it; a triggered button group
	 * or an unfinished drag refuses it; otherwise drag UIs are hit-tested before warriors on the
	 * map.
	 */
	public boolean touchDown(float screenX, float screenY) 
	{
		boolean reuslt = false;
		if (equipSkillPanel != null && equipSkillPanel.isVisible())
		{
			equipSkillPanel.touchDown(screenX, screenY);
			reuslt = true;
		}
		else if(buttonGroup.isTriggered() || activeDragUI != null)
			reuslt = false;
		else
		{
			reuslt = hitTestOnDragUI(screenX, screenY);
			if (reuslt)
			{
				warManager.setDragWarriorUI(activeDragUI);
			}
			else
			{
				reuslt = tryToTouchAWarrior(screenX, screenY);
			}
		}
		return reuslt;
	}
	
	private boolean tryToTouchAWarrior(float screenX, float screenY)
	{
		// Disabled during the war tutorial, so there a drag can only start from a drag UI.
		if (GameManager.instance.isWarTutorial())
			return false;
		
		// Screen point to world point to map cell; only cells accepted by isDragGridInMap can
		// start a drag.
		Vector2 V = WarSceneController.screenToWorld(screenX, screenY);
		Point2 P = WarManager.worldToMapGrid(V.X, V.Y);
		int mapX = P.X;
		int mapY = P.Y;
		if (RenderArmyHelper.isDragGridInMap(mapX, mapY))
		{
			RenderableWarrior draggedWarrior = warManager.getRenderableArmy().findWarriorInGridXY(mapX, mapY, true);
			if (draggedWarrior != null)
			{
				// The drag UI is looked up by warrior type; if no UI is registered for that type,
				// activeDragUI stays null and the touch is not consumed.
				activeDragUI = dragUIManager.getWarriorDragUIMap().get(draggedWarrior.getType());
				if (activeDragUI != null)
				{
					activeDragUI.beginDrag(screenX, screenY, draggedWarrior);
					draggedWarrior.setColorType(RenderableWarrior.ColorType.draging);
					warManager.setDragWarriorUI(activeDragUI);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true unless the button group is triggered or no drag could be started. Without an
	 * active drag, a move onto a placed warrior starts dragging it.
	 */
	public boolean touchMove(float screenX, float screenY) 
	{
		boolean result = true;
		if (equipSkillPanel != null && equipSkillPanel.isVisible())
		{
			equipSkillPanel.touchMove(screenX, screenY);
		}
		else if (buttonGroup.isTriggered())
			result = false;
		else
		{
			if (activeDragUI != null)
				activeDragUI.dragMove(screenX, screenY);
			else
				result = tryToTouchAWarrior(screenX, screenY);
		}
		return result;
	}

	public boolean touchUp(float screenX, float screenY) 
	{
		boolean result = true;
		if(equipSkillPanel != null && equipSkillPanel.isVisible())
		{
			equipSkillPanel.touchUp(screenX, screenY);
		}
		else if (buttonGroup.isTriggered())
			result = false;
		else
		{
			// Ends the drag, recolours its UI, and clears the drag state locally and in the war
			// manager; with no active drag the touch is reported as unhandled.
			if(activeDragUI != null)
			{
				activeDragUI.dragEnd();
				activeDragUI.updateUIColor();
				activeDragUI = null;
				warManager.setDragWarriorUI(null);
			} 
			else
				result = false;
		}
		return result;
	}
	
	@Override
	protected boolean HandleSingleTapEvent(float touchX, float touchY)
	{
		boolean handled = true;
		
		// A visible panel takes every tap. A hidden panel opens when the player taps a hero UI
		// that holds a hero, set to that hero's type. Otherwise a tap on the fold button starts
		// every slip action, and any other tap goes to the base class.
		if (equipSkillPanel != null && equipSkillPanel.isVisible())
			equipSkillPanel.onSingleTap(touchX, touchY);
		else if (equipSkillPanel != null)
		{
			DragHeroUI heroUI = dragWarriorUIWrapper.hitTestHeroUI(touchX, touchY);
			if (heroUI != null && !heroUI.isNoHero())
			{
				heroUI.activeMarkBone(false);
				equipSkillPanel.setVisible(true);
				equipSkillPanel.setHeroType(heroUI.getWarriorType());
			}
			else if (checkFoldButtonHitTest(touchX, touchY))
			{
				foldButton.fadeIn();
				foldButton.trigger();
				for (AbstractUI ui: moveButtonList)
					ui.startAction();
			}
			else
			{
				handled = super.HandleSingleTapEvent(touchX, touchY);
			}
		}
		else 
		{
			if (checkFoldButtonHitTest(touchX, touchY))
			{
				foldButton.fadeIn();
				foldButton.trigger();
				for (AbstractUI ui: moveButtonList)
					ui.startAction();
			}
			else
			{
				handled = super.HandleSingleTapEvent(touchX, touchY);
			}
		}

		return handled;
	}
	
	private boolean checkFoldButtonHitTest(float x, float y)
	{
		// The fold button ignores taps while the cancel button still has an action running.
		if (cancelButton.getAction() == null || cancelButton.getAction().isStopped())
			return foldButton.hitTest(x, y);
		return false;
	}
	
	public void activeConfirmButton(boolean active)
	{
		activeButton(confirmButton, active);
	}
	
	/**
	 * Every call, whether activating or deactivating, also tells the activity that the army layout
	 * changed.
	 */
	public void activeRemoveArmyButton(boolean active)
	{
		activeButton(removeArmyButton, active);
		
		Message message = new Message();
		message.what = MyProtocal.message_armylayout_changed;
		HandlerActivity.sendMessage(message);
	}
	
	public boolean isRemoveArmyButtonActive()
	{
		// The button counts as active exactly when its parent is buttonGroup.
		return removeArmyButton.getParent() == buttonGroup;
	}
	
	public void activeSaveArmyButton(boolean active)
	{
		if (isSaveButtonUseable())
		{
			activeButton(saveButton, active);
		}
	}
	
	public void activeLayoutArmyButton(boolean active)
	{
		if (isLayoutButtonUseable())
		{
			activeButton(layoutButton, active);
		}
	}
	
	public void activeReverseFormationButton(boolean active)
	{
		if (isLayoutButtonUseable())
		{
			activeButton(reverseButton, active);
		}
	}
	
	public void showLevelButton(boolean show)
	{
		showButton(levelButton, show);
	}

	public DragWarriorUI getActiveDragUI() 
	{
		return activeDragUI;
	}
	
	private boolean hitTestOnDragUI(float screenX, float screenY)
	{
		// Overwrites activeDragUI even on a miss, leaving it null.
		activeDragUI = dragWarriorUIWrapper.getHitTestActiveUI(screenX, screenY);	
		return activeDragUI != null;		
	}
	
	public WarriorDragUIManager getDragUIManager()
	{
		return dragUIManager;
	}
	
	public DragWarriorUIsCreator getDragWarriorUIWrapper()
	{
		return dragWarriorUIWrapper;
	}
	
	public void showRootUI()
	{
		// Moves rootUI over 0.3 s from ButtomUIPos to ButtomUIPos + ButtomUISize, keeping x at the
		// screen centre.
		MoveAction action = new MoveAction();
		action.setStart(WarManager.screenWidth / 2, WarManager.ButtomUIPos);
		action.setEnd(WarManager.screenWidth / 2, WarManager.ButtomUIPos + WarManager.ButtomUISize);
		action.setWholeActionTime(0.3f);
		rootUI.setAction(action);
		rootUI.startAction();
	}
	
	public ScaleButton getConfirmButton()
	{
		return confirmButton;
	}
}
