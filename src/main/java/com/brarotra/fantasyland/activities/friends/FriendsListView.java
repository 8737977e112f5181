/*
 * Builds a three-tab friends panel. The friends tab and the requests tab fill one shared list
 * adapter from the friends data in DataManager, while the invite tab swaps the list for a search
 * form. initiate must run once after construction, because it assigns every field the other
 * methods read. Each tab click saves its index in the restore record, so a later initiate with
 * that record reopens the same tab and scrolls to the saved user. Server calls that change friends
 * end by updating the tab labels or reloading the checked tab.
 */
package com.brarotra.fantasyland.activities.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.RestoreExtra;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.controls.MyToggleTextButton;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.FriendsData;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsListView extends LinearLayout
{

	/**
	 * Shared by the friends and requests tabs; each click on either tab replaces its data.
	 */
	private FriendItem2x1Adapter adapter;
	private ListView listView;
	private MyToggleTextButton friendsTab;
	private EditText name_text;

	/**
	 * Search form that the invite tab shows and the other two tabs hide, along with the list.
	 */
	private View inviteLayout;

	private ImageButton inscreaseButton;
	private ImageButton deleteButton;
	/**
	 * Ordered so that friendTabIndex, notifyTabIndex and inviteTabIndex index into it; that index
	 * is what gets saved for restore.
	 */
	private MyToggleTextButton[] tabs;
	private RestoreExtra restoreExtra;

	public static final int friendTabIndex = 0;
	public static final int notifyTabIndex = 1;
	public static final int inviteTabIndex = 2;

	public FriendsListView(Context context)
	{
		super(context);
	}

	/**
	 * Must be called once, right after construction: it inflates the layout into this view, wires
	 * every button, fills both tab labels and then clicks the saved tab or the friends tab.
	 */
	public void initiate(RestoreExtra extra)
	{
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.friends_list, this);

		adapter = new FriendItem2x1Adapter(getContext());
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);

		inscreaseButton = (ImageButton) findViewById(R.id.next_btn);
		// Offers to buy more friend slots; the confirm text carries the cost, the slots gained and
		// the cap on the limit.
		inscreaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				String msg = UIUtility.getString(R.string.inc_friends_up_limit,
						Integer.toString(ParamsConfig.friends_buy_cost),
						Integer.toString(ParamsConfig.friends_buy_count),
						Integer.toString(ParamsConfig.friends_up_limit));
				DialogUtils.postConfirmDialog(msg, new Runnable() {

					@Override
					public void run()
					{
						// Without enough currency, the purchase flow opens instead of the server
						// call.
						if (!DataManager.instance.isAffordable(ParamsConfig.friends_buy_cost))
							PurchaseDialogHelper.purchase(ParamsConfig.friends_buy_cost, null, null);
						else
						{
							// Requests the current limit plus friends_buy_count, e.g. 50 + 10 =
							// 60; the server's reply, not this sum, becomes the stored limit.
							MyAsyncHttpRequest.increaseFriendsUpLimit(DataManager.instance.getFriendsMaxLimit() + ParamsConfig.friends_buy_count, new MyAsyncHttpRequest.Callback() {

								@Override
								public void onSuccessResponse(JSONObject json)
								{
									// Falls back to max_friend when the reply lacks
									// friends_up_limit; only the friends label and the increase
									// button are then updated, not the list.
									DataManager.instance.setFriendsMaxLimit(json.optInt("friends_up_limit", ParamsConfig.max_friend));
									if (tabs != null && tabs.length > 0)
										refreshFriendsButton(tabs[0]);
								}
							}).progressStart();
						}
					}
				});
			}
		});

		inviteLayout = findViewById(R.id.invite_layout);

		deleteButton = (ImageButton) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Removes every pending request in one server call; nothing is sent when there are
				// none.
				FriendsData friendsData = DataManager.instance.getFriends();
				UserAccount[] requests = friendsData.getRequest();
				if (requests == null || requests.length <= 0)
					return;

				// Keys are collected in the same order as the request array.
				String[] keys = new String[requests.length];
				int i = 0;
				for (UserAccount friend : requests)
					keys[i++] = friend.getKey();
				removeFriends(keys);
			}
		});

		friendsTab = (MyToggleTextButton) findViewById(R.id.friends_button);
		friendsTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Friends tab: the list is shown, and the invite form and bulk delete are hidden.
				listView.setVisibility(View.VISIBLE);
				inviteLayout.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);

				FriendsData friendsData = DataManager.instance.getFriends();
				// The fourth argument is null here, whereas the requests tab passes a per-row
				// remove listener.
				FriendItem.Data[] data = FriendItem.create(friendsData.getAllFriends(), true, FriendItem.defaultOnClickListener, null);
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				// Runs after setData so the restore scroll looks up the user's position in the new
				// rows.
				prepareRestoreExtra(friendTabIndex);
			}
		});

		MyToggleTextButton notifyTab = (MyToggleTextButton) findViewById(R.id.notify_button);
		notifyTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				listView.setVisibility(View.VISIBLE);
				inviteLayout.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);

				FriendsData friendsData = DataManager.instance.getFriends();
				// Each request row gets a listener that removes only that request; the clicked
				// view is cast to FriendItem to read its key.
				FriendItem.Data[] data = FriendItem.create(friendsData.getRequest(), true, FriendItem.defaultOnClickListener, new View.OnClickListener() {

					@Override
					public void onClick(View view)
					{
						FriendItem requestItem = (FriendItem) view;
						String key = requestItem.getData().key;
						removeFriends(new String[] { key });
					}
				});
				adapter.setData(data);
				adapter.notifyDataSetChanged();

				// Bulk delete is disabled when there are no pending requests.
				deleteButton.setEnabled(friendsData.getRequest().length > 0);
				prepareRestoreExtra(notifyTabIndex);
			}
		});

		MyToggleTextButton inviteTab = (MyToggleTextButton) findViewById(R.id.invite_button);
		inviteTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				inviteLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				prepareRestoreExtra(inviteTabIndex);
			}
		});

		name_text = (EditText) findViewById(R.id.inputName_box);
		findViewById(R.id.searchfriend_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				SearchAndAddFriend();
			}
		});

		// Both labels are filled before the first tab click; the friends label also decides
		// whether the increase button shows.
		tabs = new MyToggleTextButton[] { friendsTab, notifyTab, inviteTab };
		MyToggleTextButton.createGroup(tabs);
		refreshFriendsButton(tabs[friendTabIndex]);
		refreshRequestButton(tabs[notifyTabIndex]);

		restoreExtra = extra;
		if (restoreExtra != null)
		{
			int index = restoreExtra.tab1;
			// A saved index that is out of range, e.g. 5 or -1, falls back to the friends tab.
			index = index < 0 || index >= tabs.length ? 0 : index;
			tabs[index].performClick();
		}
		else
			tabs[0].performClick();
	}

	/**
	 * Returns the first cell of the first visible row that has one, but only while the friends tab
	 * is checked; otherwise it returns null. Every list child is cast to a GridItem of FriendItem
	 * cells.
	 */
	public View getFirstAvailableView()
	{
		if (friendsTab.isChecked())
		{
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++)
			{
				@SuppressWarnings("unchecked")
				GridItem<?, FriendItem> gridItem = (GridItem<?, FriendItem>) listView.getChildAt(i);
				FriendItem[][] items = gridItem.getItems();
				if (items == null || items.length <= 0)
					continue;
				if (items[0].length <= 0)
					continue;
				return items[0][0];
			}
		}
		return null;
	}

	private void refreshRequestButton(MyToggleTextButton notifyTab)
	{
		UserAccount[] friends = DataManager.instance.getFriends().getRequest();
		// A null request array counts as 0.
		int size = friends == null ? 0 : friends.length;
		notifyTab.setText(UIUtility.getString(R.string.request2, Integer.toString(size)));
	}

	private void refreshFriendsButton(MyToggleTextButton friendsTab)
	{
		UserAccount[] friends = DataManager.instance.getFriends().getAllFriends();
		int size = friends == null ? 0 : friends.length;
		int friends_up_limit = DataManager.instance.getFriendsMaxLimit();

		// The increase button shows only when the friend count is above half of max_friend and the
		// current limit is still below friends_up_limit. For example, with max_friend at 50, 26
		// friends and a limit of 50 under a cap of 100, it shows; with 25 friends it does not.
		if (size > (ParamsConfig.max_friend / 2) && friends_up_limit < ParamsConfig.friends_up_limit)
			inscreaseButton.setVisibility(View.VISIBLE);
		else
			inscreaseButton.setVisibility(View.GONE);

		// The label shows the friend count against the current limit.
		friendsTab.setText(UIUtility.getString(R.string.friends2, Integer.toString(size), Integer.toString(friends_up_limit)));
	}

	/**
	 * Re-clicks the first checked tab so its content reloads from DataManager, then recounts both
	 * labels.
	 */
	public void refresh()
	{
		for (MyToggleTextButton tab : tabs)
		{
			if (tab.isChecked())
			{
				tab.performClickAnyway();
				break;
			}
		}

		refreshFriendsButton(tabs[friendTabIndex]);
		refreshRequestButton(tabs[notifyTabIndex]);
	}

	/**
	 * Names shorter than four characters are rejected locally. Input containing @ is tried as an
	 * email first and, if that lookup fails, as a user name.
	 */
	private void SearchAndAddFriend()
	{
		final String name = name_text.getText().toString();
		// The hosting context must be a HandlerActivity; the request is bound to it.
		final HandlerActivity activity = (HandlerActivity) getContext();
		if (name.length() < 4)
			DialogUtils.notifyDailog(R.string.username_tooshort);
		else if (name.contains("@"))
		{
			MyAsyncHttpRequest.searchUserByEmail(name, activity, new MyAsyncHttpRequest.Callback() {

				@Override
				public void onSuccessResponse(JSONObject json)
				{
					UserAccount userAccount = new UserAccount();
					try
					{
						// A reply without user_account2 throws, the exception is swallowed, and no
						// dialog opens.
						userAccount.fromJSON(json.getJSONObject("user_account2"));
						FriendsActivity.showSocialDialog(userAccount.getKey(), userAccount.getName());
					}
					catch (JSONException e)
					{
					}
				}

				@Override
				public void onFailedResponse(JSONObject json)
				{
					SearchFriendByName(name);
				}
			}).progressStart();
		}
		else
		{
			SearchFriendByName(name);
		}
	}

	/**
	 * Looks a user up by name: on success it opens the social dialog for the user found, and on
	 * failure it shows the not-found notice.
	 */
	private void SearchFriendByName(String name)
	{
		final HandlerActivity activity = (HandlerActivity) getContext();
		MyAsyncHttpRequest.searchUserByName(name, activity, new MyAsyncHttpRequest.Callback() {

			@Override
			public void onSuccessResponse(JSONObject json)
			{
				UserAccount userAccount = new UserAccount();
				try
				{

					userAccount.fromJSON(json.getJSONObject("user_account2"));
					FriendsActivity.showSocialDialog(userAccount.getKey(), userAccount.getName());
				}
				catch (JSONException e)
				{
				}
			}

			@Override
			public void onFailedResponse(JSONObject json)
			{
				DialogUtils.notifyDailog(R.string.not_find);
			}
		}).progressStart();
	}

	/**
	 * Does nothing without a restore record. Otherwise it scrolls to the saved user when the
	 * current rows hold them (a position below 0 means absent) and then saves the tab index.
	 */
	private void prepareRestoreExtra(int tab)
	{
		if (restoreExtra != null)
		{
			if (restoreExtra.userKey != null)
			{
				int position = adapter.getPosition(restoreExtra.userKey);
				if (position >= 0)
					listView.smoothScrollToPosition(position);
			}
			restoreExtra.tab1 = tab;
			restoreExtra.save();
		}
	}

	/**
	 * On success, the refresh is posted through HandlerActivity rather than run in the callback;
	 * it reloads the checked tab and recounts both labels.
	 */
	private void removeFriends(final String[] keys)
	{
		final HandlerActivity activity = (HandlerActivity) getContext();
		MyAsyncHttpRequest.removeFriends(activity, keys, new MyAsyncHttpRequest.Callback() {

			@Override
			public void onSuccessResponse(JSONObject json)
			{
				HandlerActivity.postRunnable(new Runnable() {

					@Override
					public void run()
					{
						FriendsListView.this.refresh();
					}
				});
			}
		}).progressStart();
	}
}
