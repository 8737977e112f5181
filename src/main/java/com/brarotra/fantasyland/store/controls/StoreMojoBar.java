/*
 * A bar that inflates the store resource layout into itself and shows the player's mojo and coupon
 * counts from DataManager.instance. The counts are read once when the bar is built. refresh()
 * reads them again and plays a UI animation.
 */
package com.brarotra.fantasyland.store.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;

public class StoreMojoBar extends LinearLayout
{
	private TextView mojoView;
	private TextView couponView;
	
	public StoreMojoBar(Context context) 
	{
		super(context);
		initiate(context);
	}
	
	public StoreMojoBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initiate(context);
	}
	
	/**
	 * Both constructors call this. The layout must be inflated into this view before findViewById
	 * can find the two text views.
	 */
	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.store_mojobar, this);
		
		setBackgroundResource(R.drawable.resbar);
		mojoView = (TextView) findViewById(R.id.mojo_text);
		couponView = (TextView) findViewById(R.id.coupon_text);
	
		mojoView.setText(Integer.toString(DataManager.instance.getMojo()));
		couponView.setText(Integer.toString(DataManager.instance.getCoupon()));
	}
	
	/**
	 * Call this after a spend or a purchase; the text is not updated any other way.
	 */
	public void refresh()
	{
		mojoView.setText(Integer.toString(DataManager.instance.getMojo()));
		couponView.setText(Integer.toString(DataManager.instance.getCoupon()));
	
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ui_anim);
		setAnimation(anim);
		anim.start();
	}
}
