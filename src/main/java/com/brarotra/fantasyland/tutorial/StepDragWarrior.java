/*
 * Guides the player through dragging a warrior in a war teaching scene. start() shows a drag mask
 * from the configured hit circle to the target circle, together with a message. onTouch consumes a
 * touch-down only inside the hit circle. On a move it looks up the active drag-warrior UI through
 * the fight scene controller. On touch-up it either ends or abandons the drag, releases the scene
 * touch and clears the UI reference, so the next gesture looks it up again. If no controller turns
 * up, a one-second retry timer gives up, stops the tutorial and shows a dialog.
 */
package com.brarotra.fantasyland.tutorial;

import android.view.MotionEvent;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.WarTeachScene;
import com.brarotra.fantasyland.tutorial.configs.StepConfig;
import com.brarotra.fantasyland.ui.fightingscene.DragWarriorUI;
import com.brarotra.fantasyland.war.sceneController.fightController.FightSceneController;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.utilities.HandlerTimer;

public class StepDragWarrior extends Step
{

	private FightSceneController sceneController;
	private MaskDragView maskView;

	private DragWarriorUI dragUI;

	/**
	 * Created lazily, and at most once per instance, because tryToGetWarriorUI only creates it
	 * while it is null.
	 */
	private HandlerTimer timer;
	/**
	 * Counts failed controller lookups, one per timer tick.
	 */
	private float waitTime = 0;

	private float hitX, hitY;
	private float targetX, targetY;
	private float hitRadius = StepDragWarrior.MaskUnitSize * 1.6f;
	private float targetRadius = StepDragWarrior.MaskUnitSize * 2.2f;

	public static StepDragWarrior create(StepConfig ss)
	{
		return new StepDragWarrior(ss.condition.hitX, ss.condition.hitY, ss.condition.targetX, ss.condition.targetY, ss.delay, ss.messageX, ss.messageY,
				ss.messageW, ss.messageH, ss.message);
	}

	public StepDragWarrior(float hitX, float hitY, float targetX, float targetY, float delay, float messageLeft, float messageTop, float maxMesageW, float maxMessageH, String message)
	{
		super(delay, messageLeft, messageTop, maxMesageW, maxMessageH, message);
		this.hitX = hitX;
		this.hitY = hitY;
		this.targetX = targetX;
		this.targetY = targetY;
	}

	@Override
	public boolean onTouch(MotionEvent e)
	{
		final int action = e.getAction();
		final int x = (int) e.getX();
		final int y = (int) e.getY();

		boolean retVal = false;
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			retVal = hittest(x, y);
			break;

		case MotionEvent.ACTION_MOVE:
			if (dragUI == null)
				tryToGetWarriorUI();
			if (dragUI != null)
				retVal = true;
			break;

		case MotionEvent.ACTION_UP:
			// Without a drag UI the touch-up is left for the game to handle.
			if (dragUI == null)
				return false;

			if (dragUI != null)
			{
				retVal = true;
				if (dragUI.isDragging() && dragUI.isDragValid())
				{
					// The step finishes only if dragEnd() succeeds; otherwise it stays open, so
					// the player can try again.
					if (dragUI.dragEnd())
						isFinished = true;
					else
						isFinished = false;
					sceneController.touchUpForWar(0, 0);
					dragUI = null;
				}
				else
				{
					// An invalid or idle drag gets (-1, -1) as its last move and is released, and
					// the step stays unfinished.
					dragUI.dragMove(-1, -1);
					dragUI = null;
					sceneController.touchUpForWar(0, 0);
				}
			}
			break;
		}

		return retVal;
	}

	private void tryToGetWarriorUI()
	{
		if (sceneController == null)
			tryGetFightSceneController();
		// After one timer exists, later moves do not start another, even once it has been
		// cancelled.
		if (sceneController == null && timer == null)
		{
			waitTime = 0;
			timer = new HandlerTimer(HandlerActivity.getHandler());
			timer.schedule(new Runnable() {
				public void run()
				{
					tryGetFightSceneController();
					if (sceneController != null)
					{
						dragUI = sceneController.getActiveDragWarriorUI();
						timer.cancel();
					}
					else
					{
						waitTime++;
						// waitTime first exceeds 5 on the sixth failed lookup, and that tick gives
						// up on the tutorial.
						if (waitTime > 5)
						{
							timer.cancel();
							TutorialManager.instance.stop();
							HandlerDialog.dismissAllDialogs();
							HandlerActivity.postShowDialog(272);
						}
					}
				}
			}, 0, 1000);

		}

		// The direct path is used when the controller is already known; the timer fills dragUI
		// asynchronously otherwise.
		if (sceneController != null)
			dragUI = sceneController.getActiveDragWarriorUI();
	}

	private void tryGetFightSceneController()
	{
		Scene currentScene = SceneManager.instance.getCurrentScene();
		// A controller is taken only in a WarTeachScene; in any other scene it stays null and the
		// retry path is used.
		if (currentScene instanceof WarTeachScene)
		{
			sceneController = (FightSceneController) GameManager.instance.getActiveManipulator();
		}
	}

	@Override
	public void start()
	{
		super.start();

		maskView = new MaskDragView(tutorialView.getContext());
		maskView.initiate(hitX, hitY, hitRadius, targetX, targetY, targetRadius);
		tutorialView.addView(maskView);
		tutorialView.addMessage(messageLeft, messageTop, messageWidth, messageHeight, getMessage(0));
	}

	@Override
	public void finish()
	{
		super.finish();
		// The timer may never have been created if no move needed it.
		if (timer != null)
			timer.cancel();
	}

	public boolean hittest(float x, float y)
	{
		// Pure distance test, with no readiness check, so any touch-down within hitRadius of the
		// configured point is consumed.
		return MathUtils.length(x - hitX, y - hitY) < hitRadius;
	}
}
