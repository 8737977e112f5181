/*
 * Supplies a fixed number of head icons to a gallery as square image views sized to a tenth of the
 * display width. Positions double as items and ids. The VIP flag is read once, at construction.
 */
package com.brarotra.fantasyland.activities.userinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.framework.ui.UIUtility;

public class UserHeadAdapter extends BaseAdapter {
	private Context context;
	private int maxWidth;
	private boolean isVip;
	
	public UserHeadAdapter(Context context) {
		maxWidth = UIUtility.getDisplayWidth(0.1f);
		this.context = context;

		isVip = DataManager.instance.getUserAccount().isVip();
	}
	
	@Override
	public int getCount() {
		return 43;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; only new views get the square layout params.
		ImageView item = (ImageView)convertView;
		if(item == null) {
			item = new ImageView(context);
			item.setLayoutParams(new Gallery.LayoutParams(maxWidth, maxWidth));  
			item.setAdjustViewBounds(true);
		}
		
		// True for VIP accounts, and for every position from 38 up whatever the account.
		boolean showVip = isVip || position >= 38;
		UserIconUtility.prepareUserIcon(item, position, false, showVip);
		return item;
	}
}
