/*
 * Shows a war layout in which the player drags the camera sideways between army positions, and a
 * release snaps it to one of them. Touch down records the start x and time, and touch move drags
 * the camera. Touch up picks a target position and starts a short glide, which updateInternal
 * advances each frame. When the glide ends, or when moveCameraToIndex jumps straight to a
 * position, the camera lands on the exact target and subclasses refresh the active army through
 * updateActiveArmyIndex. A release does not snap until setViewData has supplied positions.
 */
package com.brarotra.fantasyland.war.sceneController.viewController;

import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.scenes.WarViewScene.WarViewInfoData;
import com.brarotra.fantasyland.ui.fightingscene.setlayoutui.WarViewUI;
import com.brarotra.fantasyland.war.ArmyLayoutController;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.WarSceneController;
import com.brarotra.framework.events.AbstractEvent;

public abstract class ViewSceneController extends WarSceneController
{
	private static final float CameraMoveTime = 0.2f;
	/**
	 * Longest gap between touch down and touch up, in timestamp units, that still counts as a
	 * quick swipe.
	 */
	private static final int MinTime = 100;
	/**
	 * Screen x at 30% of the view width; getArmyBackLinePos converts it to world x.
	 */
	public static final float ArmyViewBackLine = camera.getScreenViewWidth() * 0.3f;
	/**
	 * A quick swipe must travel more than 4% of the screen width; for example, 1280 wide needs
	 * more than 51 pixels.
	 */
	private static final int MinMoveDistance = (int)(WarManager.screenWidth * 0.04f);
	
	public static float getArmyBackLinePos()
	{
		return camera.screenToWorldX(ArmyViewBackLine);
	}

	protected ArmyLayoutController layoutController;
	private float[] armyCameraPostions;
	/**
	 * Both indices stay -1 until a snap or moveCameraToIndex assigns one.
	 */
	protected int activeArmyIndex = -1;
	protected int targetArmyIndex = -1;
	
	protected WarViewInfoData infoData;

	private float moveSpeed;
	private float moveTime;
	private float targetPos;
	
	private static class TouchInfo
	{
		public long timeStamp;
		public float x;
	}
	private TouchInfo preTouchInfo = new TouchInfo();
	
	protected WarViewUI viewUI;
	
	private boolean touchDown = false;
	
	public ViewSceneController(WarManager _warManager, WarViewInfoData _infoData)
	{
		super(_warManager);
		infoData = _infoData;
	}

	@Override
	public void begin()
	{
		super.begin();
		initWarBackGroundData();
	}
	
	@Override
	public void finish()
	{
		super.finish();

		if (viewUI != null)
		{
			viewUI.finish();
			viewUI = null;
		}
	}
	
	@Override
	protected void checkNeedWarriorSkeleton()
	{
		if (infoData == null || infoData.getBattleLayout() == null)
			return;
		
		for (BattleSegmentLayout segLayout : infoData.getBattleLayout().getSegments())
			SpinePreLoadHelper.loadSkeletonByWarriors(segLayout.getAllWarriors());
	}
	
	
	@Override
	protected void initWarData()
	{
		// Only replay data can invert the layout; without a replay, the layout is not inverted.
		boolean inverted = infoData.replayData != null ? infoData.replayData.isInverted() : false;
		layoutController = new ArmyLayoutController(warManager, infoData.getBattleLayout(), infoData.isLeftView, inverted);
	}

	@Override
	public void HandleEvent(AbstractEvent _event)
	{
		switch(_event.getType())
		{
		case Cancel:
			handleCancelInternal();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void sendResultToServer()
	{
		
	}
	
	public WarViewInfoData getViewInfoData()
	{
		return infoData;
	}

	public ArmyLayoutController getLayoutController()
	{
		return layoutController;
	}
	
	public void setViewData(float[] _backPositions)
	{
		armyCameraPostions = new float[_backPositions.length];
		System.arraycopy(_backPositions, 0, armyCameraPostions, 0, _backPositions.length);
		// Shifts every position by the same amount so the first equals the current camera x,
		// keeping the spacing. For example, {100, 600} with the camera at 40 gives deltaX -60,
		// which yields {40, 540}.
		float deltaX = camera.getCameraX() - _backPositions[0];
		for (int i = 0; i < armyCameraPostions.length; i++)
		{
			armyCameraPostions[i] += deltaX;
		}
	}
	
	@Override
	protected void updateInternal(float dt)
	{
		// moveTime is positive only during a glide, and -1 marks idle. The final setCamera removes
		// drift from summing speed times dt.
		if (moveTime > 0)
		{
			camera.moveCamera(moveSpeed * dt, 0);
			moveTime -= dt;
			if (moveTime <= 0)
			{
				moveTime = -1;
				camera.setCamera(targetPos, camera.getCameraY());
				updateActiveArmyIndex();
			}
		}
	}
	
	@Override
	protected void touchDown(float x, float y, long timeStamp)
	{
		// Touches are ignored while a glide runs, and in the top and bottom right corners sized by
		// twice RightUISize.
		if (!isValideToTouch(x, y))
			return;
		
		preTouchInfo.x = x;
		preTouchInfo.timeStamp = timeStamp;
		
		previousX = x;
		previousY = y;
		touchDown = true;
	}

	@Override
	protected void touchMove(float x, float y, long timeStamp)
	{
		if (touchDown)
		{
			// The camera moves opposite to the finger, on both axes.
			camera.moveCamera(previousX - x, previousY - y);
			previousX = x;
			previousY = y;
		}
	}

	@Override
	protected void touchUp(float x, float y, long timeStamp)
	{
		if (touchDown)
		{
			previousX = x;
			previousY = y;
			updateCameraPosition(x, timeStamp);
			touchDown = false;
		}
	}
	
	@Override
	public void touchDownForWar(float x, float y)
	{
		
	}

	@Override
	public boolean touchMoveForWar(float x, float y)
	{
		return false;
	}

	@Override
	public void touchUpForWar(float x, float y)
	{
		
	}
	
	private void updateCameraPosition(float x, long timeStamp)
	{
		if (armyCameraPostions == null)
			return;
		
		float minDistance = camera.getScreenViewWidth();
		float currentX = camera.getCameraX();
		// a quick swipe steps to the neighbouring army, otherwise snap to the nearest one
		if (timeStamp - preTouchInfo.timeStamp < MinTime)
		{
			if (Math.abs(x - preTouchInfo.x) > MinMoveDistance)
			{
				boolean forward = x - preTouchInfo.x < 0;
				if (forward)
				{
					if (targetArmyIndex > 0)
						targetArmyIndex--;
				}
				else
				{
					if (targetArmyIndex < armyCameraPostions.length - 1)
						targetArmyIndex++;
				}
			}
			
			targetPos = armyCameraPostions[targetArmyIndex];
		}
		else
		{
			// Finds the nearest position, but only within one screen view width, because
			// minDistance starts there. If none is that close, targetPos and the index keep their
			// earlier values.
			for (int i = 0; i < armyCameraPostions.length; i++)
			{
				float dis = Math.abs(armyCameraPostions[i] - currentX);
				if (dis < minDistance)
				{
					minDistance = dis;
					targetPos = armyCameraPostions[i];
					targetArmyIndex = i;
				}
			}
		}
			
		// Speed covers the gap in exactly CameraMoveTime. For example, a target of 500 from 300
		// gives 200 / 0.2 = 1000 per unit of dt.
		moveSpeed = (targetPos - currentX) / CameraMoveTime;
		moveTime = CameraMoveTime;
	}
	
	public void moveCameraToIndex(int index)
	{
		// Clamps the index to the array; for example, index 5 with 3 positions becomes 2, and -4
		// becomes 0.
		int copyIndex = index;
		if (copyIndex >= armyCameraPostions.length)
			copyIndex = armyCameraPostions.length - 1;
		else if (copyIndex < 0)
			copyIndex = 0;
		
		targetPos = armyCameraPostions[copyIndex];
		// Cancels any running glide so updateInternal cannot overwrite the jump.
		moveTime = -1;
		targetArmyIndex = copyIndex;
		camera.setCamera(targetPos, camera.getCameraY());
		updateActiveArmyIndex();
	}
	
	private boolean isValideToTouch(float x, float y)
	{
		if (moveTime > 0)
			return false;
		
		if (x > WarManager.screenWidth - WarManager.RightUISize * 2)
		{
			if (y < WarManager.RightUISize * 2 || y > WarManager.screenHeight - WarManager.RightUISize * 2)
				return false;
		}
		
		return true;
	}
	
	public int getActiveArmyIndex()
	{
		return activeArmyIndex;
	}
	
	/**
	 * Subclass hooks: background setup called from begin, Cancel event handling, and active index
	 * refresh after each snap.
	 */
	protected abstract void initWarBackGroundData();
	protected abstract void handleCancelInternal();
	protected abstract void updateActiveArmyIndex();
}
