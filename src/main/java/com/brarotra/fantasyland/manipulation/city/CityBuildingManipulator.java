/*
 * Drives touch input for a city's building scene as a small state machine. The waiting state looks
 * up the tapped item and acts by its type, and a tapped building that accepts the hit moves
 * control to the building UI state. That state shows the item's working UI, listens for Cancel,
 * and hands control back to waiting or to camera movement. The outer class records where each
 * touch started so that dragging can hide an open circle UI, and it answers Cancel by opening the
 * main menu or switching to city 0.
 */
package com.brarotra.fantasyland.manipulation.city;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.DropItem;
import com.brarotra.fantasyland.items.GambleShip;
import com.brarotra.fantasyland.items.GroundEnlarger;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.NewStoryEntry;
import com.brarotra.fantasyland.items.buildings.AlliDock;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.items.buildings.WarShip;
import com.brarotra.fantasyland.scenes.AdventureScene;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.math.MathUtils;

public class CityBuildingManipulator extends CityManipulator {

	protected class BuildingUIState extends ItemState implements EventListener {

		@Override
		public void begin() {
			// If the working UI is still triggering, the state returns to waiting at once instead
			// of showing a second working UI.
			if (cityUI.getItemWorkingUI().isTriggering())
				changeState(waitingState);
			else {
				capturedItem.startJump();
				EventManager.instance.addListener(EventType.Cancel, this);
				if (capturedItem != null)
					cityUI.showItemWorkingUI(capturedItem);
			}
		}

		@Override
		public void finish() {
			// Undoes the listener registration and the UI shown in begin, so each begin is paired
			// with exactly one finish.
			EventManager.instance.removeListener(EventType.Cancel, this);
			cityUI.hideItemWorkingUI();
		}

		@Override
		public void touchDown(float x, float y, long timeStamp) {
			startX = x;
			startY = y;
			startTimeStamp = timeStamp;
		}

		@Override
		public void touchMove(float x, float y, long timeStamp) {
			// A touch held longer than 600 ms since touchDown drops back to waiting, but the
			// movement check below still runs afterwards.
			if (timeStamp - startTimeStamp > 600) {
				changeState(waitingState);
			}
			if (x == previousX && y == previousY)
				return;
			// The threshold is compared against a squared distance, so a move of (3, 4) counts as
			// 25.
			if (MathUtils.lengthSquare(x - startX, y - startY) > moveThreshold) {
				changeState(moveCameraState);
			}
		}

		@Override
		public void singleTap(float x, float y) {
			// A new tap while the UI is open picks the building under it. If that building accepts
			// the hit, begin runs again for it; any other tap returns to waiting.
			capturedItem = city.tryGetBuilding(x, y);

			if (capturedItem != null && capturedItem.onHit()) {
				startX = x;
				startY = y;
				begin();
			} else
				changeState(waitingState);
		}

		@Override
		public void HandleEvent(AbstractEvent e) {
			switch (e.getType()) {
			case Cancel:
				changeState(waitingState);
				break;
			}
		}
	}

	protected class MyWaitingState extends WaitingState {
		@Override
		public void singleTap(float x, float y) {
			// Buildings respond even during the tutorial, but every other item type is ignored
			// while the tutorial runs.
			Item item = city.tryGetItem(x, y);
			if (item == null)
				return;
			else if (item instanceof BuildingItem) {
				BuildingItem buildingItem = (BuildingItem) item;
				if (buildingItem.onHit())
					changeToItemState(buildingItem, buildingUIState);
			} else if (!TutorialManager.instance.isRunning()) {
				if (item instanceof DropItem) {
					DropItem dropItem = (DropItem) item;
					city.catchDrop(dropItem);
				} else if (item instanceof GroundEnlarger) {
					item.startJump(new Runnable() {

						@Override
						public void run() {
							BuildingActivity.askToEnlargeCity();
						}
					});
				} else if (item instanceof NewStoryEntry) {
					item.startJump();
					// In city index 1, the story entry starts a single-hero adventure directly. In
					// other cities it opens the circle menu.
					if (city.getCityIndex() == 1)
						AdventureScene.tryStartAdventure(AdventureData.AdventureMode.SingleHero);
					else
						cityUI.showItemCircleUI(item);
				} else if (item instanceof GambleShip) {
					item.startJump();
					cityUI.showItemCircleUI(item);
				} else if (item instanceof AlliDock) {
					item.startJump();
					// Checks run in order: if sea war is disabled, a toast is posted to the UI
					// thread; a ready dock opens the circle menu; otherwise only leaders and vice
					// leaders see a dialog, and other players get no response.
					if (ParamsConfig.disable_seawar) HandlerActivity.postRunnable(new Runnable() {
						@Override
						public void run() {
							MyUIUtility.showToast(R.string.disable_seawar, true);
						}
					});
					else if (city.getData().isDockReady()) cityUI.showItemCircleUI(item);
					else if (DataManager.instance.isLeaderOrViceLeader()){
						// dialog shown to leaders while the dock is not ready
						HandlerActivity.postShowDialog(421);
					}
				} else if (item instanceof WarShip) {
					item.startJump();
				}
			}
		}
	}

	protected final CityUI cityUI;
	protected BuildingUIState buildingUIState = new BuildingUIState();
	private float touchX, touchY;

	public CityBuildingManipulator(City city, CityUI cityUI) {
		super(city);
		this.cityUI = cityUI;
		// The subclass waiting state must be installed before the first state change, so it is
		// active from the start.
		waitingState = new MyWaitingState();
		changeState(waitingState);
	}

	@Override
	protected void touchDown(float x, float y, long timeStamp) {
		super.touchDown(x, y, timeStamp);
		// These are kept separately from the states' own start coordinates, so the circle UI check
		// works in any state.
		touchX = x;
		touchY = y;
	}

	@Override
	protected void touchMove(float x, float y, long timeStamp) {
		super.touchMove(x, y, timeStamp);
		if (cityUI.isItemCircleUIShowing() && MathUtils.lengthSquare(x - touchX, y - touchY) > moveThreshold)
			cityUI.hideItemCircleUI();
	}

	@Override
	protected void handleEventInternal(AbstractEvent e) {
		switch (e.getType()) {
		case Cancel:
			// Cancel from the main city opens the main menu; from any other city it switches back
			// to city 0.
			if (DataManager.instance.isInMainCity())
				GameManager.instance.bringMainMenu();
			else
				DataManager.instance.changeCity(0);
			break;
		default:
			super.handleEventInternal(e);
			break;
		}
	}
}
