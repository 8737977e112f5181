/*
 * Base of every game screen, which keeps two statics up to date: the latest activity created or
 * resumed, and the one in front. Code on any thread reaches the UI through one handler on the main
 * looper. Its messages fan out to the current activity, the current dialog and the tips manager.
 * Dialog and activity start requests always run on the UI thread against currentActivity, and are
 * dropped when there is none or it is finishing. A synchronized map carries extras between
 * screens, and typed getters convert whatever type was stored. Each resume sends an activity
 * changed message with its class, which lets subclasses recognise their own return.
 */
package com.brarotra.fantasyland.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.fantasyland.MainActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentProcessor;
import com.brarotra.fantasyland.payments.checkout3v.CheckoutV3Processor;
import com.brarotra.fantasyland.payments.paypal.PayPalProcessor;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.tips.TipsManager;
import com.brarotra.fantasyland.tutorial.TutorialManager;

import java.util.HashMap;

/**
 * Base of every game screen. Its statics are the hub that game code uses from any thread: the
 * current activity, one UI handler for runnables and messages, dialogs and activities started on
 * the UI thread, and a key to value store that screens use to hand data to each other.
 */
public class HandlerActivity extends Activity
{
	/**
	 * Written in onCreate and onResume and never cleared here, so it can refer to a paused or
	 * finished activity.
	 */
	private static HandlerActivity currentActivity;
	/**
	 * onPause clears it only while it still refers to the pausing activity, so an older screen's
	 * pause never clears a newer one.
	 */
	private static HandlerActivity activeActivity;

	/**
	 * Messages go to the current activity, then to the current dialog and the running tip.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// All three receivers get every message, each only when present; each one must leave
			// alone the what values it does not handle.
			if (currentActivity != null)
				currentActivity.handleMessage(msg);

			HandlerDialog dialog = HandlerDialog.currentDialog();
			if (dialog != null)
				dialog.handleMessage(msg);

			TipsManager.instance.handleMessage(msg);
		}
	};

	/**
	 * Shared by all screens for the life of the process, and locked on itself because any thread
	 * may read or write it.
	 */
	private static final HashMap<String, Object> extras = new HashMap<String, Object>();

	/**
	 * The last activity created or resumed; it stays set after it pauses.
	 */
	public static HandlerActivity currentActivity()
	{
		return currentActivity;
	}

	/**
	 * The resumed activity, or null while none is in front.
	 */
	public static HandlerActivity activeActivity()
	{
		return activeActivity;
	}

	public static Handler getHandler()
	{
		return handler;
	}

	public static void postRunnable(Runnable runnable)
	{
		// Always queued, even when the caller is already on the UI thread.
		handler.post(runnable);
	}

	public static void postRunnable(Runnable runnable, long delayMillis)
	{
		handler.postDelayed(runnable, delayMillis);
	}

	public static void sendMessage(Message msg)
	{
		handler.sendMessage(msg);
	}

	public static void setMessageDelated(Message msg, long delayMillis)
	{
		handler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Runs at once on the UI thread, otherwise posts to it.
	 */
	private static void runOnUiThreadSafely(Runnable runnable)
	{
		// Comparing loopers tells whether the caller is on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper())
			runnable.run();
		else
			handler.post(runnable);
	}

	public static void showSafeDialog(int id)
	{
		showSafeDialog(id, null);
	}

	/**
	 * Shows the dialog on the current activity unless it is finishing; the activity's
	 * onCreateDialog and onPrepareDialog hand it on to DialogUtils.
	 */
	public static void showSafeDialog(final int id, final Bundle args)
	{
		runOnUiThreadSafely(new Runnable()
		{
			@Override
			public void run()
			{
				// Read when the runnable runs, not when it was requested, so the dialog goes to
				// whichever activity is current at that moment.
				HandlerActivity activity = currentActivity;
				if (activity != null && !activity.isFinishing())
					activity.showDialog(id, args);
			}
		});
	}

	public static void postShowDialog(int id)
	{
		// A delay of 0 still goes through the queue, so the dialog shows after the UI work already
		// queued.
		postShowDialog(id, 0);
	}

	public static void postShowDialog(final int id, long delayMillis)
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				showSafeDialog(id);
			}
		}, delayMillis);
	}

	public static void postStartActivity(final Class<? extends Activity> activityClass)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Always queued first, then subject to the same checks as startSafeActivity.
				startSafeActivity(activityClass);
			}
		});
	}

	public static void startSafeActivity(final Class<? extends Activity> activityClass)
	{
		runOnUiThreadSafely(new Runnable()
		{
			@Override
			public void run()
			{
				HandlerActivity activity = currentActivity;
				// Only null is checked here. The finishing check happens in the Intent overload
				// after the intent is built.
				if (activity != null)
					startSafeActivity(new Intent(activity, activityClass));
			}
		});
	}

	/**
	 * Started for a result, so that a screen closing with DialogUtils.Quit_result closes the
	 * screens below it down to MainActivity.
	 */
	public static void startSafeActivity(final Intent intent)
	{
		runOnUiThreadSafely(new Runnable()
		{
			@Override
			public void run()
			{
				HandlerActivity activity = currentActivity;
				if (activity != null && !activity.isFinishing())
					activity.startActivityForResult(intent, DialogUtils.Mainmenu_request);
			}
		});
	}

	public static void putExtra(String key, Object value)
	{
		synchronized (extras)
		{
			// A put with an existing key replaces the old value; null values are stored as given.
			extras.put(key, value);
		}
	}

	public static Object getExtra(String key)
	{
		synchronized (extras)
		{
			return extras.get(key);
		}
	}

	public static Object getAndRemoveExtra(String key)
	{
		synchronized (extras)
		{
			// Returns null both when the key is absent and when it holds null; the typed getters
			// then fall back to their defaults.
			return extras.remove(key);
		}
	}

	// The same key may be written with one type and read with another, so the typed getters
	// convert through Number and toString.
	private static String toStringValue(Object value)
	{
		return value == null ? null : value.toString();
	}

	private static int toIntValue(Object value, int defaultValue)
	{
		// Example: a stored Long 5 gives 5, a stored " 42 " gives 42, and "4.2" fails to parse and
		// gives defaultValue. A long beyond the int range is narrowed by intValue.
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value != null)
		{
			try
			{
				return Integer.parseInt(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		return defaultValue;
	}

	private static long toLongValue(Object value, long defaultValue)
	{
		if (value instanceof Number)
			return ((Number) value).longValue();
		if (value != null)
		{
			try
			{
				// Same rules as toIntValue, but without narrowing: an Integer 7 gives 7L.
				return Long.parseLong(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		return defaultValue;
	}

	private static float toFloatValue(Object value, float defaultValue)
	{
		if (value instanceof Number)
			return ((Number) value).floatValue();
		if (value != null)
		{
			try
			{
				// Parsing accepts forms such as "1e3", which gives 1000.0.
				return Float.parseFloat(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		return defaultValue;
	}

	private static boolean toBooleanValue(Object value, boolean defaultValue)
	{
		if (value instanceof Boolean)
			return (Boolean) value;
		// Any other non-null value is true only if its text is "true", ignoring case. "1" or "yes"
		// give false, not defaultValue.
		if (value != null)
			return Boolean.parseBoolean(value.toString().trim());
		return defaultValue;
	}

	public static String getStringExtra(String key)
	{
		return toStringValue(getExtra(key));
	}

	public static String getAndRemoveStringExtra(String key)
	{
		return toStringValue(getAndRemoveExtra(key));
	}

	public static int getIntExtra(String key, int defaultValue)
	{
		return toIntValue(getExtra(key), defaultValue);
	}

	public static int getAndRemoveIntExtra(String key, int defaultValue)
	{
		return toIntValue(getAndRemoveExtra(key), defaultValue);
	}

	public static long getLongExtra(String key, long defaultValue)
	{
		return toLongValue(getExtra(key), defaultValue);
	}

	public static long getAndRemoveLongExtra(String key, long defaultValue)
	{
		return toLongValue(getAndRemoveExtra(key), defaultValue);
	}

	public static float getFloatExtra(String key, float defaultValue)
	{
		return toFloatValue(getExtra(key), defaultValue);
	}

	public static float getAndRemoveFloatExtra(String key, float defaultValue)
	{
		return toFloatValue(getAndRemoveExtra(key), defaultValue);
	}

	public static boolean getBooleanExtra(String key, boolean defaultValue)
	{
		return toBooleanValue(getExtra(key), defaultValue);
	}

	public static boolean getAndRemoveBooleanExtra(String key, boolean defaultValue)
	{
		return toBooleanValue(getAndRemoveExtra(key), defaultValue);
	}

	public static int[] getIntArrayExtra(String key)
	{
		// A plain cast: an absent key gives null, and a value of another type throws
		// ClassCastException.
		return (int[]) getExtra(key);
	}

	public static int[] getAndRemoveIntArrayExtra(String key)
	{
		return (int[]) getAndRemoveExtra(key);
	}

	public static String[] getAndRemoveStringArrayExtra(String key)
	{
		return (String[]) getAndRemoveExtra(key);
	}

	/**
	 * Config values handed over by the server live in the same store.
	 */
	public static String getConfigValue(String key)
	{
		return getStringExtra(key);
	}

	public static String getPlayerId()
	{
		// Read from DataManager, not from the extras.
		return DataManager.instance.getUserKey();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set at creation as well, so a screen not yet resumed already receives hub messages and
		// dialog requests.
		currentActivity = this;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		currentActivity = this;
		activeActivity = this;
		SoundManager.instance.setActivityState(true);

		// Delivered later through the hub. Its receivers are the activity current at delivery,
		// then the dialog and tips; obj tells them which screen resumed.
		Message msg = new Message();
		msg.what = MyProtocal.message_activity_changed;
		msg.obj = getClass();
		sendMessage(msg);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (activeActivity == this)
			activeActivity = null;
		SoundManager.instance.setActivityState(false);
	}

	/**
	 * Subclasses override this and call super; it gets every message sent through the hub while
	 * this is the current activity.
	 */
	protected void handleMessage(Message msg)
	{
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return DialogUtils.onCreateDialog(this, id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		super.onPrepareDialog(id, dialog, args);
		DialogUtils.onPrepareDialog(this, id, dialog, args);
	}

	/**
	 * A screen closed with DialogUtils.Quit_result closes this one too, down to MainActivity. The
	 * payment screens' results go back to their processors: PayPal's checkout (request 4) and the
	 * in-app billing purchase flow.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result picks a processor: Paypal_request selects the PayPal option, and every
		// other request code, Mainmenu_request included, selects checkout3. The processor's actual
		// type then decides which call is made.
		PaymentProcessor processor = PaymentManager.instance.getProcessor(requestCode == DialogUtils.Paypal_request ? PaymentManager.Option.paypal : PaymentManager.Option.checkout3);
		if (processor instanceof PayPalProcessor)
			((PayPalProcessor) processor).showResult(this);
		else if (processor instanceof CheckoutV3Processor)
			((CheckoutV3Processor) processor).handleActivityResult(requestCode, resultCode, data);
		// MainActivity is the bottom of the chain and stays open. Any other screen sets the same
		// result and finishes, so the screen below receives Quit_result in turn.
		if (resultCode == DialogUtils.Quit_result && !(this instanceof MainActivity))
		{
			setResult(DialogUtils.Quit_result);
			finish();
		}
	}

	/**
	 * Tutorial handling gets first claim on input, and a consumed event never reaches the screen.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (TutorialManager.instance.dispatchTouchEvent(ev))
			return true;

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Key events, back included, get the same tutorial first claim as touches.
		if (TutorialManager.instance.dispatchKeyEvent(event))
			return true;

		return super.dispatchKeyEvent(event);
	}
}
