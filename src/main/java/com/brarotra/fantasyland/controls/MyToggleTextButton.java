/*
 * Makes a Button act as one of a radio-style set. createGroup gives each button a listener that
 * checks the button passed in and unchecks the rest, and performClick runs the normal click only
 * after such a change. The checked flag adds a custom drawable state for styling.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.brarotra.fantasyland_cn.R;

public class MyToggleTextButton extends Button {
	
	private OnPerformClick performClickListener;
	private boolean checked;
	private static final int[] CHECKED_STATE_SET = new int[] { R.attr.state_checked };
	
	/**
	 * The listener closes over the given array and no group object is kept, so there is no lookup
	 * of the checked button. A button put in two groups keeps only the last listener.
	 */
	public static void createGroup(final MyToggleTextButton[] buttons) {
		for (final MyToggleTextButton button : buttons) {
			button.setOnPerformClickListener(new OnPerformClick() {
				@Override
				public void perform(MyToggleTextButton tabAll) {
					for (MyToggleTextButton t : buttons) {
						if (t == tabAll)
							t.setCheckState(true);
						else
							t.setCheckState(false);
					}
				}
			});
		}
	}
	
	public MyToggleTextButton(Context context) {
		super(context);
	}

	public MyToggleTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * An already checked button returns false without firing its listener. Outside any group,
	 * check does nothing and every click fires.
	 */
	@Override
	public boolean performClick() {
		boolean clicked = false;
		
		if (!isChecked()) {
			check();
			clicked = super.performClick();
		}
		return clicked;
	}
	
	/**
	 * Fires the click listener whatever the checked state, without changing the selection.
	 */
	public void performClickAnyway() {
		super.performClick();
	}
	
	/**
	 * Asks for one extra slot while checked, because mergeDrawableStates needs room for it.
	 */
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
	    int[] drawableStates;
		if (checked) {
			drawableStates = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableStates, CHECKED_STATE_SET);
		} else {
			drawableStates = super.onCreateDrawableState(extraSpace);
		}
		return drawableStates;
    }
	
	public void check() {
		if (performClickListener != null)
			performClickListener.perform(this);
	}

	public boolean isChecked() {
		return checked;
	}
	
	private void setCheckState(boolean checked) {
		this.checked = checked;
		refreshDrawableState();
	}
	
	private void setOnPerformClickListener(OnPerformClick performClickListener) {
		this.performClickListener = performClickListener;
	}
	
	public static interface OnPerformClick {
		public void perform(MyToggleTextButton tabAll);
	}
}
