/*
 * Shows and hides one busy dialog at a time, with all dialog work posted through
 * HandlerActivity.postRunnable. show() first dismisses any dialog it still holds. Unless the
 * current activity is finishing, it then opens either a fan-spinner dialog with optional text or,
 * for TrainingType, a training dialog with a randomly chosen animation. If setTimeOut set a
 * positive timeout before show(), a timer dismisses the dialog after that many seconds and then
 * runs the callback. hide() dismisses the dialog and cancels any pending timer.
 */
package com.brarotra.fantasyland.dialog;

import android.app.Dialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.HandlerTimer;

public class MyProgressDialogSwither
{
	public static final int NormalType = 0;
	public static final int TrainingType = 1;
	/**
	 * One entry is picked at random per training dialog shown.
	 */
	private static int[] trainAnims = {R.anim.train_a_anim, R.anim.train_b_anim, R.anim.train_c_anim, R.anim.train_d_anim, R.anim.train_e_anim};

	private Dialog dialog;
	private String text;
	private int type = NormalType;
	private HandlerTimer timer;
	private float timeout;
	private Runnable timeoutCallback;

	public MyProgressDialogSwither()
	{
	}

	public MyProgressDialogSwither(int type)
	{
		setType(type);
	}

	public MyProgressDialogSwither(String text)
	{
		this.text = text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setTimeOut(float timeout, Runnable timeoutCallback)
	{
		this.timeout = timeout;
		this.timeoutCallback = timeoutCallback;
		// A positive timeout creates the timer lazily. Zero or less cancels and drops it, so
		// show() schedules nothing.
		if (timeout > 0)
		{
			if (timer == null)
				timer = new HandlerTimer(HandlerActivity.getHandler());
		}
		else
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}
	}

	public void show()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			public void run()
			{
				// Dismissing first keeps repeated show() calls from stacking dialogs.
				dismiss();

				HandlerActivity current = HandlerActivity.currentActivity();
				if (current.isFinishing())
					return;

				switch (type)
				{
				case TrainingType:
					TrainingDialog trainDialog = new TrainingDialog(current);
					trainDialog.setAnimationDrawable(trainAnims[MathUtils.randomInt(trainAnims.length)]);
					dialog = trainDialog;
					break;
				default:
					dialog = new MyProgressDialog(current, text);
					break;
				}
				dialog.show();
				if (timer != null)
					timer.schedule(new Runnable()
					{
						public void run()
						{
							dismiss();
							if (timeoutCallback != null)
								timeoutCallback.run();
						}
					}, (long) (timeout * 1000f));
			}
		});
	}

	public void hide()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			public void run()
			{
				dismiss();
				if (timer != null)
					timer.cancel();
			}
		});
	}

	private void dismiss()
	{
		if (dialog != null)
		{
			// Any exception from dismissing, for example once the window is gone, is only logged.
			// The reference is cleared anyway, so a second call does nothing.
			try
			{
				dialog.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			dialog = null;
		}
	}

	/**
	 * Non-cancelable spinner. onStart fills the text, falling back to R.string.waiting when none
	 * was given, and starts the fan animation; onStop cancels the animation.
	 */
	private static class MyProgressDialog extends Dialog
	{
		private Animation anim;
		private String text;

		public MyProgressDialog(HandlerActivity context, String text)
		{
			super(context, R.style.FanDialog);
			setContentView(R.layout.server_progress);
			this.text = text;
			setCancelable(false);
		}

		@Override
		protected void onStart()
		{
			super.onStart();
			TextView textView = (TextView) findViewById(R.id.text);
			if (text == null)
				textView.setText(R.string.waiting);
			else
				textView.setText(text);
			anim = AnimationUtils.loadAnimation(getContext(), R.anim.fan_anim);
			findViewById(R.id.fan).startAnimation(anim);
		}

		@Override
		protected void onStop()
		{
			super.onStop();
			if (anim != null)
			{
				anim.cancel();
				anim = null;
			}
		}
	}
}
