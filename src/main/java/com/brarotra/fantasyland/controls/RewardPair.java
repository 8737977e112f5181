/*
 * One reward entry made of an image and an HTML-formatted label, inflated from rewards_panel_item.
 * setData fills both, and the other methods restyle only the label.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class RewardPair extends LinearLayout{

	private ImageView rewardImage;
	
	private TextView rewardText;

	public RewardPair(Context context) {
		super(context);
		initiate(context);
	}

	public RewardPair(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}
	
	private void initiate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.rewards_panel_item, this);
		rewardImage = (ImageView) findViewById(R.id.rewardImage);
		rewardText = (TextView) findViewById(R.id.rewardText);
	}
	
	public void setData(Bitmap bmp, String sptr) {
		rewardImage.setImageBitmap(bmp);
		// The text goes through UIUtility.fromHtml, so markup in sptr is rendered rather than
		// shown as text.
		rewardText.setText(UIUtility.fromHtml(sptr));
	}
	
	public void setTextColor(int color) {
		rewardText.setTextColor(color);
	}
	
	/**
	 * Changes only the label's text size; the image is left as it is.
	 */
	public void setTextSizeByDimen(int dimen) {
		UIUtility.setTextSizeByDimension(rewardText, dimen);
	}
}
