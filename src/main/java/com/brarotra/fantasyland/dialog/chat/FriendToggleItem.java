/*
 * Displays one friend as a toggleable grid cell: setData fills level, icon, name and alliance from
 * a FriendItem.Data and installs a click handler. The handler flips the data's normal flag,
 * restyles the cell and forwards the click to the data's own listener. Because the flag lives on
 * the data object, a cell rebound to the same data shows the same selected state.
 */
package com.brarotra.fantasyland.dialog.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.friends.FriendItem;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class FriendToggleItem extends LinearLayout implements
		GridData<FriendItem.Data>
{
	private TextView levelText;
	private TextView nameText;
	private TextView alliName;
	private ImageView icon;
	
	/**
	 * Null whenever the cell is hidden, which getUser reports as no user.
	 */
	private FriendItem.Data dataContext;

	public FriendToggleItem(Context context)
	{
		super(context);
		initiate(context);
	}

	public FriendToggleItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context)
	{
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.friend_toggle_item, this);

		levelText = (TextView) findViewById(R.id.level);
		nameText = (TextView) findViewById(R.id.name);
		icon = (ImageView) findViewById(R.id.icon);
		alliName = (TextView) findViewById(R.id.alliaInfo);
	}

	@Override
	public void setData(FriendItem.Data data, int position)
	{
		if (data == null || data.user == null)
		{
			dataContext = null;
			// INVISIBLE rather than GONE keeps the empty cell's space in its grid row.
			this.setVisibility(INVISIBLE);
			return;
		}

		dataContext = data;

		levelText.setText(UIUtility.getString(R.string.level_short,
				Integer.toString(dataContext.user.level + 1))); // level is zero-based
		UserIconUtility.prepareUserIcon(icon, dataContext.user.iconIndex,
				false, dataContext.user.isVip());
		nameText.setText(UserIconUtility.prepareUserName(dataContext.user.name, false,
				dataContext.user.isInactive()));

		String temp = dataContext.user.allianceName;
		// A null or empty alliance name hides the whole alliance container instead of showing a
		// blank label.
		if (temp == null || temp.length() < 1)
		{
			findViewById(R.id.contentHost).setVisibility(INVISIBLE);
		}
		else
		{
			alliName.setText(temp);
			findViewById(R.id.contentHost).setVisibility(VISIBLE);
		}

		updateUI(dataContext.normal);
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is flipped before the click is forwarded, so the data's listener sees
				// the new state; the view passed on is this cell.
				dataContext.normal = !dataContext.normal;
				updateUI(dataContext.normal);
				
				if (dataContext.onClickListener != null)
					dataContext.onClickListener.onClick(v);
			}
		});

		this.setVisibility(VISIBLE);
	}

	private void updateUI(boolean normal)
	{
		// Normal means unselected: button_board with the info view hidden; selected uses
		// button_board_2 and shows the info view.
		this.setBackgroundResource(normal ? R.drawable.button_board
				: R.drawable.button_board_2);
		findViewById(R.id.info).setVisibility(normal ? INVISIBLE : VISIBLE);
	}

	public UserAccount.DraftInfo getUser()
	{
		return (dataContext != null) ? dataContext.user : null;
	}
}
