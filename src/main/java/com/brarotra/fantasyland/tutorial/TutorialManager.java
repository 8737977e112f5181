/*
 * A singleton that runs the tutorial. It parses step configs from a string resource into a queue
 * of Step objects and starts them one at a time on a timer. While the status is Running, it sends
 * touch and key events to the current step, and it logs each stage with Tracker. Pause, server
 * wait and wait-next hide the current step; backToRunning shows it again, or stops when it is
 * finished and nothing is queued. The expected order is start, then firstStep, then
 * currentFinished after each step; the skip and finish paths end in stop.
 */
package com.brarotra.fantasyland.tutorial;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.login.GiftNotifyEffect;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.ga.Tracker;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.CityOpenningScene;
import com.brarotra.fantasyland.scenes.HeroChooseScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.tutorial.configs.StepConfig;
import com.brarotra.fantasyland.ui.FullScreenToast;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.network.ResourceDownloadManager;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

import java.util.LinkedList;

import org.json.JSONObject;

public class TutorialManager
{
	public static enum Status
	{
		Running, WaitingServer, PausedSystem, WaitingNext, Stopped
	}

	public static final TutorialManager instance = new TutorialManager();

	private Status status = Status.Stopped;

	/**
	 * Parsed once and kept for later runs; loadSteps builds fresh Step objects from it each time.
	 */
	private StepConfig[] stepConfigs;
	/**
	 * Steps not yet started; null outside a run, which setPause, setWaitNext and backToRunning
	 * check.
	 */
	private LinkedList<Step> steps;
	private Step currentStep;
	/**
	 * Set to -1 by start and to 0 by loadSteps, then raised after each finished step; it drives
	 * isStepStarted and the analytics labels.
	 */
	private int stepIndex;
	private HandlerTimer stepTimer = new HandlerTimer(HandlerActivity.getHandler());
	private FullScreenToast toast;

	private boolean isHeroChoose = false;

	/**
	 * Only acts while Running. With a current step, it returns false only when an unfinished step
	 * accepted the touch, and true otherwise. Between steps, it returns true only while a toast
	 * exists.
	 */
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (status.equals(Status.Running))
		{
			if (currentStep != null)
			{
				if (!currentStep.isFinished())
				{
					if (currentStep.onTouch(event))
					{
						// The finish check runs right after the touch, so the next step is
						// scheduled from the same event.
						if (currentStep.isFinished())
							currentFinished();
						return false;
					}
				}
				return true;
			}

			return toast != null;
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Every key up while Running returns true. Back also shows dialog 271, then posts a switch
		// to the server-wait state.
		if (status.equals(Status.Running) && event.getAction() == KeyEvent.ACTION_UP)
		{
			switch (event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
			{
				HandlerActivity.showSafeDialog(271);
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						instance.setWaitingForServer(true);
					}
				});
				break;
			}
			}
			return true;
		}
		return false;
	}

	/**
	 * Pausing hides the current step; resuming goes through backToRunning, which may stop the
	 * tutorial instead.
	 */
	public void setPause(boolean isPaused)
	{
		if (isStopped() || steps == null)
			return;

		TouchManager.instance.clear();

		if (isPaused)
		{
			if (currentStep != null)
				currentStep.hide();
			status = Status.PausedSystem;
		}
		else
			backToRunning();
	}

	public void setWaitingForServer(boolean coming)
	{
		if (isStopped())
			return;

		TouchManager.instance.clear();

		if (coming)
		{
			if (currentStep != null)
				currentStep.hide();
			status = Status.WaitingServer;
		}
		else if (!status.equals(Status.WaitingNext))
			backToRunning();
	}

	/**
	 * Both hiding and resuming are posted to the handler; a resume is ignored while WaitingServer.
	 */
	public void setWaitNext(boolean coming)
	{
		if (isStopped() || steps == null)
			return;

		if (coming)
		{
			status = Status.WaitingNext;
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (currentStep != null)
						currentStep.hide();
				}
			});
		}
		else if (!status.equals(Status.WaitingServer))
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					backToRunning();
				}
			});
		}
	}

	public boolean isPausing()
	{
		return status.equals(Status.PausedSystem);
	}

	public boolean isRunning()
	{
		return status.equals(Status.Running);
	}

	public boolean isWaitingServer()
	{
		return status.equals(Status.WaitingServer);
	}

	public boolean isWatingNext()
	{
		return status.equals(Status.WaitingNext);
	}

	public boolean isStopped()
	{
		return status.equals(Status.Stopped);
	}

	/**
	 * The status becomes Running at once, but the reset of timer, index and steps runs later on
	 * the handler, followed by the switch to the opening scene. firstStep is expected to follow
	 * once steps are needed.
	 */
	public void start()
	{
		status = Status.Running;
		isHeroChoose = false;

		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				stepTimer.cancel();
				stepIndex = -1;
				steps = null;
				if (currentStep != null)
				{
					currentStep.finish();
					currentStep = null;
				}
				EventManager.instance.postEvent(new ChangeSceneEvent(CityOpenningScene.class));

				// GA
				Tracker.trackEvent("tutorial", "openning", "start", 0);
			}
		});

		ConfigsManager.instance.setGameTipIndex(0);
	}

	/**
	 * Creates a new toast, rebuilds the queue (setting stepIndex to 0) and schedules the first
	 * step, so the config list must have at least one step.
	 */
	public void firstStep()
	{
		stepTimer.cancel();
		if (currentStep != null)
		{
			currentStep.finish();
			currentStep = null;
		}

		toast = new FullScreenToast(HandlerActivity.currentActivity());
		loadSteps();
		nextStep();

		CityManipulator.camera.resetPosition(DataManager.instance.getOwnData(), true);
	}

	public boolean isStepStarted()
	{
		return stepIndex >= 0;
	}

	public void stop()
	{
		if (!isStopped())
		{
			status = Status.Stopped;
			stepTimer.cancel();
			if (toast != null)
			{
				toast.clear();
				toast = null;
			}
			if (currentStep != null)
			{
				currentStep.finish();
				currentStep = null;
			}
			steps = null;
		}
	}

	/**
	 * If no hero has been chosen, it stops locally and opens hero selection; otherwise it asks the
	 * server to mark the tutorial done. The skip is logged with the current stepIndex either way.
	 */
	public void chooseSkip()
	{
		if (!isStopped())
		{
			HandlerDialog.dismissAllDialogs();
			MyUIUtility.backToMainActivity();
			if (isHeroChooseDone())
				skipTutorial();
			else
			{
				stop();
				EventManager.instance.postEvent(new ChangeSceneEvent(new HeroChooseScene(false)));
			}
			Tracker.trackEvent("tutorial", "step" + stepIndex, "skip", 0);
		}
	}

	/**
	 * finishTutorial runs only from the success callback, so the tutorial keeps its state until
	 * the server responds.
	 */
	public void skipTutorial()
	{
		MyAsyncHttpRequest.tutorialFinished(HandlerActivity.currentActivity(), new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				instance.finishTutorial();
			}
		}).progressStart();
	}

	public void finishTutorial()
	{
		stop();
		instance.queueWelcomeDialog();
		ResourceDownloadManager.getInstance().startResourceDownload();

		// GA
		Tracker.trackEvent("tutorial", "tutorial", "finish", 0);
	}

	/**
	 * Posted with a delay of 100; the dialog moves to CityBuildingScene unless that scene is
	 * already showing.
	 */
	public void queueWelcomeDialog()
	{
		HandlerActivity.postRunnable(new Runnable()
		{

			@Override
			public void run()
			{
				HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
				{
					@Override
					public void showDialog(Activity context)
					{
						HandlerActivity.putExtra("title", UIUtility.getString(R.string.helloworld));
						HandlerActivity.putExtra("confirm", new Runnable()
						{
							@Override
							public void run()
							{
								new GiftNotifyEffect();
							}
						});
						HandlerActivity.postShowDialog(269);

						if (!(SceneManager.instance.getCurrentScene() instanceof CityBuildingScene))
							EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
					}
				});
			}
		}, 100);
	}

	public void trackCancel()
	{
		Tracker.trackEvent("tutorial", "step" + stepIndex, "cancel", 0);
	}

	public int getStepIndex()
	{
		return stepIndex;
	}

	public void setToastView(View view)
	{
		if (toast != null)
			toast.setView(view);
	}

	/**
	 * Needs a current step and a non-null queue. The post-increment logs the index of the step
	 * that finished: finishing step 3 logs step3 and makes stepIndex 4, so the start of the next
	 * step, which runs later on the timer, is logged as step4.
	 */
	public void currentFinished()
	{
		currentStep.finish();
		if (steps.isEmpty())
			finishTutorial();
		else
			nextStep();
		Tracker.trackEvent("tutorial", "step" + stepIndex++, "finish", 0);
	}

	public void setHeroChoose()
	{
		isHeroChoose = true;
	}

	public boolean isHeroChooseDone()
	{
		return isHeroChoose;
	}

	private long nextStep()
	{
		// For example, a step delay of 1.0 gives 100 + 500 = 600. The queue head is only peeked
		// here; it is removed when the timer fires.
		long delay = 100 + getDelay(steps.peek());
		stepTimer.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				// If the tutorial is paused or waiting when the timer fires, it reschedules with
				// the same step; it gives up only once Stopped.
				if (isRunning())
				{
					currentStep = steps.poll();
					currentStep.start();
					Tracker.trackEvent("tutorial", "step" + stepIndex, "start", 0);
				}
				else if (!isStopped())
					nextStep();
			}
		}, delay);
		return delay;
	}

	private static long getDelay(Step step)
	{
		return (long) (500.0f * step.getDelay());
	}

	private void backToRunning()
	{
		// A finished current step with nothing left means the run is over, so it stops rather than
		// going back to Running.
		if (steps != null)
		{
			if (currentStep != null)
			{
				if (currentStep.isFinished() && steps.isEmpty())
				{
					stop();
					return;
				}
				else
					currentStep.show();
			}
		}

		status = Status.Running;
	}

	private void loadSteps()
	{
		if (stepConfigs == null)
		{
			String configString = UIUtility.getString(R.string.tutorialConfig);
			stepConfigs = StepConfig.load(configString);
		}

		currentStep = null;
		steps = new LinkedList<Step>();
		// index advances for every config, whatever its type, so StepMaskClick.create receives the
		// position in the full list; condition types not listed add no step but still count.
		int index = 0;
		for (StepConfig config : stepConfigs)
		{
			switch (config.condition.type)
			{
			case DragBuilding:
				steps.add(StepDragBuilding.create(config));
				break;

			case MaskClick:
				steps.add(StepMaskClick.create(config, index));
				break;

			case FixedMaskClick:
				steps.add(StepMaskClick.create(config, index));
				break;

			case BarrackClick:
				steps.add(StepBuildingClick.create(GlobalType.barrack, config));
				break;

			case FingerShow:
				steps.add(StepFingerShow.create(config));
				break;

			case DragSkill:
				steps.add(StepDragHeroSkill.create(config));
				break;

			case DragSoldier:
				steps.add(StepDragWarrior.create(config));
				break;

			case LastStep:
				steps.add(StepFinish.create(config));
				break;
			}
			index++;
		}

		stepIndex = 0;
	}

	private TutorialManager()
	{

	}
}
