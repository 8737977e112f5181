/*
 * Shows one product entry as a vertical tile with image, count and production time in whole hours,
 * and runs the entry's callback when tapped.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;

public class ProductTimeItem extends LinearLayout {
	
	/**
	 * Plain holder for one entry: the time is in seconds and callback may be null.
	 */
	public static class Data {
		public GlobalType productType;
		public int count;
		public int timeInseconds;
		public Runnable callback;
		
		public Data(GlobalType productType, int count, int timeInseconds, Runnable callback) {
			this.productType = productType;
			this.count = count;
			this.timeInseconds = timeInseconds;
			this.callback = callback;
		}
	}
	
	private Data data;
	
	private TextView productText;
	private ImageView productImage;
	private TextView timeText;
	
	public ProductTimeItem(Context context) {
		super(context);
		initiate(context);
	}
	
	public ProductTimeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}
	
	private void initiate(Context context) {
    	LayoutInflater layoutInflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	layoutInflater.inflate(R.layout.product_time, this);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.button_board);
		
		productText = (TextView) findViewById(R.id.product_text);
		productImage = (ImageView) findViewById(R.id.product_image);
		timeText = (TextView) findViewById(R.id.time_text);
		
		// A tap before setData, or when the callback is null, does nothing.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null && data.callback != null)
					data.callback.run();
			}
		});
	}
	
	/**
	 * data must be non-null. The count shows as "x" plus the number. Hours come from integer
	 * division, so 5400 s shows 1 and 3599 s shows 0. Values up to 10 get a leading space.
	 */
	public void setData(Data data) {
		this.data = data;
		productImage.setImageBitmap(RewardItemLayout.getImage(data.productType.getId()));
		productText.setText("x" + data.count);
		
		int hour = data.timeInseconds / 3600;
		String hourText = new StringBuilder().append(hour).append(getResources().getString(R.string.hour)).toString();
		if (hour <= 10)
			hourText = " " + hourText;
		timeText.setText(hourText);
	}
}
