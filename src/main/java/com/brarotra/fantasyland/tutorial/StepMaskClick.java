/*
 * A tutorial step that waits for the player to tap inside a circle before moving on. create turns
 * the config's position in the step list into a Type, and the constructor picks an ArrowStep for
 * that Type that tracks an on-screen target. A Normal step instead keeps the fixed config
 * coordinates. Each update moves the circle to the tracked target, redraws the mask and swaps the
 * message when the sub-step changes. onTouch accepts a down/up pair inside the circle through
 * TapGesture, and finishes the step once the last message's sub-step is reached. start must run
 * before update, because update draws into the mask view that start creates.
 */
package com.brarotra.fantasyland.tutorial;

import android.view.MotionEvent;

import com.brarotra.fantasyland.MainActivity;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.WarTeachScene;
import com.brarotra.fantasyland.tips.ArrowStep;
import com.brarotra.fantasyland.tips.BuildingActivityArrowStep;
import com.brarotra.fantasyland.tips.BuildingHarvestArrowStep;
import com.brarotra.fantasyland.tips.BuildingSpeedupArrowStep;
import com.brarotra.fantasyland.tips.ItemWorkingUIArrowStep;
import com.brarotra.fantasyland.tips.MainCityUIArrowStep;
import com.brarotra.fantasyland.tips.MessageDialogConfirmStep;
import com.brarotra.fantasyland.tips.ProduceActivityArrowStep;
import com.brarotra.fantasyland.tips.WarConfirmArrowStep;
import com.brarotra.fantasyland.tutorial.configs.StepConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;

/**
 * 玩家需要在指定区域点击，然后进入下一步
 * 
 */
public class StepMaskClick extends Step
{
	/**
	 * Chooses which ArrowStep supplies the target; Normal has no tracker and keeps the coordinates
	 * given to the constructor.
	 */
	public static enum Type
	{
		Normal,
		BuilidingButton,
		BarracksBoard,
		Recruit,
		FootmanBoard,
		Speedup,
		DialogConfirm,
		Harvest,
		TaskButton,
		WarConfirm,

	}

	private MaskClickView maskView;
	private TapGesture tapGesture;
	/**
	 * These defaults are replaced in the constructor, and again on every update when an arrowStep
	 * exists.
	 */
	protected float hitX = 300;
	protected float hitY = 200;
	/**
	 * Radius of the accepted tap circle: MaskUnitSize times the configured size, so a size of 2
	 * gives twice MaskUnitSize.
	 */
	protected float hitRadius;

	private ArrowStep arrowStep;
	/**
	 * While false, the mask is not redrawn and hittest rejects every touch; only Normal starts
	 * with it true, and tracked types get it from the arrow step on each update.
	 */
	private boolean isHitFound;
	/**
	 * Starts at 0 to match the message that start shows with getMessage(0).
	 */
	private int previousSubStepIndex;

	/**
	 * subStepIndex is the config's position in the whole config list, counting steps of every
	 * kind. Positions 2 and 9, and any above 10, fall back to Normal; for example position 5
	 * becomes Speedup, which tracks the barracks speedup in CityBuildingScene.
	 */
	public static StepMaskClick create(StepConfig config, int subStepIndex)
	{
		Type type = Type.Normal;
		switch (subStepIndex)
		{
		case 0:
			type = Type.BuilidingButton;
			break;

		case 1:
			type = Type.BarracksBoard;
			break;

		case 3:
			type = Type.Recruit;
			break;

		case 4:
			type = Type.FootmanBoard;
			break;

		case 5:
			type = Type.Speedup;
			break;

		case 6:
			type = Type.DialogConfirm;
			break;

		case 7:
			type = Type.Harvest;
			break;

		case 8:
			type = Type.TaskButton;
			break;

		case 10:
			type = Type.WarConfirm;
			break;
		}
		return new StepMaskClick(type, config.condition.hitX, config.condition.hitY, config.delay, config.size, config.messageX, config.messageY,
				config.messageW, config.messageH, config.message);
	}

	public StepMaskClick(float hitX, float hitY, float delayRate, float size, float messageLeft, float messageTop, float messageWidth, float messageHeight,
			String messageStr)
	{
		this(Type.Normal, hitX, hitY, delayRate, size, messageLeft, messageTop, messageWidth, messageHeight, messageStr);
	}

	public StepMaskClick(Type type, float hitX, float hitY, float delayRate, float size, float messageLeft, float messageTop, float messageWidth,
			float messageHeight, String messageStr)
	{
		super(delayRate, messageLeft, messageTop, messageWidth, messageHeight, messageStr);
		tapGesture = new TapGesture();
		hitRadius = MaskUnitSize * size;
		this.hitX = hitX;
		this.hitY = hitY;

		// Normal leaves arrowStep null, so update never moves the hit point or changes the
		// sub-step.
		switch (type)
		{
		case Normal:
			isHitFound = true;
			break;

		// @formatter:off
		case BuilidingButton: arrowStep = new MainCityUIArrowStep(MainCityUIArrowStep.Type.building); break;
		case BarracksBoard: arrowStep = new BuildingActivityArrowStep(GlobalType.barrack); break;
		case Recruit: arrowStep = new ItemWorkingUIArrowStep(ItemWorkingUIArrowStep.Type.produce, GlobalType.barrack, 0); break;
		case FootmanBoard: arrowStep = new ProduceActivityArrowStep(GlobalType.footman, 1); break;
		case Speedup: arrowStep = new BuildingSpeedupArrowStep(CityBuildingScene.class, GlobalType.barrack); break;
		case DialogConfirm: arrowStep = new MessageDialogConfirmStep(MessageDialogConfirmStep.Type.confirm, MainActivity.class, R.string.confirm_to_speedup); break;
		case Harvest: arrowStep = new BuildingHarvestArrowStep(CityBuildingScene.class, GlobalType.footman, false); break;
		case TaskButton: arrowStep = new MainCityUIArrowStep(MainCityUIArrowStep.Type.mainTask); break;
		case WarConfirm: arrowStep = new WarConfirmArrowStep(WarTeachScene.class, null); break;
		// @formatter:on
		}
	}

	@Override
	public boolean onTouch(MotionEvent event)
	{
		int action = event.getAction();
		// Raw screen coordinates are used, so hitX and hitY must also be screen coordinates.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (event.getAction())
		{
		// A down is recorded only inside the circle; TutorialManager returns false for a true
		// result here and true for a false one.
		case MotionEvent.ACTION_DOWN:
			if (hittest(x, y))
			{
				tapGesture.touchAction(x, y, action);
				return true;
			}
			return false;

		// An up counts only if it is inside the circle and TapGesture sees it as close in place
		// and time to the recorded down. Taps on earlier sub-steps still return true without
		// finishing; the step advances only when update reads a new sub-step index.
		case MotionEvent.ACTION_UP:
			if (hittest(x, y))
			{
				if (tapGesture.touchAction(x, y, action))
				{
					// Uses the sub-step index that update last stored, not any count of taps.
					if (isLastSubStep())
						isFinished = true;
					return true;
				}
			}
			return false;

		default:
			return false;
		}
	}

	@Override
	public void start()
	{
		super.start();
		// The mask view exists only from here on, which is why update depends on start having run.
		maskView = new MaskClickView(tutorialView.getContext());
		tutorialView.addView(maskView);
		tutorialView.addMessage(messageLeft, messageTop, messageWidth, messageHeight, getMessage(0));
	}

	public boolean hittest(float x, float y)
	{
		// The comparison is strict, so a touch exactly hitRadius away from the center misses.
		return isHitFound && (MathUtils.length(x - hitX, y - hitY) < hitRadius);
	}

	@Override
	public void update(long milliseconds)
	{
		// Stays 0 for Normal steps, so their message never changes after start.
		int currentSubStepIndex = 0;
		if (arrowStep != null)
		{
			// The target is read again on every update, so the circle follows the tracked target;
			// while it is not found, the previous position and mask remain.
			isHitFound = arrowStep.updatePosition();
			currentSubStepIndex = arrowStep.getSubStepIndex();
			hitX = arrowStep.getCenterTargetX();
			hitY = arrowStep.getCenterTargetY();
		}

		if (isHitFound)
		{
			maskView.initiate(hitX, hitY, hitRadius);
			// The text is replaced only when the sub-step changes, not on every update.
			if (previousSubStepIndex != currentSubStepIndex)
			{
				tutorialView.setMessage(getMessage(currentSubStepIndex));
				previousSubStepIndex = currentSubStepIndex;
			}
		}
	}

	/**
	 * With 3 messages, the step is last once the sub-step index reaches 2.
	 */
	private boolean isLastSubStep()
	{
		return previousSubStepIndex >= getMessageCount() - 1;
	}
}
