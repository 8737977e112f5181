/*
 * Base for scenes that remember where to go back to. Each first start offers a restore entry of an
 * activity, a scene or a runnable to a shared static stack. The static restore pops the newest
 * entry and reopens it, or falls back to CityBuildingScene when the stack is empty. Starting also
 * tells the activity which scene class began, and finishing runs finishInternal and clears the
 * manipulator.
 */
package com.brarotra.fantasyland.scenes;

import android.content.Intent;
import android.os.Message;

import com.brarotra.fantasyland.MainActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.RestoreExtra;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.framework.Skeleton.AbstractListener;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.scenes.Scene;

import java.util.LinkedList;

public abstract class RestorableScene extends AbstractListener implements
		Scene
{
	private static final Class<?> defaultActivityClass, defaultSceneClass;
	static
	{
		defaultActivityClass = MainActivity.class;
		defaultSceneClass = CityBuildingScene.class;
	}

	/**
	 * Used as a stack: entries are added at the front and restore takes from the front.
	 */
	private static LinkedList<RestoreInfo> restores = new LinkedList<RestoreInfo>();

	private boolean isStarted;
	private final Class<?> activityRestored;
	private final Class<?> sceneRestored;

	public RestorableScene(Class<?> activityRestored, Class<?> sceneRestored)
	{
		this.activityRestored = activityRestored;
		this.sceneRestored = sceneRestored;
	}

	@Override
	public String getToken()
	{
		return getClass().getSimpleName();
	}

	@Override
	public boolean cleanOnStart()
	{
		return true;
	}

	@Override
	public final void start()
	{
		// A second start call neither pushes another entry nor reruns startInternal.
		if (isStarted)
			return;

		// With both classes null, as lottery scenes pass, the entry is all-null and
		// pushRestoreInfo drops it.
		pushRestoreInfo(activityRestored, sceneRestored);
		startInternal();
		isStarted = true;

		// tell the activity which scene class has just started
		Message message = new Message();
		message.what = MyProtocal.message_scene_changed;
		message.obj = this.getClass();
		HandlerActivity.sendMessage(message);
	}

	@Override
	public final void finish()
	{
		// isStarted is cleared before finishInternal, so a nested finish call during teardown does
		// nothing.
		if (isStarted)
		{
			isStarted = false;
			finishInternal();
			GameManager.instance.changeManipulator(null);
		}
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
	}

	protected void startInternal()
	{
		addListener();
	}

	protected void finishInternal()
	{
		removeListener();
	}

	public static synchronized void clearRestoreInfo()
	{
		restores.clear();
	}

	public static void restore()
	{
		if (restores.isEmpty())
		{
			EventManager.instance.postEvent(new ChangeSceneEvent(
					defaultSceneClass));
		}	
		else
		{
			RestoreInfo info = restores.removeFirst();
			info.restore();
		}
	}

	public static void pushRestoreInfo(Class<?> activityRestored,
			Class<?> sceneRestored)
	{
		pushRestoreInfo(activityRestored, sceneRestored, null);
	}
	
	public static void pushRestoreInfo(Runnable runnable)
	{
		pushRestoreInfo(null, null, runnable);
	}

	/**
	 * If the new entry matches the top one, only the top's extra is updated. Pushing (A, S) twice
	 * therefore leaves one entry carrying the latest extra.
	 */
	private static synchronized void pushRestoreInfo(Class<?> activityRestored,
			Class<?> sceneRestored, Runnable runnable)
	{
		String extra = null;
		RestoreExtra restoreExtra = RestoreExtra.tryGetAndRemoveRestoreExtra();
		if (restoreExtra != null)
			extra = restoreExtra.toExtraString();
	
		RestoreInfo info = new RestoreInfo(activityRestored, sceneRestored,
				runnable);
		info.setExtra(extra);
	
		// This check comes after the RestoreExtra call, so that call is made even for an entry
		// that is then dropped.
		if (info.isNull())
			return;
	
		if (!restores.isEmpty())
		{
			RestoreInfo first = restores.getFirst();
			if (!info.isSame(first))
				restores.addFirst(info);
			else
				first.setExtra(extra);
		}
		else
		{
			restores.addFirst(info);
		}
	}

	private static class RestoreInfo
	{
		Class<?> activityClass;
		private Class<?> sceneClass;
		Runnable runnable;
		String extraString;

		public RestoreInfo(Class<?> activityRestored, Class<?> sceneRestored,
				Runnable runnable)
		{
			// Defaults are stored as null, so an entry naming MainActivity compares equal to one
			// naming nothing, and pushing only the defaults counts as empty.
			Class<?> scene = sceneRestored == defaultSceneClass ? null
					: sceneRestored;
			Class<?> activity = activityRestored == defaultActivityClass ? null
					: activityRestored;

			activityClass = activity;
			sceneClass = scene;
			this.runnable = runnable;
		}

		/**
		 * This compares references and ignores the extra, so entries that differ only in their
		 * extra count as the same.
		 */
		public boolean isSame(RestoreInfo other)
		{
			return activityClass == other.activityClass
					&& sceneClass == other.sceneClass
					&& runnable == other.runnable;
		}

		public boolean isNull()
		{
			return activityClass == null && sceneClass == null
					&& runnable == null;
		}

		public void setExtra(String extraString)
		{
			this.extraString = extraString;
		}

		public void restore()
		{
			EventManager.instance.postEvent(new UICommandEvent()
			{
				@Override
				public void run()
				{
					if (runnable != null)
					{
						runnable.run();
					}
					else 
					{
						if (activityClass != null)
						{
							// The extra is placed before the activity is launched.
							if (extraString != null)
								HandlerActivity.putExtra(
										"intent_extra", extraString);
							
							HandlerActivity.postRunnable(new Runnable()
							{
								@Override
								public void run()
								{
									HandlerActivity.startSafeActivity(new Intent(HandlerActivity.currentActivity(), activityClass));
									// The scene change is posted again, so it runs after the
									// activity start call has returned.
									HandlerActivity.postRunnable(new Runnable()
									{
										@Override
										public void run()
										{
											restoreScene();
										}
									});
								}
							});
						}
						else
						{
							restoreScene();
						}
					}
				}
			});
		}

		/**
		 * A null scene means the default. The default is written back into the entry, so later
		 * calls reuse it.
		 */
		synchronized final void restoreScene()
		{
			if (sceneClass == null)
				sceneClass = defaultSceneClass;
			EventManager.instance.postEvent(new ChangeSceneEvent(sceneClass));
		}
	}
}
