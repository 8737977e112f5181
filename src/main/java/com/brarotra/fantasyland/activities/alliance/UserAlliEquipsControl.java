/*
 * Shows one alliance member's header (icon, name and level) and a row of icons for the alliance
 * equipment that member holds. setData rebuilds the equipment row on each call. Tapping the header
 * opens the member's social dialog, and tapping an icon shows a toast with that item's remaining
 * time.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.UserAlliEquips;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class UserAlliEquipsControl extends LinearLayout
{
	private ImageView icon;
	private TextView nameText;
	private TextView levelText;
	private LinearLayout equipList;
	private LinearLayout infoPanel;

	public UserAlliEquipsControl(Context context)
	{
		super(context);
		initiate(context);
	}

	public UserAlliEquipsControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	private void initiate(final Context context)
	{
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alliance_user_equips, this);
		setOrientation(HORIZONTAL);

		icon = (ImageView) findViewById(R.id.icon);
		nameText = (TextView) findViewById(R.id.name);
		levelText = (TextView) findViewById(R.id.level);
		equipList = (LinearLayout) findViewById(R.id.list);
		infoPanel = (LinearLayout) findViewById(R.id.info);
	}

	public void setData(UserAlliEquips userAlliEqups)
	{
		// A null argument leaves the control unchanged. A null user skips the header but the
		// equipment row is still rebuilt.
		if (userAlliEqups == null)
		{
			return;
		}
		final UserAccount.DraftInfo user = userAlliEqups.getUser();
		if (user != null)
		{
			nameText.setText(user.name);
			levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(user.level + 1)));
			UserIconUtility.prepareUserIcon(icon, user.iconIndex, user.isInPrison(), user.isVip());

			infoPanel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					FriendsActivity.showSocialDialog(user.key, user.name);
				}
			});
		}

		equipList.removeAllViews();
		// The array is read in pairs: the even index is an item id used for the icon, and the next
		// index holds an end time in seconds that is stored as the view's tag.
		Long[] equips = userAlliEqups.getUserAlliEquips();
		if (equips == null)
		{
			return;
		}

		for (int i = 0; i < equips.length; i += 2)
		{
			ImageView item = new ImageView(getContext());
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			item.setLayoutParams(param);
			item.setTag(equips[i + 1]);
			item.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Long endTime = (Long) v.getTag();
					// Remaining time is the end time minus the current epoch second, cast to int.
					// For example, an end time 90000 seconds away is formatted from 90000.
					String leftTime = MyUIUtility.toDayHourString((int)(endTime - System.currentTimeMillis() / 1000));
					MyUIUtility.showToast(UIUtility.getString(R.string.equip_lefttime, leftTime), true);
				}
			});

			item.setImageBitmap(RewardItemLayout.getImage(equips[i].intValue()));
			equipList.addView(item);
		}
	}
}
