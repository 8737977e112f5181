/*
 * A TextView that calls one optional Runnable after every layout pass, once the superclass has
 * placed the text, so the callback can read the finished line count or size.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that runs a listener after each layout pass, so a caller can resize around the laid
 * out text (line count, height).
 */
public class MyTextView extends TextView
{
	/**
	 * Only one listener is held at a time, and setting a new one replaces the old.
	 */
	private Runnable onLayoutedListener;

	public MyTextView(Context context)
	{
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * A null listener stops the callbacks.
	 */
	public void setOnLayoutedListener(Runnable listener)
	{
		onLayoutedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// This runs on every pass, even when changed is false, so the listener should be cheap.
		if (onLayoutedListener != null)
			onLayoutedListener.run();
	}
}
