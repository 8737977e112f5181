/*
 * Image button that acts as one option in a mutually exclusive group and draws its label only
 * while checked. createGroup numbers the buttons and gives each one the same kind of callback.
 * performClick calls check, and that callback marks the clicked button checked and clears the
 * others. setCheckState then refreshes the drawable state so the checked attribute is merged in.
 * onMeasure shrinks the label font until it fits, and onDraw centers the label using the width
 * measured there.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class MyToggleButton extends ImageButton {
	private static final int[] CHECKED_STATE_SET = { R.attr.state_checked };
	private static final int defaultTextSize = (int) UIUtility.getDimension(R.dimen.font_xx);
	private static final int defaultTextColor = (int) 0xff492825;

	/**
	 * Indices follow array order from 0. A button outside any group has no callback, so check does
	 * nothing and a click never checks it.
	 */
	public static void createGroup(MyToggleButton[] buttons) {
		int index = 0;
		for (MyToggleButton button : buttons) {
			button.index = index++;
			button.setOnPerformClickListener(new OnPerformClick() {
				@Override
				public void perform(MyToggleButton clicked) {
					for (MyToggleButton button : buttons) {
						if (button == clicked)
							button.setCheckState(true);
						else
							button.setCheckState(false);
					}
				}
			});
		}
	}

	public interface OnPerformClick {
		public void perform(MyToggleButton v);
	}

	private int index;

	private boolean checked;
	private OnPerformClick performClickListener;

	private String text;
	private Paint textPaint;
	private int textSize;
	private int textPadding;
	private float textWidth;

	public MyToggleButton(Context context) {
		super(context);
		initiate();
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate();

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyState);
		CharSequence text = array.getString(1);
		if (text != null)
			setText(text.toString());
		setTextColor(array.getColor(2, defaultTextColor));
		// Also seeds the textSize field that onMeasure shrinks from; setTextSize changes only the
		// paint.
		textSize = array.getDimensionPixelOffset(3, defaultTextSize);
		setTextSize(textSize);

		int padding = array.getDimensionPixelSize(4, 0);
		if (padding > 0)
			setTextPadding(padding);

		array.recycle();
	}

	private final void initiate() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(defaultTextSize);
		textSize = defaultTextSize;
		textPaint.setColor(defaultTextColor);
	}

	public int getIndex() {
		return index;
	}

	public void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setTextPadding(int padding) {
		textPadding = padding;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (text != null) {
			textWidth = textPaint.measureText(text);
			// Example: a measured width of 100 gives a limit of 90, so a 110 px label steps down 1
			// px at a time until it measures at most 90 or the size reaches 1. The field only ever
			// decreases, so a later wider layout keeps the smaller size.
			while (textWidth > getMeasuredWidth() * 0.9f && textSize > 1) {
				textSize--;
				textPaint.setTextSize(textSize);
				textWidth = textPaint.measureText(text);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// textWidth comes from the last onMeasure; the baseline sits textPadding above the bottom
		// padding.
		if (checked && text != null)
			canvas.drawText(text, (getWidth() - textWidth) * 0.5f, getHeight() - getPaddingBottom() - textPadding, textPaint);
	}

	@Override
	public boolean performClick() {
		boolean result = false;
		// A click on a button that is already checked returns false without calling super, so its
		// OnClickListener does not fire again.
		if (!isChecked()) {
			check();
			result = super.performClick();
		}
		return result;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState;

		if (checked) {
			// One extra slot is reserved because mergeDrawableStates needs room in the array for
			// the checked state.
			drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		} else
			drawableState = super.onCreateDrawableState(extraSpace);

		return drawableState;
	}

	public void check() {
		if (performClickListener != null)
			performClickListener.perform(this);
	}

	public boolean isChecked() {
		return checked;
	}

	void setCheckState(boolean state) {
		checked = state;
		refreshDrawableState();
	}

	private void setOnPerformClickListener(OnPerformClick listener) {
		performClickListener = listener;
	}
}
