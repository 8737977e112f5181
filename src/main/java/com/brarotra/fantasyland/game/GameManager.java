/*
 * Tracks the game's current mode and active manipulator, and routes scene, UI-command, restart and
 * back-key input through the app's event and touch managers. The single eager instance is
 * registered as a listener once by initiate, and then driven by update calls and HandleEvent
 * callbacks. Work that touches views or toasts is posted to HandlerActivity's runnable queue
 * instead of running inline. Loading is tied to mode: postLoading sets the Loading mode and
 * installs a trigger, and initiate restarts that trigger while the mode is still Loading. Views
 * are added to the main activity's root layout, so setMainActivity must come before any view or
 * gesture call.
 */
package com.brarotra.fantasyland.game;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.MainActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.controls.loading.LoadingTrigger;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.LoginScene;
import com.brarotra.fantasyland.scenes.RestorableScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EntityListener;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.mani.Manipulator;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.RotateGestureDetector;
import com.brarotra.ndk.graphics.OESSprite;

import java.util.UUID;

public class GameManager extends EntityListener implements TouchManager.KeyProcessor
{
	public static final GameManager instance = new GameManager();

	private OESSprite walkaroundSprite;

	/**
	 * Receives begin and finish calls through changeManipulator and is updated each frame;
	 * tryGetCity reads its city only when it is a CityManipulator.
	 */
	private Manipulator activeManipulator;

	/**
	 * At most one trigger is held; postLoading replaces it and finishLoadingTrigger finishes and
	 * clears it.
	 */
	private LoadingTrigger loadingTrigger;
	private boolean isInitiated;

	/**
	 * A null mode means no mode is active, so every isXxx query returns false.
	 */
	private Mode mode;

	private boolean isPausing;
	private MainActivity mainActivity;

	private GameManager()
	{
		setPermanent(true);
	}

	public boolean isInitiated()
	{
		return isInitiated;
	}

	/**
	 * Registration runs only on the first call, but every call disables the root view's drawing
	 * cache and, if still in Loading mode, restarts the held trigger on the handler queue.
	 */
	public void initiate()
	{
		if (!isInitiated)
		{
			addEventType(EventType.UICommand);
			addEventType(EventType.ChangeScene);
			addEventType(EventType.Restart);

			addListener();

			TouchManager.instance.add(this);

			isInitiated = true;
		}

		getRootView().setDrawingCacheEnabled(false);

		if (Mode.Loading.equals(mode))
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					// The trigger may be cleared before this queued runnable runs, so it is
					// checked again here.
					if (loadingTrigger != null)
						loadingTrigger.start();
				}
			});
		}
	}

	public float getInitiationProccess()
	{
		return getMainActivity().getInitiationProcess();
	}

	/**
	 * Clearing the field after finish keeps a later call from finishing the same trigger twice.
	 */
	public void finishLoadingTrigger()
	{
		if (loadingTrigger != null)
		{
			loadingTrigger.finish();
			loadingTrigger = null;
		}
	}

	/**
	 * Without a login there is no state to restore, so the user is sent back to the login scene
	 * instead.
	 */
	public void restoreScene()
	{
		hideToast();

		if (DataManager.instance.isLoggedIn())
			RestorableScene.restore();
		else
			bringMainMenu();
	}

	private void hideToast()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				MyUIUtility.cancelToast();
			}
		});
	}

	@Override
	public void flushKeys(int[] keys, int keyCount)
	{
		// Only the first keyCount entries are valid; keys other than back are ignored.
		for (int i = 0; i < keyCount; i++)
		{
			int keyCode = keys[i];
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
					EventManager.instance.postEvent(EventType.Cancel);
					HandlerActivity.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							MyUIUtility.cancelToast();
						}
					});
					break;
			}
		}
	}

	@Override
	public void update(float elapsedTime)
	{
		// Update current game state or other staffs
		if (activeManipulator != null)
			activeManipulator.update(elapsedTime);

	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		// ChangeScene is the last case, so it needs no break.
		switch (e.getType())
		{
			case Restart:
				SceneManager.instance.restart();
				break;

			case UICommand:
				UICommandEvent ue = (UICommandEvent) e;
				ue.run();
				break;

			case ChangeScene:
				hideToast();

				ChangeSceneEvent ce = (ChangeSceneEvent) e;
				ce.changeScene();
		}
	}

	/**
	 * Unlike setMode(null, manipulator), this clears the mode without posting a ChangeSceneEvent.
	 */
	public void setNullMode()
	{
		changeManipulator(null);
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				finishLoadingTrigger();
			}
		});

		mode = null;
	}

	/**
	 * Passing a null mode also posts a ChangeSceneEvent with no scene.
	 */
	public void setMode(Mode mode, Manipulator manipulator)
	{
		this.mode = mode;
		changeManipulator(manipulator);

		if (mode == null)
			EventManager.instance.postEvent(new ChangeSceneEvent((Scene) null));
	}

	public Manipulator getActiveManipulator()
	{
		return activeManipulator;
	}

	/**
	 * Returns null when no manipulator is active or the active one is not a CityManipulator.
	 */
	public City tryGetCity()
	{
		return activeManipulator instanceof CityManipulator ? ((CityManipulator) activeManipulator).getCity() : null;
	}

	public BuildingItem tryGetBuilding(String buildingKey)
	{
		City city = tryGetCity();
		return city != null ? city.getBuilding(buildingKey) : null;
	}

	/**
	 * The old manipulator is finished before the new one begins, so the two never run at once;
	 * passing null just ends the current one.
	 */
	public void changeManipulator(Manipulator manipulator)
	{
		if (activeManipulator != null)
			activeManipulator.finish();

		activeManipulator = manipulator;
		if (activeManipulator != null)
			activeManipulator.begin();
	}

	public void setPausing(boolean isPausing)
	{
		this.isPausing = isPausing;
	}

	public boolean isPausing()
	{
		return isPausing;
	}

	/**
	 * Pending Cancel and ChangeScene events are dropped first so that a queued scene change cannot
	 * override the switch to LoginScene posted next.
	 */
	public void bringMainMenu()
	{
		WarFormationManager.instance.saveLayoutToServer();

		TouchManager.instance.clear();
		EventManager.instance.cancelEvent(EventType.Cancel);

		EventManager.instance.cancelEvent(EventType.ChangeScene);
		EventManager.instance.postEvent(new ChangeSceneEvent(LoginScene.class));

		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				MyUIUtility.backToMainActivity();
			}
		});
	}

	public void setMainActivity(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		UIUtility.updateDisplay();
	}

	public MainActivity getMainActivity()
	{
		return mainActivity;
	}

	/**
	 * Looks the layout up again on each call; the main activity must already be set.
	 */
	public RelativeLayout getRootView()
	{
		return (RelativeLayout) getMainActivity().findViewById(R.id.rootview);
	}

	public void showSocialDialog()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				UserAccount account = DataManager.instance.getVisitingData().getUserAccount();
				FriendsActivity.showSocialDialog(account.getKey(), account.getName());
			}
		});
	}

	/**
	 * The text style and context come from the current activity, but the view is always placed in
	 * the main activity's root layout.
	 */
	public TextView createNewTextView(ViewGroup.LayoutParams params, int textStyle)
	{
		TextView view = new TextView(HandlerActivity.currentActivity());
		view.setTextAppearance(HandlerActivity.currentActivity(), textStyle);
		addView(view, params);
		return view;
	}

	public void addView(View view)
	{
		RelativeLayout rootLayout = getRootView();
		rootLayout.addView(view);
	}

	public void addView(View view, ViewGroup.LayoutParams params)
	{
		RelativeLayout rootLayout = getRootView();
		rootLayout.addView(view, params);
	}

	public void removeView(View view)
	{
		RelativeLayout rootLayout = getRootView();
		rootLayout.removeView(view);
	}

	public void addFullScreenView(View view)
	{
		addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isBuildingMode()
	{
		return isInGameMode(Mode.CityBuilding);
	}

	public boolean isMovingMode()
	{
		return isInGameMode(Mode.CityMoving);
	}

	public boolean isPlanningMode()
	{
		return isInGameMode(Mode.CityPlanning);
	}

	public boolean isVisitingMode()
	{
		return isInGameMode(Mode.CityVisiting);
	}

	public boolean isWarFightMode()
	{
		return isInGameMode(Mode.WarFighting);
	}

	public boolean isWarSetUpArmy()
	{
		return isInGameMode(Mode.WarSetArmy);
	}

	public boolean isWarViewMode()
	{
		return isInGameMode(Mode.WarView);
	}

	public boolean isWarTutorial()
	{
		return isInGameMode(Mode.WarTutorial);
	}

	public boolean isWarReplay()
	{
		return isInGameMode(Mode.WarReplay);
	}

	public boolean isHeroEditMode()
	{
		return isInGameMode(Mode.HeroEdit);
	}

	public boolean isHeroChooseMode()
	{
		return isInGameMode(Mode.ChooseHero);
	}

	public boolean isStoreMode()
	{
		return isInGameMode(Mode.Store);
	}

	public boolean isBackPack()
	{
		return isInGameMode(Mode.BackPack);
	}

	public boolean isLotteryMode()
	{
		return isInGameMode(Mode.Lottery);
	}

	public boolean isGemInlayMode()
	{
		return isInGameMode(Mode.GemInlay);
	}

	public boolean isGemSynMode()
	{
		return isInGameMode(Mode.GemSynth);
	}

	public boolean isHeroDeComposeMode()
	{
		return isInGameMode(Mode.HeroDecompose);
	}

	/**
	 * Relies on enum order: any mode declared at or after WarTutorial counts, so Gamble, AlliMap
	 * and SeaWar return true as well, while CityVisiting does not.
	 */
	public boolean isInWarMode()
	{
		return mode != null && mode.ordinal() >= Mode.WarTutorial.ordinal() && isMainActivityActive();
	}

	public boolean isAlliMode()
	{
		// The null check is redundant with isInGameMode, which already returns false when the mode
		// is null.
		return mode != null && (isInGameMode(Mode.AlliMap) || isInGameMode(Mode.AlliReplay));
	}

	public boolean isAlliReplayMode()
	{
		return mode != null && isInGameMode(Mode.AlliReplay);
	}

	public Mode getMode()
	{
		return mode;
	}

	/**
	 * Sets the mode without changing the manipulator or posting any event.
	 */
	public void setMode(Mode mode)
	{
		this.mode = mode;
	}


	public boolean isMainActivityActive()
	{
		return HandlerActivity.activeActivity() == getMainActivity();
	}

	/**
	 * Comparing from the argument side keeps this null-safe when the current mode is null; the
	 * result is also false whenever another activity is in front.
	 */
	private boolean isInGameMode(Mode mode)
	{
		return mode.equals(this.mode) && isMainActivityActive();
	}

	/**
	 * The mode changes at once, but the old trigger is finished and the new one started on the
	 * handler queue; a null trigger changes nothing.
	 */
	public void postLoading(final LoadingTrigger loadingTrigger)
	{
		if (loadingTrigger != null)
		{
			mode = Mode.Loading;
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					finishLoadingTrigger();
					GameManager.this.loadingTrigger = loadingTrigger;
					loadingTrigger.start();
				}
			});
		}
	}

	/**
	 * UUID.fromString throws IllegalArgumentException for a malformed token; a null token is
	 * skipped.
	 */
	public void prepareEncode(String token)
	{
		if (token == null)
			return;

		UUID uuid = UUID.fromString(token);
		long least = uuid.getLeastSignificantBits();
		long most = uuid.getMostSignificantBits();

		// Split the token into 32-bit halves and store them on the native sprite
		OESSprite walkaroundSprite = getWalkaroundSprite();
		// The shift takes the high 32 bits and the int cast keeps the low 32; for example least
		// 0x0000000500000007 gives offset X 5 and offset Y 7.
		walkaroundSprite.setOffsetX((int) (least >> 32));
		walkaroundSprite.setOffsetY((int) (least & 0xFFFFFFFF));
		walkaroundSprite.setZDepth((int) (most >> 32));
		walkaroundSprite.setColorR((int) (most & 0xFFFFFFFF));
	}

	/**
	 * A zero stamp leaves the sprite unchanged; otherwise 0x0000000100000002 gives green 1 and
	 * blue 2, on the same sprite that prepareEncode fills.
	 */
	public void setSignStamp(long signStamp)
	{
		if (signStamp != 0)
		{
			OESSprite walkaroundSprite = getWalkaroundSprite();
			walkaroundSprite.setColorG((int) (signStamp >> 32));
			walkaroundSprite.setColorB((int) (signStamp & 0xFFFFFFFF));
		}
	}

	@TargetApi(19)
	public void addScaleGesture(ScaleGestureDetector.OnScaleGestureListener scaleListener)
	{
		// The constructor that takes a Handler exists only from API 19, so older devices use the
		// two-argument form.
		if (Build.VERSION.SDK_INT < 19)
			getMainActivity().setScaleGestureDetector(new ScaleGestureDetector(HandlerActivity.currentActivity(), scaleListener));
		else
			getMainActivity().setScaleGestureDetector(new ScaleGestureDetector(HandlerActivity.currentActivity(), scaleListener, HandlerActivity.getHandler()));
	}

	public void addRotateGesture(RotateGestureDetector.OnRotationGestureListener rotateListener)
	{
		getMainActivity().setRotateGestureDetector(new RotateGestureDetector(rotateListener));
	}

	/**
	 * Created lazily so that prepareEncode and setSignStamp write to one shared sprite.
	 */
	private OESSprite getWalkaroundSprite()
	{
		if (walkaroundSprite == null)
			walkaroundSprite = new OESSprite();
		return walkaroundSprite;
	}

	/**
	 * Declaration order matters: isInWarMode compares ordinals against WarTutorial, so inserting
	 * or moving a constant changes which modes count as war modes.
	 */
	public enum Mode
	{
		Loading,
		HeroEdit,
		HeroDecompose,
		GemSynth,
		GemInlay,
		Store,
		BackPack,
		ChooseHero,
		Lottery,
		CityBuilding,
		CityPlanning,
		CityMoving,
		CityVisiting,
		CityOpenning,
		WarTutorial,
		WarSetArmy,
		WarView,
		WarReplay,
		WarFighting,
		Gamble,
		AlliMap,
		AlliReplay,
		Adventure,
		Adventure2,
		Adventure3,
		SeaWar,
		PetUpgrade
	}
}
