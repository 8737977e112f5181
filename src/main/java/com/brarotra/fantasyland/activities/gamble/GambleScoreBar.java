/*
 * Horizontal strip of RewardPair items, each showing a bitmap with text. The items share the width
 * equally and use a row height read from the XML attribute.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.controls.RewardPair;
import com.brarotra.fantasyland_cn.R;

public class GambleScoreBar extends LinearLayout {
	private Context context;
	private int rowHeight;
	
	public GambleScoreBar(Context context) {
		super(context);
		this.context = context;
	}
	
	public GambleScoreBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyState);
		// Row height comes from index 8 of the MyState styleable and defaults to WRAP_CONTENT when
		// not set. The one-argument constructor skips this step and leaves rowHeight at 0.
		rowHeight = a.getDimensionPixelSize(8, LayoutParams.WRAP_CONTENT);
		a.recycle();
	}
	
	public void addChild(Bitmap bitmap, String content, int color)
	{
		RewardPair reward = new RewardPair(context);		
		reward.setData(bitmap, content);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
		// Weight 1 on every child splits the leftover width equally between all added items.
		params.weight = 1;
		reward.setLayoutParams(params);
		reward.setTextSizeByDimen(R.dimen.font_x);
		addView(reward);
	}	
}
