/*
 * Non-cancelable dialog that plays a frame animation and can close itself after a delay. The
 * caller sets the animation resource with setAnimationDrawable. onStart then starts the animation
 * and, if a "callback" extra exists, posts a task that runs it and dismisses after the "dura"
 * delay. onStop stops the animation and drops the reference.
 */
package com.brarotra.fantasyland.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;

class TrainingDialog extends Dialog
{
	private ImageView imageView;
	private AnimationDrawable anim;
	private Runnable callback;
	private long duration;
	
	public TrainingDialog(HandlerActivity context)
	{
		super(context, R.style.FanDialog);
		
		imageView = new ImageView(context);
		setContentView(imageView);
		setCancelable(false);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		callback = (Runnable)HandlerActivity.getAndRemoveExtra("callback");
		duration = HandlerActivity.getAndRemoveLongExtra("dura", 0);
		// The cast expects an animation-list resource; if none was set, getDrawable yields null
		// and nothing animates.
		anim = (AnimationDrawable)imageView.getDrawable();
		if (anim != null)
			anim.start();
		// Without a callback nothing in this class dismisses the dialog, and the back key cannot
		// cancel it.
		if (callback != null)
		{
			// Run the callback and close the dialog once the duration has elapsed
			HandlerActivity.postRunnable(new Runnable()
			{
				
				@Override
				public void run()
				{
					if (callback != null)
						callback.run();
					dismiss();
				}
			}, duration);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if (anim != null)
		{
			anim.stop();
			anim = null;
		}
	}
	
	public void setAnimationDrawable(int resId)
	{
		imageView.setImageResource(resId);
	}

}
