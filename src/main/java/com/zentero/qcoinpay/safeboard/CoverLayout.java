/*
 * Full-size overlay that holds the keyboard. A touch that reaches it hides it and sends a cancel,
 * and a configuration change hides it and rebuilds the keys.
 */
package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class CoverLayout extends RelativeLayout {
	final MobileKeyBoard board;

	public CoverLayout(MobileKeyBoard paramMobileKeyBoard, Context context) {
		super(context);
		this.board = paramMobileKeyBoard;
	}

	@Override
	protected final void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		this.board.rlayout_cover.setVisibility(View.GONE);
		// Sizes are recomputed before initView, since KeyRow reads them as each cell is added.
		this.board.initConfig();
		this.board.initView();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		this.board.rlayout_cover.setVisibility(View.GONE);
		this.board.cancel();
		return true;
	}
}
