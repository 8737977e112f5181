/*
 * Compact player card showing an icon, a win count and a rank taken from a GambleUserInfo,
 * inflated from gamble_act_player on a translucent black background. setData fills the views; a
 * null input writes "--" to both texts and leaves the icon as it was.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.gamble.GambleUserInfo;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;

public class GamblePlayerBasicInfo extends LinearLayout {
	private TextView winText;
	private TextView rankText;
	private ImageView userIcon;
	
	public GamblePlayerBasicInfo(Context context) {
		super(context);
		initiate();
	}
	
	public GamblePlayerBasicInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate();
	}
	
	public void setData(GambleUserInfo userInfo)
	{
		if (userInfo != null)
		{
	        // The VIP flag passed to the icon helper is true for any vip value above 0.
	        UserIconUtility.prepareUserIcon(userIcon, userInfo.iconIndex, false, userInfo.vip > 0);

            winText.setText(Integer.toString(userInfo.winNum));
            // A rank of 0 or less means unranked and is shown as "--".
            if (userInfo.rank > 0)
                rankText.setText(Integer.toString(userInfo.rank));
            else
                rankText.setText("--");
		}
        else 
		{
        	winText.setText("--");
        	rankText.setText("--");
		}
	}
	
	private void initiate()
	{
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.gamble_act_player, this);
        
        setBackgroundResource(R.drawable.trans_black);
        
        winText = (TextView) findViewById(R.id.win);
        rankText = (TextView) findViewById(R.id.ranking);
        userIcon = (ImageView) findViewById(R.id.icon_from);
	}
}
