/*
 * A two-state button that works on its own: performClick flips the checked state through
 * setChecked. setChecked stores the new state with the inherited setCheckState and then tells the
 * one registered listener, but only when the state really changes.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MyToggleButton that stands alone: each click flips its checked state, and every change of
 * the state is reported to the listener.
 */
public class ImageToggleButton extends MyToggleButton {
	public interface OnCheckedChangeListener {
		public void onCheckedChanged(ImageToggleButton buttonView, boolean isChecked);
	}

	private OnCheckedChangeListener onCheckedChangeListener;

	public ImageToggleButton(Context context) {
		super(context);
	}

	public ImageToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	public void setChecked(boolean checked) {
		// Setting the current state again does nothing, so the listener never hears about a change
		// that did not happen.
		if (checked == isChecked())
			return;

		setCheckState(checked);
		if (onCheckedChangeListener != null)
			onCheckedChangeListener.onCheckedChanged(this, checked);
	}

	@Override
	public boolean performClick() {
		// The state flips before super.performClick runs, so click listeners already see the new
		// value.
		setChecked(!isChecked());
		return super.performClick();
	}
}
