/*
 * Base dialog that tracks every started dialog in static state, queues dialogs to show later, and
 * lets TutorialManager see touch and key events first. onStart registers the dialog as current and
 * showing, then posts message_dialog_show with its class after 100 ms. onStop unregisters it,
 * sends the same message without a class and, if creators are queued, shows the next one after 500
 * ms. A queued creator runs only when no dialog is showing, so queued dialogs appear one at a
 * time. Static helpers forward extras lookups to HandlerActivity.
 */
package com.brarotra.fantasyland.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.tutorial.TutorialManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

public class HandlerDialog extends Dialog
{
	public interface DialogCreator
	{
		void showDialog(Activity activity);
	}

	private HandlerActivity activity;
	private static HashSet<HandlerDialog> showingDialogs = new HashSet<HandlerDialog>();
	/**
	 * Returns a snapshot array. dismiss leads to onStop removing the dialog from the set, and that
	 * removal would break iteration over the set itself.
	 */
	public static HandlerDialog[] getShowingDialogs()
	{
		HandlerDialog[] ds = new HandlerDialog[showingDialogs.size()];
		showingDialogs.toArray(ds);
		return ds;
	}
	public static void dismissAllDialogs()
	{
		// The queue is cleared first so the onStop of each dismissed dialog finds nothing queued
		// to show.
		waitToShow.clear();

		HandlerDialog[] dialogs = getShowingDialogs();
		for (HandlerDialog d : dialogs)
		{
			try
			{
				// A failing dismiss is swallowed so the remaining dialogs are still dismissed.
				d.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				// ignored
			}
		}
	}

	private static Queue<DialogCreator> waitToShow = new LinkedList<DialogCreator>();
	public static void queueDialog(DialogCreator creator)
	{
		waitToShow.offer(creator);
	}

	/**
	 * True from a dialog's onStart until its onStop, because both fields are updated there.
	 */
	public static boolean hasAnyDialog()
	{
		return currentDialog != null || showingDialogs.size() != 0;
	}

	/**
	 * Shows at most one queued dialog per call. The next one is triggered by that dialog's own
	 * onStop.
	 */
	public static void showQueuedDialog()
	{
		if (showingDialogs.isEmpty())
		{
			DialogCreator creator = waitToShow.poll();
			if (creator != null)
				creator.showDialog(HandlerActivity.currentActivity());
		}
	}

	/**
	 * The most recently started dialog. onStop clears it only if it still points to the stopping
	 * dialog, so stopping an older dialog keeps a newer one current.
	 */
	private static HandlerDialog currentDialog;

	public static HandlerDialog currentDialog()
	{
		return currentDialog;
	}

	public HandlerDialog(HandlerActivity parentActivity, int theme)
	{
		super(parentActivity, theme);
		initiate(parentActivity);
	}

	public HandlerDialog(HandlerActivity parentActivity)
	{
		super(parentActivity);
		initiate(parentActivity);
	}

	private void initiate(HandlerActivity parentActivity)
	{
		activity = parentActivity;
		setCanceledOnTouchOutside(true);
	}

	public HandlerActivity getActivity()
	{
		return activity;
	}

	public static Serializable getAndRemoveSerializableExtra(String key)
	{
		return (Serializable) HandlerActivity.getAndRemoveExtra(key);
	}

	public static Serializable getSerializableExtra(String key)
	{
		return (Serializable) HandlerActivity.getExtra(key);
	}

	public static String getAndRemoveStringExtra(String key)
	{
		return HandlerActivity.getAndRemoveStringExtra(key);
	}

	public static String getStringExtra(String key)
	{
		return HandlerActivity.getStringExtra(key);
	}

	public static boolean getAndRemoveBooleanExtra(String key, boolean defaultValue)
	{
		return HandlerActivity.getAndRemoveBooleanExtra(key, defaultValue);
	}

	public static boolean getBooleanExtra(String key, boolean defaultValue)
	{
		return HandlerActivity.getBooleanExtra(key, defaultValue);
	}

	public static int getAndRemoveIntExtra(String key, int defaultValue)
	{
		return HandlerActivity.getAndRemoveIntExtra(key, defaultValue);
	}

	public static int[] getAndRemoveIntArrayExtra(String key)
	{
		return HandlerActivity.getAndRemoveIntArrayExtra(key);
	}

	public static String[] getAndRemoveStringArrayExtra(String key)
	{
		return HandlerActivity.getAndRemoveStringArrayExtra(key);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// When the tutorial consumes the event, the dialog's own views never see it.
		if (TutorialManager.instance.dispatchTouchEvent(ev))
			return true;

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (TutorialManager.instance.dispatchKeyEvent(event))
			return true;

		return super.dispatchKeyEvent(event);
	}

	/**
	 * No-op hook for subclasses that handle activity messages.
	 */
	public void handleMessage(Message message)
	{

	}

	/**
	 * Called before each showing to read the dialog's extras; does nothing by default.
	 */
	public void prepare()
	{

	}

	@Override
	public void show()
	{
		// Skips showing when the parent activity is finishing, because Android cannot attach a
		// dialog window to it.
		if (activity.isFinishing())
			return;

		super.show();
	}
	@Override
	protected void onStart()
	{
		// Registered before super.onStart, so hasAnyDialog is already true during the subclass's
		// onStart.
		currentDialog = this;
		showingDialogs.add(this);

		super.onStart();
		Message msg = new Message();
		msg.what = MyProtocal.message_dialog_show;
		msg.obj = getClass();
		HandlerActivity.setMessageDelated(msg, 100);

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (currentDialog == this)
			currentDialog = null;
		showingDialogs.remove(this);
		Message msg = new Message();
		msg.what = MyProtocal.message_dialog_show;
		HandlerActivity.sendMessage(msg);

		// The 500 ms delay lets this dialog close before the next queued one appears.
		if (!waitToShow.isEmpty())
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					showQueuedDialog();
				}
			}, 500);
		}
	}
}
