/*
 * Seek bar placed between labels for its minimum and maximum. It maps the inner SeekBar's progress
 * of 0 to 100 onto the integer range given by setValue. Only drags by the user reach the
 * registered valueChangedListener; setValue moves the thumb without notifying it and disables the
 * bar when the range is empty.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class SeekBarWithValue extends LinearLayout {

	public static interface valueChangedListener {
		public void onValueChanged(int value);
	}
	
	private TextView minValue;

	private TextView maxValue;

	private SeekBar seekbar;

	private int min;

	private int max;

	private Drawable normalThumb;
	
	private Drawable disableThumb;
	
	private valueChangedListener listener;

	public SeekBarWithValue(Context context) {
		super(context);
		initiate(context);
	}

	public SeekBarWithValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.seeker_bar, this);
		setOrientation(HORIZONTAL);
		minValue = (TextView) findViewById(R.id.minValue);
		maxValue = (TextView) findViewById(R.id.maxValue);
		seekbar = (SeekBar) findViewById(R.id.inner_seeker);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Adds 0.5 before the int cast so the result is rounded. For example, min 10, max
				// 20 and progress 33 give 3.3 + 0.5 = 3.8, cast to 3, so the listener gets 13.
				if (fromUser && listener != null)
					listener.onValueChanged((int) ((max - min) * progress / 100f + 0.5f) + min);
			}
		});
	}

	public void setValue(int current, int min, int max) {
		minValue.setText(Integer.toString(min));
		maxValue.setText(Integer.toString(max));
		this.min = min;
		this.max = max;
		// A range where max is equal to or below min cannot be dragged, so the bar is reset to 0,
		// disabled and given the disabled thumb.
		if (max > min) {
			// Each thumb is loaded the first time it is needed and reused on later calls.
			if (normalThumb == null)
				normalThumb = UIUtility.getResources().getDrawable(R.drawable.seeker_thumb);
			seekbar.setThumb(normalThumb);
			seekbar.setEnabled(true);
			// Values outside the range are clamped to the ends. Inside the range the cast
			// truncates, so 13 in 10..20 gives progress 30, which rounds back to 13 when dragged.
			if (current <= min)
				seekbar.setProgress(0);
			else if (current >= max)
				seekbar.setProgress(100);
			else
				seekbar.setProgress((int) (100f * (current - min) / (max - min)));
		} else {
			seekbar.setProgress(0);
			if (disableThumb == null)
				disableThumb = UIUtility.getResources().getDrawable(R.drawable.seek_disable);
			seekbar.setThumb(disableThumb);
			seekbar.setEnabled(false);
		}
	}

	public void setValueChangedListener(valueChangedListener lis) {
		this.listener = lis;
	}
}
