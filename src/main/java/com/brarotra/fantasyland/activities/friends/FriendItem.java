/*
 * Shows one player as a tappable board cell, either as a friend (level, icon, name, address,
 * relationship marks) or as an alliance member (name, rank, contribution). Callers build
 * FriendItem.Data records, often in bulk with the create helpers, and pass them to setData, which
 * fills the inflated child views and keeps the DraftInfo for getData. Listeners in the record are
 * attached during setData, and the delete listener receives the whole cell so its handler can read
 * getData.
 */
package com.brarotra.fantasyland.activities.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.FriendsData;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceMemberType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class FriendItem extends LinearLayout implements GridData<FriendItem.Data>
{
	/**
	 * Casts the clicked view to FriendItem, so it must only be attached to FriendItem cells; it
	 * reads the user stored by the last setData and opens the social dialog for that key and name.
	 */
	public static final View.OnClickListener defaultOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			FriendItem friendItem = (FriendItem) v;
			UserAccount.DraftInfo user = friendItem.getData();
			FriendsActivity.showSocialDialog(user.key, user.name);
		}
	};

	/**
	 * Binding record for one cell; normal true picks the friend layout, false the alliance-member
	 * layout, and null listeners leave the matching behaviour unset.
	 */
	public static class Data
	{
		public UserAccount.DraftInfo user;
		public View.OnClickListener onClickListener;
		public boolean normal = true;
		public View.OnClickListener onDeleteListener;

		public Data(UserAccount.DraftInfo user)
		{
			this.user = user;
		}

		public Data(UserAccount.DraftInfo user, boolean normal)
		{
			this.user = user;
			this.normal = normal;
		}
	}

	/**
	 * Returns null for a null array; otherwise builds one Data per account from its DraftInfo,
	 * with every entry sharing the same two listeners, so elements must be non-null.
	 */
	public static Data[] create(UserAccount[] users, boolean normal, View.OnClickListener onClickListener, View.OnClickListener onDeleteListener)
	{
		if (users != null)
		{
			Data[] datas = new Data[users.length];
			for (int i = 0; i < users.length; i++)
			{
				Data item = new Data(users[i].getDraftInfo(), normal);
				item.onClickListener = onClickListener;
				item.onDeleteListener = onDeleteListener;
				datas[i] = item;
			}
			return datas;
		}

		return null;
	}

	/**
	 * Same as the UserAccount overload but stores each DraftInfo as is, so a null element yields a
	 * Data whose null user makes setData hide that cell.
	 */
	public static Data[] create(UserAccount.DraftInfo[] users, boolean normal, View.OnClickListener onClickListener, View.OnClickListener onDeleteListener)
	{
		if (users != null)
		{
			Data[] datas = new Data[users.length];
			for (int i = 0; i < users.length; i++)
			{
				Data item = new Data(users[i], normal);
				item.onClickListener = onClickListener;
				item.onDeleteListener = onDeleteListener;
				datas[i] = item;
			}
			return datas;
		}

		return null;
	}

	private TextView levelText;
	private TextView nameText;
	private ImageView labelView;
	private TextView name2Text;
	private TextView addressText;
	private ImageView icon;
	private ImageView deleteButton;

	private ImageView statusSOSView;
	private ImageView statusBurnView;

	public FriendItem(Context context)
	{
		super(context);
		initiate(context);
	}

	public FriendItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	/**
	 * Inflates friend_item into this layout itself, so every id looked up below must exist in that
	 * layout.
	 */
	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.friend_item, this);
		this.setBackgroundResource(R.drawable.button_board);

		levelText = (TextView) findViewById(R.id.level);
		nameText = (TextView) findViewById(R.id.name);
		name2Text = (TextView) findViewById(R.id.name2);
		addressText = (TextView) findViewById(R.id.address);
		icon = (ImageView) findViewById(R.id.icon);
		labelView = (ImageView) findViewById(R.id.label);
		deleteButton = (ImageView) findViewById(R.id.delete_button);
		statusSOSView = (ImageView) findViewById(R.id.status_sos);
		statusBurnView = (ImageView) findViewById(R.id.status_burn);
	}

	@Override
	public void setData(final Data data, int position)
	{
		// An empty slot hides the cell with INVISIBLE, keeping its space in the grid, and clears
		// user so getData returns null.
		if (data == null || data.user == null)
		{
			user = null;
			setVisibility(View.INVISIBLE);
			return;
		}

		user = data.user;
		// Level is shown one higher than stored, e.g. a stored level of 4 is displayed through
		// level_short as 5.
		levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(data.user.level + 1)));
		UserIconUtility.prepareUserIcon(icon, data.user.iconIndex, data.user.isInPrison(), data.user.isVip());

		if (data.normal)
		{
			nameText.setText(UserIconUtility.prepareUserName(data.user.name, data.user.isInPrison(), data.user.isInactive()));
			addressText.setText(data.user.getAddressReaderable());
			// Reset all optional marks first because cells are reused; the switch below only turns
			// on the ones that apply.
			labelView.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.GONE);
			name2Text.setVisibility(View.INVISIBLE);
			statusSOSView.setVisibility(View.INVISIBLE);
			statusBurnView.setVisibility(View.INVISIBLE);

			// Verified friends get the label plus SOS and burn marks when those flags hold;
			// UnVerified shows the second name view; any other status leaves everything hidden.
			FriendsData.Status type = DataManager.instance.getFriends().getUserRelationship(data.user.key);
			switch (type)
			{
			case Verified:
				labelView.setVisibility(VISIBLE);
				if (data.user.needSOS())
					statusSOSView.setVisibility(VISIBLE);
				if (data.user.isBurned())
					statusBurnView.setVisibility(VISIBLE);
				break;

			case UnVerified:
				name2Text.setVisibility(VISIBLE);
				break;

			default:
				break;
			}

			// Offline players get their icon greyed by a colour filter; clearing it for online
			// players undoes a filter left from an earlier binding.
			if (data.user.isOnline())
				icon.setColorFilter(null);
			else
				icon.setColorFilter(MyUIUtility.getGrayColorFilter());
		}
		else
		{
			// In alliance mode the alliance info view carries the player name, nameText carries
			// the rank, and the address line becomes the contribution label followed by the score.
			TextView allianceName = (TextView) findViewById(R.id.alliaInfo);
			allianceName.setVisibility(VISIBLE);
			allianceName.setText(UserIconUtility.prepareUserName(data.user.name, data.user.isInPrison(), data.user.isInactive()));
			nameText.setText(getAlliancePositonName(data.user.getAlliancePosition()));
			addressText.setText(UIUtility.getString(R.string.contribution) + data.user.allianceScore);
			name2Text.setVisibility(View.GONE);
			LinearLayout statusPanel = (LinearLayout) findViewById(R.id.statusPanel);
			statusPanel.setVisibility(View.GONE);
		}

		// Only set when present, so a listener from an earlier binding stays on the cell
		// otherwise.
		if (data.onClickListener != null)
		{
			this.setOnClickListener(data.onClickListener);
		}

		if (data.onDeleteListener != null)
		{
			deleteButton.setVisibility(VISIBLE);
			// Passes the cell rather than the button to the delete handler, so it can call
			// getData.
			deleteButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					data.onDeleteListener.onClick(FriendItem.this);
				}
			});
		}
		else
			deleteButton.setVisibility(View.GONE);

		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Last bound user; null after binding an empty slot.
	 */
	private UserAccount.DraftInfo user;

	public UserAccount.DraftInfo getData()
	{
		return user;
	}

	/**
	 * Maps Leader, ViceLeader and Member to their strings; any other type leaves resId at 0 and
	 * returns null.
	 */
	public static String getAlliancePositonName(AllianceMemberType allianceMemberType)
	{
		int resId = 0;
		switch (allianceMemberType)
		{
		case Leader:
			resId = R.string.alliance_leader;
			break;
		case ViceLeader:
			resId = R.string.alliance_vleader;
			break;
		case Member:
			resId = R.string.alliance_member;
			break;
		default:
			break;
		}
		return resId == 0 ? null : UIUtility.getString(resId);
	}
}
