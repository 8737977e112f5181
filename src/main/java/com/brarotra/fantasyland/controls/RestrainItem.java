/*
 * Row of five image slots: two on the left, one in the center and two on the right. A missing
 * bitmap hides its slot but keeps its space. The two-dimensional setData fills the slots in groups
 * and shows or hides the right-side restrain view. The one-dimensional form puts up to three
 * bitmaps in the middle slots.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotra.fantasyland_cn.R;

public class RestrainItem extends LinearLayout {

	private ImageView left0;

	private ImageView left1;

	private ImageView center;

	private ImageView right0;

	private ImageView right1;

	private View rightRestrain;

	public RestrainItem(Context context) {
		super(context);
		initiate(context);
	}

	public RestrainItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.restrain_item, this);
		left0 = (ImageView) findViewById(R.id.left0);
		left1 = (ImageView) findViewById(R.id.left1);
		center = (ImageView) findViewById(R.id.center);
		right0 = (ImageView) findViewById(R.id.right0);
		right1 = (ImageView) findViewById(R.id.right1);
		rightRestrain = findViewById(R.id.right_restrain);
	}

	/**
	 * Row 0 fills left0 and left1, the first bitmap of row 1 fills center, and row 2 fills right0
	 * and right1. Rows or entries past the end of the array count as null, so {{a},{b}} shows only
	 * a and b and hides rightRestrain.
	 */
	public void setData(Bitmap data[][]) {
		Bitmap[] left = getBitmaps(data, 0);
		Bitmap[] middle = getBitmaps(data, 1);
		Bitmap[] right = getBitmaps(data, 2);

		set(left0, getBitmap(left, 0));
		set(left1, getBitmap(left, 1));
		set(center, getBitmap(middle, 0));
		if (right == null || right.length == 0)
			rightRestrain.setVisibility(View.INVISIBLE);
		else
			rightRestrain.setVisibility(View.VISIBLE);
		set(right0, getBitmap(right, 0));
		set(right1, getBitmap(right, 1));
	}

	/**
	 * The outer slots are always hidden, and rightRestrain stays as the last two-dimensional call
	 * left it. {a,b,c} puts a in left1, b in center and c in right0.
	 */
	public void setData(Bitmap data[]) {
		set(left0, null);
		set(left1, getBitmap(data, 0));
		set(center, getBitmap(data, 1));
		set(right0, getBitmap(data, 2));
		set(right1, null);
	}

	private Bitmap[] getBitmaps(Bitmap[][] bitmaps, int index) {
		return bitmaps != null && bitmaps.length > index ? bitmaps[index] : null;

	}

	private Bitmap getBitmap(Bitmap[] bitmaps, int index) {
		return bitmaps != null && bitmaps.length > index ? bitmaps[index] : null;
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the row keeps its layout when a slot is empty.
	 */
	private void set(ImageView view, Bitmap data) {
		if (data != null) {
			view.setVisibility(View.VISIBLE);
			view.setImageBitmap(data);
		} else
			view.setVisibility(View.INVISIBLE);
	}
}
