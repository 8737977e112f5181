/*
 * Horizontal row of keys, each sized from the board's cellWidth and cellHeight, with margin only
 * between cells; those sizes must be set before cells are added.
 */
package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

final class KeyRow extends LinearLayout {
	final MobileKeyBoard board;

	public KeyRow(MobileKeyBoard paramMobileKeyBoard, Context paramContext) {
		super(paramContext);
		this.board = paramMobileKeyBoard;
		setOrientation(0);
	}

	public final void addCell(View paramView) {
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				this.board.cellWidth, this.board.cellHeight);
		if (getChildCount() > 0)
			localLayoutParams.leftMargin = this.board.margin;
		addView(paramView, localLayoutParams);
	}
}
