/*
 * One keyboard key: a TextView centered in a RelativeLayout container, tagged with an index that
 * MobileKeyBoard reads on click. Indices 0 and up follow image order, -1 is delete and -2 is
 * enter.
 */
package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.qcoinpay.res.GSR;

import java.lang.reflect.Field;

final class KeyCell implements View.OnClickListener {

	private RelativeLayout container;
	private TextView textView;
	private int cellIndex;
	final MobileKeyBoard board;

	public KeyCell(MobileKeyBoard mobileKeyBoard, Context context) {
		super();

		this.board = mobileKeyBoard;
		this.container = new RelativeLayout(context);
		this.textView = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, -1);
		// 13 is RelativeLayout.CENTER_IN_PARENT and -1 is TRUE, so the text view is centered.
		params.addRule(13, -1);
		this.container.addView(this.textView, params);
		this.textView.setOnClickListener(this);
	}

	public final int getCellIndex() {
		return this.cellIndex;
	}

	public final void setCellIndex(int index) {
		this.cellIndex = index;
	}

	public final void setBackgroundImage(String png) {
		LogUtil.info("MobileKeyBoard", "setBackground png " + png);
		int id = 0x0;
		// Strips the extension, e.g. n_key_del_nor.png becomes n_key_del_nor; png must contain a
		// dot, or substring throws.
		png = png.substring(0, png.lastIndexOf("."));

		try {
			Field field = GSR.class.getField(png);
			// The name must match a public field of GSR; if the lookup fails, id stays 0. The
			// second state passes id + 1.
			id = field.getInt(field);
		} catch (Exception e) {
		}

		this.board.loadResource.setStateBackground(this.textView, id, id + 1, id);
	}

	public final View getContainer() {
		return this.container;
	}

	@Override
	public final void onClick(View v) {
		this.board.onKeyClick(this);
	}

}
