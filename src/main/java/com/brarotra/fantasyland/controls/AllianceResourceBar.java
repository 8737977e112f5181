/*
 * A horizontal strip that inflates its own layout and shows three balances read from the shared
 * DataManager instance: alliance coins, gold and crystal. Each constructor inflates the layout and
 * then refreshes once, so the numbers are current when the view is created. Later balance changes
 * appear only when refresh is called again.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;

public class AllianceResourceBar extends LinearLayout{

	public AllianceResourceBar(Context context) {
		super(context);
		initaite(context);
	}
	
	public AllianceResourceBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initaite(context);
	}
	
	protected void initaite(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alliance_resource_bar, this);
		setBackgroundResource(R.drawable.resbar);
		refresh();
	}
	
	/**
	 * Looks up the three text views again on every call, so it can run any number of times after
	 * inflation.
	 */
	public void refresh()
	{
		TextView stoneText = (TextView)findViewById(R.id.stone_text);
		// The stone_text field displays the alliance coin count.
		stoneText.setText(Integer.toString(DataManager.instance.getAllianceCoin()));
		
		TextView goldTxt = (TextView)findViewById(R.id.gold_text);
		goldTxt.setText(Integer.toString(DataManager.instance.getGold()));
		
		TextView crystalText = (TextView)findViewById(R.id.crystal_text);
		crystalText.setText(Integer.toString(DataManager.instance.getCrystal()));
	}
}
