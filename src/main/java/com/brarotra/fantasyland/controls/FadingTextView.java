/*
 * Reveals a string one character at a time: start clears the view and, while characters remain,
 * posts the next step through HandlerActivity.postRunnable with pace as the delay. Each step shows
 * one more character of text and schedules the following one. Once the index reaches the end, the
 * finish callback runs if the view is enabled. setWholeText and setPace take effect for steps run
 * after they are called.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;

public class FadingTextView extends TextView
{
	private int index;
	private String text = "";
	/**
	 * Delay passed with every posted step.
	 */
	private long pace = 1000;
	private Runnable onFinished;

	public FadingTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FadingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FadingTextView(Context context)
	{
		super(context);
	}
	
	public void start()
	{
		index = 0;
		setText("");
		showNextText();
	}
	
	public void setOnFinished(Runnable onFinished)
	{
		this.onFinished = onFinished;
	}

	public void setPace(long value)
	{
		pace = value;
	}

	public void setWholeText(String value)
	{
		text = value;
		if (text == null)
			text = "";
	}
	
	public boolean isFinished()
	{
		// Empty text counts as finished, so start runs the callback at once without posting
		// anything.
		return (index >= text.length());
	}

	private void showNextText()
	{
		if (isFinished())
		{
			// A disabled view finishes without calling back.
			if (isEnabled() && onFinished != null)
				onFinished.run();
		}
		else
		{
			HandlerActivity.postRunnable(new Runnable() {
				@Override
				public void run()
				{
					index++;
					// The last step sets the full text, e.g. "abc" shows "a", "ab", "abc",
					// then finishes.
					if (index <= text.length())
						setText(text.substring(0, index));
					showNextText();
				}
			}, pace);
		}
	}
}
