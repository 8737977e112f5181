/*
 * A yes/no pair of MyToggleButtons inflated from radiobutton_item. setClickData wires one listener
 * to each choice and sets the starting state, and the text labels beside the buttons pass their
 * clicks on to the buttons.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brarotra.fantasyland_cn.R;

public class RadioGroupItem extends LinearLayout {

	public RadioGroupItem(Context context) {
		super(context);
		initiate(context);
	}

	public RadioGroupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.radiobutton_item, this);
	}

	/**
	 * Listeners are attached and the group is created before the initial performClick, so setting
	 * the starting state also calls yesCall or noCall once. Each call looks up the buttons again
	 * and replaces their listeners.
	 */
	public void setClickData(OnClickListener yesCall, OnClickListener noCall, boolean on) {
		final MyToggleButton yesButton = (MyToggleButton) findViewById(R.id.set_on);
		final MyToggleButton noButton = (MyToggleButton) findViewById(R.id.set_off);
		yesButton.setOnClickListener(yesCall);
		noButton.setOnClickListener(noCall);
		MyToggleButton.createGroup(new MyToggleButton[] { yesButton, noButton });

		if (on) {
			yesButton.performClick();
		} else {
			noButton.performClick();
		}

		// Tapping a label acts like tapping its button and runs the same listener.
		findViewById(R.id.seton_text).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yesButton.performClick();
			}
		});

		findViewById(R.id.setoff_text).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				noButton.performClick();
			}
		});
	}
}
