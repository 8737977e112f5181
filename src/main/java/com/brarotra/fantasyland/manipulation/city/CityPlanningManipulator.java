/*
 * Places one new building on the city in a top-down planning view. A ShowItem event creates the
 * building at a grid cell and switches to the drag state. Each frame, confirm and cancel buttons
 * are moved to float beside the building's screen position. Confirm persists the building if it
 * can be built, or shows a dialog if not. Cancel posts a change to the building scene. The three
 * states share newBuilding, and the waiting and camera states go back to dragging when a touch
 * hits it.
 */
package com.brarotra.fantasyland.manipulation.city;

import android.os.Message;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.items.civilians.CivilianManager;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.mani.ActionState;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class CityPlanningManipulator extends CityBuildingManipulator
{
	/**
	 * A single drag state instance, reused each time dragging starts again.
	 */
	private DragItemState dragItemState = new DragItemState();
	private BuildingItem newBuilding;
	/**
	 * Scratch vector that syncButtonsPosition writes into on every call.
	 */
	private Vector3 vector = new Vector3();
	
	/**
	 * A negative 60 dp offset added to the projected Y of the building, shared by both buttons.
	 */
	private float confirmButtonOffsetY;
	private ScaleButton confirmButton, cancelButton;
	private float buttonGap;

	public CityPlanningManipulator(City world, CityUI ui)
	{
		super(world, ui);
		
		world.showBoundary(true);
		
		addEventType(EventType.ShowItem);
		addEventType(EventType.Confirm);
		
		// These replace the inherited states so that a touch on the pending building can re-enter
		// dragging.
		waitingState = new MyWaitingState();
		moveCameraState = new MyMoveCameraState();
		
		confirmButtonOffsetY = -UIUtility.dipToPx(60.0f);
		final float pixelRate = CityUI.getPixelRate();
		confirmButton = ui.createButton(R.array.altas1_confirm_button, pixelRate, new Callback() {
			@Override
			public void excute(UI ui) {
				final ButtonGroup hudButtons = (ButtonGroup) confirmButton.getParent();
				if (hudButtons != null)
				{
					EventManager.instance.postEvent(EventType.Confirm);
					hudButtons.fadeIn();
				}
			}
		});
		confirmButton.setDisableGray(0.3f);
		confirmButton.setHitTestScale(1.1f);
		
		cancelButton = ui.createButton(R.array.altas1_cancel_button, pixelRate, new Callback() {
			@Override
			public void excute(UI ui) {
				// This reads the confirm button's parent, so both buttons act only while confirm
				// sits in a group.
				final ButtonGroup hudButtons = (ButtonGroup) confirmButton.getParent();
				if (hudButtons != null)
				{
					EventManager.instance.postEvent(EventType.Cancel);
					hudButtons.fadeIn();
				}
			}
		});
		cancelButton.setHitTestScale(1.1f);
		
		// Each button sits this far from the building's projected X. For example, a cancel width
		// of 100 puts confirm 70 px left and cancel 70 px right.
		buttonGap = cancelButton.getWidth() * 0.7f;
	}
	
	public ScaleButton getConfirmButton()
	{
		return confirmButton;
	}
	
	@Override
	public void begin()
	{
		super.begin();
		CivilianManager.instance.finish();
		camera.changeToTopDownView();
		city.showGrid(true);
	}
	
	@Override
	public void finish()
	{
		super.finish();
		camera.changeToNormalView();
		city.showGrid(false);
	}
	
	public void showBuilding(GlobalType type, int gridLeft, int gridTop)
	{
		// The building is set visible and moving before the drag state begins, so it shows even
		// before the first drag.
		final BuildingItem item = BuildingItem.create(type, 0, city, cityUI);
		newBuilding = item;
		newBuilding.setGridPosition(gridLeft, gridTop);
		newBuilding.startMoving();
		newBuilding.setVisible(true);
		changeState(dragItemState);
		CityManipulator.camera.changeLookAt(item.getX(), item.getZ(), 1.5f);
		syncButtonsPosition();
		
		// The activity is asked through its handler to show the confirm button only if the
		// starting cell is already valid.
		if (newBuilding.isValid())
		{
			final Message message = new Message();
			message.what = MyProtocal.message_show_confirm_button;
			HandlerActivity.sendMessage(message);
		}
	}
	
	public BuildingItem getDragItem()
	{
		return newBuilding;
	}
	
	@Override
	protected void handleEventInternal(AbstractEvent event)
	{
		switch (event.getType())
		{
			case ShowItem:
			{
				final ShowItemEvent showEvent = (ShowItemEvent) event;
				final RectInt occupation = showEvent.getOccupation();
				showBuilding(showEvent.getItemType(), occupation.left, occupation.top);
				return;
			}
			case Confirm:
			{
				if (newBuilding != null)
				{
					// Occupation is refreshed from the dragged position before canBuild checks it.
					newBuilding.updateOccupation();
					
					if (newBuilding.canBuild())
					{
						// The pending building is cleared and dragging left only when
						// persistCreate succeeds. Otherwise it stays in the current state.
						if (newBuilding.persistCreate())
						{
							newBuilding = null;
							changeState(waitingState);
						}
					}
					else
					{
						HandlerActivity.postShowDialog(252);
					}
				}
				// Confirm breaks rather than returns, so the base handler also sees it. ShowItem
				// and Cancel stop here.
				break;
			}
			case Cancel:
			{
				stopPlanning();
				return;
			}
		}
		
		super.handleEventInternal(event);
	}
	
	@Override
	protected void updateInternal(float elapsedTime)
	{
		super.updateInternal(elapsedTime);
		
		if (newBuilding != null)
		{
			// An invalid spot leaves the confirm button visible but inactive, grayed by
			// setDisableGray.
			if (newBuilding.isValid())
				confirmButton.setActive(true);
			else
			{
				confirmButton.setActive(false);
				confirmButton.setVisible(true);
			}
			syncButtonsPosition();
		}
	}
	
	private void syncButtonsPosition()
	{
		// The caller must ensure newBuilding is not null, because its world position is projected
		// to the screen here.
		vector.Set(newBuilding.getPosition());
		final Vector3 position = CityManipulator.camera.worldToScreen(vector);
		confirmButton.setPosition(position.X - buttonGap, position.Y + confirmButtonOffsetY);
		cancelButton.setPosition(position.X + buttonGap, position.Y + confirmButtonOffsetY);
	}
	
	private void stopPlanning()
	{
		EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
	}

	private class DragItemState extends ActionState
	{
		private float startX, startY;
		private float offsetX, offsetZ;
		private boolean isMoving;
		
		/**
		 * The edge-scroll band is 20% of viewport height, applied on all four sides.
		 */
		private final float margin = GraphicsManager.viewportHeight(0.2f);
		private final float marginRight = GraphicsManager.viewportWidth() - margin;
		private final float marginBottom = GraphicsManager.viewportHeight() - margin;
		
		@Override
		public void begin()
		{
			// The building is detached from the city while it is dragged. Confirm later persists
			// it.
			city.remove(newBuilding);
			newBuilding.setVisible(true);
			newBuilding.startMoving();
		}
		
		@Override
		public void touchDown(float x, float y, long timeStamp)
		{
			// A touch that misses the building ends dragging and returns to waiting.
			if (!newBuilding.hittest(CityManipulator.camera.getTouchRay(x, y)))
			{
				changeState(waitingState);
				return;
			}
			
			startX = x;
			startY = y;
		}
		
		@Override
		public void touchMove(float x, float y, long timeStamp)
		{
			if (x == previousX && y == previousY)
				return;
			
			if (isMoving)
			{
				moveItem(x, y);
				return;
			}
			
			// A drag starts only once the squared distance from the touch-down point passes
			// moveThreshold. The offsets keep the grab point: with the building at x 10 and the
			// ground hit at 8, offsetX is 2, so the building stays 2 units right of the finger.
			if (MathUtils.lengthSquare(x - startX, y - startY) > moveThreshold)
			{
				isMoving = true;
				final Vector2 startPos = CityManipulator.camera.getGroundIntersect(x, y);
				offsetX = newBuilding.getX() - startPos.X;
				offsetZ = newBuilding.getZ() - startPos.Y;
			}
		}
		
		@Override
		public void touchUp(float x, float y, long timeStamp)
		{
			isMoving = false;
			// On release the building is snapped through syncValidPosition.
			newBuilding.syncValidPosition();
		}
		
		@Override
		public void update(float elapsedTime)
		{
			// Edge scrolling is paused while a tutorial runs or no drag is in progress.
			if (!isMoving || TutorialManager.instance.isRunning())
				return;
			
			float directionX = 0, directionY = 0;
			// Direction is how far the finger is inside the band. With a margin of 200 and x at
			// 150, directionX is -50.
			if (previousX < margin)
				directionX = previousX - margin;
			else if (previousX > marginRight)
				directionX = previousX - marginRight;
			
			if (previousY < margin)
				directionY = previousY - margin;
			else if (previousY > marginBottom)
				directionY = previousY - marginBottom;
			
			if (directionX != 0 || directionY != 0)
			{
				final float velocity = 5.0f;
				// The camera recentres on the ground under a point shifted from screen centre. For
				// example, -50 × 5 × 0.0167 s moves it about 4 px left for that frame.
				final Vector2 intersect = CityManipulator.camera.getGroundIntersect(screenCenterX + directionX * elapsedTime * velocity, screenCenterY + directionY * elapsedTime * velocity);
				CityManipulator.camera.setLookAt(intersect.X, intersect.Y);
				// The item is moved again after the camera moves, so it stays under the unmoved
				// finger.
				moveItem(previousX, previousY);
			}
		}
		
		private void moveItem(float x, float y)
		{
			final Vector2 position = CityManipulator.camera.getGroundIntersect(x, y);
			newBuilding.setPosition(position.X + offsetX, newBuilding.getY(), position.Y + offsetZ);
		}
	}
	
	private class MyWaitingState extends WaitingState
	{
		@Override
		public void touchDown(float x, float y, long timeStamp)
		{
			// A hit only switches to dragging. The base waiting touchDown still runs afterwards.
			if (newBuilding != null && newBuilding.hittest(CityManipulator.camera.getTouchRay(x, y)))
				changeState(dragItemState);
			
			super.touchDown(x, y, timeStamp);
		}
		
		@Override
		public void singleTap(float x, float y)
		{
			if (newBuilding != null && newBuilding.hittest(CityManipulator.camera.getTouchRay(x, y)))
				changeState(dragItemState);
		}
	}
	
	private class MyMoveCameraState extends MoveCameraState
	{
		@Override
		public void touchDown(float x, float y, long timeStamp)
		{
			// Any touch-down leaves camera movement: it goes to dragging on a hit, otherwise to
			// waiting.
			if (newBuilding != null && newBuilding.hittest(CityManipulator.camera.getTouchRay(x, y)))
				changeState(dragItemState);
			else
				changeState(waitingState);
		}
	}
}
