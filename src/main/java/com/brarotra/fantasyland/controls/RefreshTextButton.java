/*
 * Text button that runs its listener on each click, then disables itself for 5000 ms. It is
 * re-enabled by a runnable posted through HandlerActivity.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brarotra.fantasyland.activities.HandlerActivity;

public class RefreshTextButton extends Button {

	public RefreshTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RefreshTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshTextButton(Context context) {
		super(context);
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		// The given listener is wrapped, so the framework never holds it directly and every click
		// goes through the lock.
		super.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				setEnabled(false);
				HandlerActivity.postRunnable(new Runnable() {

					@Override
					public void run() {
						setEnabled(true);
					}
				}, 5000);
			}
		});
	}
}
