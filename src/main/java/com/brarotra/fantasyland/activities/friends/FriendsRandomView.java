/*
 * Shows a list of randomly picked users fetched from the server and kept in RandomUsersCache, so
 * reopening the view reuses the last fetch. initiate must run once after construction. It shows
 * the cached users and scrolls to the saved user, or it fetches when no cache exists. The refresh
 * button always fetches anew, and every fetched user is marked online before display.
 */
package com.brarotra.fantasyland.activities.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.RestoreExtra;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.cache.RandomUsersCache;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONObject;

public class FriendsRandomView extends RelativeLayout
{
	private FriendItem2x1Adapter adapter;
	private ListView listView;
	private RandomUsersCache cache;

	public FriendsRandomView(Context context)
	{
		super(context);
	}

	public void initiate(RestoreExtra extra)
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.friends_random, this);

		adapter = new FriendItem2x1Adapter(getContext());
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);

		View refresh_button = findViewById(R.id.refresh_button);
		refresh_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				refresh();
			}
		});

		// A fetch happens here only when there is no cache; the saved user is then not scrolled
		// to, because refresh passes null to refreshView.
		cache = RandomUsersCache.get();
		if (cache == null)
		{
			refresh();
		}
		else
			refreshView(extra);
	}

	/**
	 * Returns the first cell of the first visible row that has one, or null; every list child is
	 * cast to a GridItem of FriendItem cells.
	 */
	public View getFirstAvailableView()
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
		return null;
	}

	private void refresh()
	{
		MyAsyncHttpRequest.friendRandomGet((HandlerActivity) getContext(), new MyAsyncHttpRequest.Callback() {

			@Override
			public void onSuccessResponse(JSONObject json)
			{
				// The field is replaced before refreshView reads it, and modify is called only
				// after the list has been filled.
				cache = new RandomUsersCache();
				cache.initiate(json);
				if (cache.userAccounts != null)
				{
					for (UserAccount userAccount : cache.userAccounts)
						userAccount.getDraftInfo().setOnline();
				}
				refreshView(null);
				cache.modify();
			}
		}).progressStart();
	}

	private void refreshView(RestoreExtra extra)
	{
		// cache must be non-null here; both callers set it or check it first.
		FriendItem.Data[] data = FriendItem.create(cache.userAccounts, true, FriendItem.defaultOnClickListener, null);
		adapter.setData(data);
		adapter.notifyDataSetChanged();

		if (extra != null && extra.userKey != null)
		{
			int position = adapter.getPosition(extra.userKey);
			if (position >= 0)
				listView.smoothScrollToPosition(position);
		}
	}

}
