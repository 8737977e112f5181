/*
 * Bar showing the stone, gold, crystal, coupon, mojo and population counts. The no-argument
 * refreshView reads these values from DataManager.instance. The other overload writes any given
 * values into the text views of resources_bar.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;

public class ResourcesBar extends LinearLayout {

	public ResourcesBar(Context context) {
		super(context);
		initaite(context);
	}

	public ResourcesBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initaite(context);
	}

	protected void initaite(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.resources_bar, this);
		setBackgroundResource(R.drawable.resbar);
		// The bar is filled at construction, so DataManager.instance must be available whenever
		// this view is created.
		refreshView();
	}

	public void refreshView() {
		refreshView(DataManager.instance.getStone(), DataManager.instance.getGold(), DataManager.instance.getCrystal(),
				DataManager.instance.getCoupon(), DataManager.instance.getMojo(),
				DataManager.instance.getPopulation(), DataManager.instance.getPopulationMax());
	}

	/**
	 * Looks up each text view on every call. Population is shown as pop/popMax, so 12 and 50 give
	 * "12/50". Converting pop to a String first makes '+' concatenate, where int + char would add
	 * the character code to the number.
	 */
	public void refreshView(int stone, int gold, int crystal, int coupon, int mojo, int pop, int popMax) {
		((TextView) findViewById(R.id.stone_text)).setText(Integer.toString(stone));
		((TextView) findViewById(R.id.gold_text)).setText(Integer.toString(gold));
		((TextView) findViewById(R.id.crystal_text)).setText(Integer.toString(crystal));
		((TextView) findViewById(R.id.coupon_text)).setText(Integer.toString(coupon));
		((TextView) findViewById(R.id.mojo_text)).setText(Integer.toString(mojo));
		((TextView) findViewById(R.id.population_text)).setText(Integer.toString(pop) + '/' + popMax);
	}
}
