/*
 * Base panel for online-activity views. It inflates the given layout into itself, sizes itself to
 * fill its parent, and leaves refresh(data) to subclasses to fill the content.
 */
package com.brarotra.fantasyland.dialog.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.data.operation.OnlineActivity;

public abstract class OnlineActivityView extends LinearLayout {
	
	public OnlineActivityView(Context context, int layoutId, OnlineActivity data) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this);
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public abstract void refresh(OnlineActivity data);
}
