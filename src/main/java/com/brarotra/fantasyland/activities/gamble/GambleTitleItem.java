/*
 * One selectable entry in the list of gamble tables, showing a title built from the stakes and a
 * picture chosen by table type. setData keeps the GambleType so that getData can return it later,
 * and setIconAlpha fades the picture.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.gamble.GambleType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class GambleTitleItem extends LinearLayout {
	
	private GambleType data;
	private TextView title;
	private ImageView image;
	
	public GambleTitleItem(Context context) {
		super(context);	
		initiate(context);
	}
	
	public GambleTitleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}
	
	private void initiate(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.gamble_select_item, this);
		setOrientation(LinearLayout.VERTICAL);
		
		title = (TextView) findViewById(R.id.title);
		image = (ImageView) findViewById(R.id.title_image);
	}
	
	public void setData(GambleType dataRef)
	{
		// A null argument changes nothing, so the previous data and views stay in place.
		if (dataRef != null) 
		{
			data = dataRef;
			
			String content;
			// A maxWithChip above 100000 is shown as no limit with only the initial bet; for
			// example initBet 100 and maxWithChip 5000 shows both numbers instead.
			if (dataRef.maxWithChip > 100000)
				content = UIUtility.getString(R.string.gamble_title_nolimit, Integer.toString(dataRef.initBet));
			else
				content = UIUtility.getString(R.string.gamble_title, Integer.toString(dataRef.initBet), Integer.toString(dataRef.maxWithChip));
			title.setText(content);
			
			// Types 0, 1, 2 and 10 map to the big, middle, small and online pictures; any other
			// type falls back to the small picture.
			int resId = R.drawable.gamble_small;
			switch (dataRef.type) {
				case 0:
					resId = R.drawable.gamble_big;
					break;
				case 1:
					resId = R.drawable.gamble_middle;
					break;
				case 2:
					resId = R.drawable.gamble_small;
					break;
				case 10:
					resId = R.drawable.gamble_online;
					break;
			}
			
			image.setImageBitmap(ResourceManager.instance.getBitmap(resId));
		}
	}
	
	public GambleType getData() {
		return data;
	}
	
	public void setIconAlpha(int alpha)
	{
		// ImageView.setAlpha(int) takes a value from 0 (transparent) to 255 (opaque).
		image.setAlpha(alpha);
	}
}
