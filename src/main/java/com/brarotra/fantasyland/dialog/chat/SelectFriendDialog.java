/*
 * Lets the user pick friends from a two-column list and returns the choice through a SelectFriend
 * callback when the dialog is dismissed. prepare must run before the dialog is shown: it reads the
 * callback and options from HandlerActivity extras, fills the list from the verified friends, and
 * sets up cancel and dismiss handling. In single-select mode a tap picks one friend and closes the
 * dialog; otherwise taps toggle membership and a confirm button closes it.
 */
package com.brarotra.fantasyland.dialog.chat;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland_cn.R;

import java.util.LinkedList;

public class SelectFriendDialog extends CloseButtonDialog
{
	public static interface SelectFriend
	{
		public void onSelectFriend(LinkedList<UserAccount.DraftInfo> selected);
	}

	private LinkedList<UserAccount.DraftInfo> friends;
	private SelectFriend callback;
	private boolean singleSelect = true;
	private boolean addSelf = false;

	public SelectFriendDialog(final HandlerActivity context)
	{
		super(context, R.layout.chat_selectfriend_dialog);
		setContentWidthRate(0.9F);
	}

	public void prepare()
	{
		this.friends = new LinkedList<UserAccount.DraftInfo>();
		this.callback = (SelectFriend) HandlerActivity
				.getAndRemoveExtra("success");
		singleSelect = HandlerActivity.getAndRemoveBooleanExtra("type", true);
		addSelf = HandlerActivity.getAndRemoveBooleanExtra("self", false);

		showTitle(HandlerActivity.getAndRemoveStringExtra("title"));
		final FriendToggleItem2x1Adapter friendAdapter = new FriendToggleItem2x1Adapter(
				getContext());
		final ListView friendsList = (ListView) getContentView();
		friendsList.setAdapter(friendAdapter);
		UserAccount[] allFriends = DataManager.instance.getFriends()
				.getVerified();
		if (addSelf)
		{
			LinkedList<UserAccount> temp = new LinkedList<UserAccount>();
			for (int i = 0; i < allFriends.length; ++i)
				temp.add(allFriends[i]);
			// The current user goes in at index 1, or at 0 when there are no friends: friends [A,
			// B] become [A, self, B].
			temp.add(Math.min(1, temp.size()), DataManager.instance.getUserAccount());
			allFriends = new UserAccount[temp.size()];
			temp.toArray(allFriends);
		}
		friendAdapter.setData(FriendItem.create(allFriends, true,
				friendSelectedListener, null));

		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// A cancelled dialog drops the list, so the dismiss callback then receives null
				// rather than a selection.
				friends = null;
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (callback != null)
					callback.onSelectFriend(friends);
			}
		});

		if (singleSelect) showBottomButton(false);
		else showBottomButton(R.drawable.button_confirm, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	private View.OnClickListener friendSelectedListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The cast holds because FriendToggleItem forwards its click with itself as the view.
			final FriendToggleItem friendItem = (FriendToggleItem) v;
			final UserAccount.DraftInfo user = friendItem.getUser();

			if (singleSelect)
			{
				friends.add(user);
				dismiss();
			}
			else
			{
				// Toggling with contains and remove keeps each friend in the list at most once.
				if (friends.contains(user))
					friends.remove(user);
				else
					friends.add(user);
			}
		}
	};
}
