/*
 * Displays one TiantiUser entry: it inflates its layout, keeps references to the icon and text
 * views, attaches click listeners to the confirm button and the icon, and fills the views when
 * setData is called.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.tianti.TiantiUser;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class TiantiUserView extends LinearLayout
{
	private ImageView icon;
	
	private TextView nameText;
	private TextView allianceText;
	private TextView rankText;
	private TextView scoreText;
	
	/**
	 * Holds the last value passed to setData, including null. It is package-visible.
	 */
	TiantiUser user;
	
	public TiantiUserView(Context context)
	{
		super(context);
		init(context);
	}
	
	public TiantiUserView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}
	
	private void init(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children directly to it,
		// which lets the findViewById calls below resolve them.
		layoutInflater.inflate(R.layout.tianti_user, this);
		setOrientation(LinearLayout.VERTICAL);
		
		icon = (ImageView)findViewById(R.id.icon);
		
		nameText = (TextView)findViewById(R.id.name);
		rankText = (TextView)findViewById(R.id.rank);
		scoreText = (TextView)findViewById(R.id.score);
		allianceText = (TextView)findViewById(R.id.alliance_name);
		
		findViewById(R.id.confirm_button).setOnClickListener(new ConfirmClickListener(this));
		icon.setOnClickListener(new IconClickListener(this));
	}

	public void setData(TiantiUser user)
	{
		// The icon is reset with index -1 before the null check. A null user therefore resets only
		// the icon, and the name, rank, score and alliance texts keep their previous values.
		UserIconUtility.prepareUserIcon(icon, -1, false, true);
		this.user = user;
		if (user != null)
		{
			UserIconUtility.prepareUserIcon(icon, user.player.iconIndex, false, user.player.isIconActive());
			nameText.setText(user.player.name);
			
			// The order value is the entry's position in the parsed list
			// (TiantiView.handleResponse sets order = i). Position 0 is shown in purple, 1 in dark
			// brown, and every later position in dark green.
			switch (user.order)
			{
			case 0:
				nameText.setTextColor(UIUtility.getColor(R.color.text_purple));
				break;
			case 1:
				nameText.setTextColor(UIUtility.getColor(R.color.text_dark_brown));
				break;
			default:
				nameText.setTextColor(UIUtility.getColor(R.color.text_dark_green));
				break;
			}
			
			// The rank is zero-based, so a stored 0 is displayed as "1".
			rankText.setText(Integer.toString(user.rank + 1));
			scoreText.setText(Integer.toString(user.score));
			allianceText.setText(user.player.allianceName);
		}
	}
}
