/*
 * Guides the player through dragging a hero spell in a war scene. start() builds the tutorial view
 * and a drag mask, then polls every 300 ms. It first fetches the tutorial spell UI through a UI
 * command event. Once that spell is ready, it moves the hit point onto the spell's screen
 * position, pauses the war, shows the mask and message, and stops polling. Until then onTouch
 * swallows every touch. Afterwards a touch-up with the spell captured unpauses the war and marks
 * the step finished.
 */
package com.brarotra.fantasyland.tutorial;

import android.view.MotionEvent;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.scenes.WarSceneBase;
import com.brarotra.fantasyland.tutorial.configs.StepConfig;
import com.brarotra.fantasyland.ui.fightingscene.HeroSpellUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.fightController.FightSceneController;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.utilities.HandlerTimer;

public class StepDragHeroSkill extends Step
{
	/**
	 * Stays null until the posted UI command event assigns it; the timer checks it again on the
	 * next tick.
	 */
	protected HeroSpellUI heroSpellUI;
	private MaskDragView maskView;

	private FightSceneController sceneController;

	private WarManager warManager;

	/**
	 * hitX and hitY start from config, and the timer replaces them with the spell's actual screen
	 * position.
	 */
	private float hitX, hitY;
	private float targetX, targetY;

	/**
	 * Both radii scale with MaskUnitSize, and the target circle is almost twice the hit circle.
	 */
	private float hitRadius = StepDragHeroSkill.MaskUnitSize * 1.6f;
	private float targetRadius = StepDragHeroSkill.MaskUnitSize * 3f;

	/**
	 * Reset to true in start(); it turns false only when the spell is ready and the mask is shown.
	 */
	private boolean waitForSkill = true;

	private HandlerTimer timer = new HandlerTimer(HandlerActivity.getHandler());

	public static StepDragHeroSkill create(StepConfig ss)
	{
		return new StepDragHeroSkill(ss.condition.hitX, ss.condition.hitY, ss.condition.targetX, ss.condition.targetY, ss.delay, ss.messageX, ss.messageY,
				ss.messageW, ss.messageH, ss.message);
	}

	public StepDragHeroSkill(float hitX, float hitY, float targetX, float targetY, float delay, float messageLeft, float messageTop, float maxMesageW, float maxMessageH, String message)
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
		if (!waitForSkill)
		{
			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
				// A touch-down is consumed only inside the hit circle with the spell ready; any
				// other down passes through to the game.
				retVal = hittest(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (heroSpellUI != null && heroSpellUI.getSpell().isReady())
					retVal = true;
				break;
			case MotionEvent.ACTION_UP:
				// sceneController is assigned in the same lookup that produced heroSpellUI, so it
				// is set whenever heroSpellUI is.
				if (heroSpellUI != null && maskView != null)
				{
					if (heroSpellUI.isCaptured())
					{
						retVal = true;
						// The war resumes only when the spell was captured; otherwise the touch-up
						// goes to the scene controller at the spell's position and the step stays
						// open.
						warManager.pauseTutorial(false);
						isFinished = true;
						TutorialManager.instance.setWaitNext(true);
					}
					else
						sceneController.touchUpForWar((int) heroSpellUI.getActualX(), (int) heroSpellUI.getActualY());
				}
				break;
			}
		}
		else
			// Swallow all touches until the skill is ready
			retVal = true;
		return retVal;
	}

	@Override
	public void start()
	{
		tutorialView = new TutorialView(HandlerActivity.currentActivity());
		TutorialManager.instance.setToastView(tutorialView);

		maskView = new MaskDragView(tutorialView.getContext());
		// This first initiate uses the configured hit point; the timer re-initiates the mask once
		// the spell's real position is known.
		maskView.initiate(hitX, hitY, hitRadius, targetX, targetY, targetRadius);

		waitForSkill = true;

		// Requires the current scene to be a WarSceneBase; the cast throws otherwise.
		WarSceneBase warScene = (WarSceneBase) SceneManager.instance.getCurrentScene();
		warManager = warScene.getWarManager();

		timer.schedule(new Runnable() {
			public void run()
			{
				if (heroSpellUI == null)
				{
					EventManager.instance.postEvent(new UICommandEvent() {
						@Override
						public void run()
						{
							heroSpellUI = tryToGetHeroSkillUI();
						}
					});
				}
				else if (heroSpellUI.getSpell().isReady())
				{
					waitForSkill = false;
					StepDragHeroSkill.this.hitX = heroSpellUI.getActualX();
					StepDragHeroSkill.this.hitY = heroSpellUI.getActualY();
					warManager.pauseTutorial(true);

					// Rebuilds the mask around the spell's live screen position before the mask is
					// added to the view.
					maskView.initiate(StepDragHeroSkill.this.hitX, StepDragHeroSkill.this.hitY, hitRadius, targetX, targetY, targetRadius);
					tutorialView.addView(maskView);
					tutorialView.addMessage(messageLeft, messageTop, messageWidth, messageHeight, getMessage(0));
					// Polling stops once the mask is shown, so the war is paused only once.
					timer.cancel();
				}
			}
		}, 0, 300);
	}

	@Override
	public void finish()
	{
		super.finish();
		timer.cancel();
	}

	public HeroSpellUI tryToGetHeroSkillUI()
	{
		// Caches the controller, because onTouch later sends it unreleased touch-ups; the cast
		// assumes the war manager uses a FightSceneController.
		sceneController = (FightSceneController) warManager.getSceneController();
		return sceneController.getTutorialSpellUI();
	}

	public boolean hittest(float x, float y)
	{
		// Example: if MaskUnitSize is 50, hitRadius is 80, and a touch 60 px right and 60 px below
		// the hit point lies about 84.9 px away, so it misses.
		return heroSpellUI != null && heroSpellUI.getSpell().isReady() && MathUtils.length(x - hitX, y - hitY) < hitRadius;
	}
}
