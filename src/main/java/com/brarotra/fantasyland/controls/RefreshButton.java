/*
 * Image button that runs its listener on each click through the RefreshGuard wrapper. After the
 * listener runs, the button is disabled and drawn at reduced alpha for 3000 ms, then restored.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brarotra.fantasyland.activities.HandlerActivity;

public class RefreshButton extends ImageButton {

	/**
	 * One guard per button. Every setOnClickListener call goes through it, so the guard holds the
	 * listener given and is itself the view's real listener.
	 */
	private RefreshGuard gurad = new RefreshGuard(this);

	public RefreshButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RefreshButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshButton(Context context) {
		super(context);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(gurad.setOnClickListener(listener));
	}

	public static class RefreshGuard implements OnClickListener {

		private OnClickListener listener;

		final ImageView view;

		public RefreshGuard(ImageView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, a click neither runs anything nor disables the view. The
			// listener runs first, then the view is locked; setAlpha here takes 0 to 255, so 128
			// is about half.
			if (listener != null) {
				listener.onClick(v);
				view.setEnabled(false);
				view.setAlpha(128);
				// Re-enables the view and restores full alpha 3000 ms later through
				// HandlerActivity.
				HandlerActivity.postRunnable(new Runnable() {

					@Override
					public void run() {
						view.setEnabled(true);
						view.setAlpha(255);
					}
				}, 3000);
			}
		}

		public OnClickListener setOnClickListener(OnClickListener listener) {
			this.listener = listener;
			return this;
		}
	}
}
