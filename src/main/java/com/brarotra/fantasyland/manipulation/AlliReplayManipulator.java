/*
 * Shows an alliance battle replay and lets the player pan and pinch-zoom its camera. begin
 * installs the shared 2D camera, builds a visible map from the manager's battle map, starts in the
 * waiting state and attaches a pinch listener. A drag beyond the move threshold switches from
 * waiting to panning, and lifting the finger returns to waiting. Cancel quits the battle, WarEnd
 * falls back to waiting and clears the scale detector, and finish resets the camera and deletes
 * the map.
 */
package com.brarotra.fantasyland.manipulation;

import android.annotation.SuppressLint;
import android.view.ScaleGestureDetector;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battleclassic.AlliBattleMap;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.mani.ActionState;
import com.brarotra.framework.mani.StateManipulator;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;

public class AlliReplayManipulator extends StateManipulator
{
	private AlliBattleMap battleMap;
	private WaitingState waitingState = new WaitingState();
	private MoveCameraState moveCameraState = new MoveCameraState();

	private static final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
	{
		// Pinches whose finger span is at or below this value are ignored, so close two-finger
		// contact does not zoom.
		float spanThreshold = UIUtility.getDisplayHeight(0.2f);

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			if (detector.getCurrentSpan() > spanThreshold)
			{
				// The scale factor is inverted, so spreading the fingers with factor 2 calls
				// zoomScale(0.5).
				TwoDManipulator.camera.zoomScale(1.0f / detector.getScaleFactor());
			}
			
			return true;
		}
	};

	public AlliReplayManipulator()
	{
		addEventType(EventType.Cancel);
		addEventType(EventType.WarEnd);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void begin()
	{
		super.begin();
		
		GraphicsManager.instance.setCamera(TwoDManipulator.camera);
		TwoDManipulator.camera.reset();
		
		battleMap = new AlliBattleMap(AlliBattleManager.instance.getBattleMap());
		battleMap.setVisible(true);
		
		AlliBattleManager.instance.showNotifications();
		
		changeState(waitingState);
		
		GameManager.instance.addScaleGesture(scaleListener);
	}
	
	@Override
	public void finish()
	{
		super.finish();
		
		TwoDManipulator.camera.reset();
		battleMap.delete();
		battleMap = null;
		
		GameManager.instance.getMainActivity().setScaleGestureDetector(null);
	}
	
	@Override
	protected void updateInternal(float elapsedTime)
	{
		super.updateInternal(elapsedTime);
		TwoDManipulator.camera.update(elapsedTime);
	}
	
	@Override
	protected void handleEventInternal(AbstractEvent e)
	{
		switch (e.getType())
		{
			case Cancel:
				AlliBattleManager.instance.quitBattle();
				break;
			case WarEnd:
				changeState(waitingState);
		        GameManager.instance.getMainActivity().setScaleGestureDetector(null);
				break;
			default:
			    super.handleEventInternal(e);
				break;
		}
	}
	
	protected class WaitingState extends ActionState
	{
		private float startX;
		private float startY;

		@Override
		public void begin()
		{
		}

		@Override
		public void touchDown(float x, float y, long timeStamp)
		{
			this.startX = x;
			this.startY = y;
		}

		@Override
		public void touchMove(float x, float y, long timeStamp)
		{
			// Skips move events that report the same point as the previous one.
			if (x == previousX && y == previousY)
				return;
			
			float lengthSquare = MathUtils.lengthSquare(x - startX, y - startY);
			// Squared distance is compared with moveThreshold, so a drag of (3, 4) from the start
			// gives 25.
			if (lengthSquare <= moveThreshold)
				return;
			
			changeState(moveCameraState);
		}
	}
	
	protected class MoveCameraState extends ActionState
	{
		@Override
		public void begin()
		{
		}
		
		@Override
		public void touchMove(float x, float y, long timeStamp)
		{
			if (x == previousX && y == previousY)
				return;
			
			// The camera moves against the finger delta, so a finger moving 10 right gives
			// moveCamera(-10, 0).
			TwoDManipulator.camera.moveCamera(previousX - x, previousY - y);
		}
		
		@Override
		public void touchUp(float x, float y, long timeStamp)
		{
			changeState(waitingState);
		}
	}
}
