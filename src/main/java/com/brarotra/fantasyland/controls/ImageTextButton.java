/*
 * Compound button that inflates an icon-over-label layout into a vertical LinearLayout and can
 * lock itself for a while after each click. The XML constructor first runs initiate to find the
 * child views. It then reads the icon, text, color, size and lock flag from styled attributes.
 * When the flag is set, setOnClickListener wraps the listener so that a click disables the view
 * and a posted runnable re-enables it after disableDuration milliseconds.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ImageTextButton extends LinearLayout {
	private static final int defaultTextSize = (int) UIUtility.getDimension(R.dimen.font);
	private static final int defaultTextColor = Color.WHITE;

	private ImageView iconView;
	private TextView nameView;

	/**
	 * Read from attribute 7 in the XML constructor and checked only when setOnClickListener runs,
	 * so it must be set before a listener is attached.
	 */
	private boolean refreshButton;
	private int disableDuration;

	public ImageTextButton(Context context) {
		super(context);
		initiate(context);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyState);
		// initiate must run first because setIconResId and the text setters use the child views it
		// finds; a missing icon attribute passes 0.
		setIconResId(array.getResourceId(6, 0));

		// A null text skips setText, so the label keeps whatever text and visibility the inflated
		// layout gave it.
		CharSequence text = array.getString(1);
		if (text != null)
			setText(text);

		nameView.setTextColor(array.getColor(2, defaultTextColor));
		// Applied in raw pixels because getDimensionPixelSize has already converted the
		// attribute's unit.
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(3, defaultTextSize));

		refreshButton = array.getBoolean(7, false);

		array.recycle();
	}

	private final void initiate(Context context) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);
		layoutInflater.inflate(R.layout.button_image_text, this);
		setOrientation(LinearLayout.VERTICAL);

		// Default lock time in milliseconds. setDisableDuration overrides it, and the value is
		// read when a click posts the runnable, so a change affects later clicks.
		disableDuration = 3000;

		iconView = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.name);
	}

	public void setIconResId(int iconId) {
		iconView.setImageResource(iconId);
	}

	/**
	 * A null text hides the label with GONE so it takes no space; any non-null text makes it
	 * visible again.
	 */
	public void setText(CharSequence text) {
		if (text != null) {
			nameView.setText(text);
			nameView.setVisibility(View.VISIBLE);
		} else
			nameView.setVisibility(View.GONE);
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		if (refreshButton) {
			super.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v);
						// Disabling happens after the listener returns. A null listener still
						// installs this wrapper, which then ignores clicks.
						setEnabled(false);
						HandlerActivity.postRunnable(new Runnable() {
							@Override
							public void run() {
								setEnabled(true);
							}
						}, disableDuration);
					}
				}
			});
		} else
			super.setOnClickListener(listener);
	}

	public void setDisableDuration(int duration) {
		disableDuration = duration;
	}
}
